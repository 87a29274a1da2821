package com.selsara.boss.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selsara.boss.api.API;

/**
 * Registered by SelsaraApplication for connectivity changes; each one updates the network status
 * that API sends with every request.
 */
public class NetStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        API.setNetStatus(getNetStatus(context));
    }

    /**
     * The active network's type name, such as WIFI or MOBILE, or NONE when there is no connected
     * network with a name. Never null, because it goes into an HTTP header.
     */
    public static String getNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getTypeName() != null ? info.getTypeName() : "NONE";
    }
}
