/*
 * Sets up process-wide state when the app starts and keeps track of the activities that are alive.
 * onCreate registers this object as its own activity lifecycle listener and passes the device
 * model, SDK level and current network status to API. It also installs one global API callback
 * that reacts to an expired login, hands the context to Setting and registers a connectivity
 * receiver. The activities list grows on each create and shrinks on each destroy, so exitApp can
 * finish whatever is still open.
 */
package com.selsara.boss;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.selsara.boss.api.API;
import com.selsara.boss.api.APICallBack;
import com.selsara.boss.api.APIResponse;
import com.selsara.boss.data.preferences.CurrentUserData;
import com.selsara.boss.data.preferences.Setting;
import com.selsara.boss.item.auth.LoginActivity;
import com.selsara.boss.receiver.NetStatusReceiver;
import com.selsara.boss.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SelsaraApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds every activity that has been created and not yet destroyed, in creation order; it is
     * filled by onActivityCreated and emptied by onActivityDestroyed.
     */
    private List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Makes the lifecycle methods below receive the create and destroy events of every
        // activity in the process.
        this.registerActivityLifecycleCallbacks(this);
        //全局访问API接口

        API.setDevice(Build.MODEL);
        API.setOsVersion(Build.VERSION.SDK_INT);
        API.setNetStatus(NetStatusReceiver.getNetStatus(this));

        //全局API访问后回调
        APICallBack.setGlobalAPICallback(new APICallBack.GlobalAPICallback() {
            @Override
            public boolean onResponse(Call<? extends APIResponse> call, Response<? extends APIResponse> response) {
                //登陆失效
                if (response.isSuccessful() && response.body().getErrCode() == -2) {
                    CurrentUserData.get(SelsaraApplication.this)
                            .setAccount(null)
                            .setPassword(null)
                            .save();

                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    // NEW_TASK is needed because this start comes from the application context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Toast.makeText(SelsaraApplication.this, "您的登陆信息已失效,为了您的账号安全请重新登陆,谢谢!", Toast.LENGTH_SHORT).show();
                    return true;
                }

                return false;
            }

            @Override
            public boolean onFailure(Call<? extends APIResponse> call, Throwable throwable) {
                DebugUtil.log("API访问失败");
                throwable.printStackTrace();
                return false;
            }
        });

        Setting.setContext(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for later connectivity changes after the single status read made above; it stays
        // registered for the life of the process.
        registerReceiver(new NetStatusReceiver(), intentFilter);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        DebugUtil.log(activities);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        DebugUtil.log(activities);
    }

    /**
     * Finishes every tracked activity; each one leaves the list later, in onActivityDestroyed, not
     * during this loop.
     */
    public void exitApp() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
