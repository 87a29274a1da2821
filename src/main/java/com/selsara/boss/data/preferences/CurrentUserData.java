/*
 * Process-wide holder of the signed-in user. The first call to get reads account and password from
 * the CurrentUserData preferences file, and later calls return the same instance. The setters
 * return the instance so they can be chained before save. save writes only account and password
 * back, using a synchronous commit. Login data set through setData is kept in memory only.
 */
package com.selsara.boss.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsara.boss.api.Auth;

public class CurrentUserData {

    private static CurrentUserData mCurrentUserData;
    private String account;
    private String password;
    private Auth.Login.Data data;
    private Context context;

    public static CurrentUserData get(Context context) {
        if (mCurrentUserData == null) {
            SharedPreferences currentUserData = context.getSharedPreferences("CurrentUserData", Context.MODE_PRIVATE);
            mCurrentUserData = new CurrentUserData();
            // The application context, so the process-long instance keeps no activity alive.
            mCurrentUserData.context = context.getApplicationContext();
            // Both values are null until something has been saved.
            mCurrentUserData.account = currentUserData.getString("account", null);
            mCurrentUserData.password = currentUserData.getString("password", null);
        }
        return mCurrentUserData;
    }

    private CurrentUserData() {
    }

    public String getAccount() {
        return account;
    }

    public CurrentUserData setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public CurrentUserData setPassword(String password) {
        this.password = password;
        return this;
    }

    public Auth.Login.Data getData() {
        return data;
    }

    public void setData(Auth.Login.Data data) {
        this.data = data;
    }

    public void save() {
        SharedPreferences.Editor currentUserData = context.getSharedPreferences("CurrentUserData", Context.MODE_PRIVATE).edit();
        // Reads from the singleton, which is the same object as this because the constructor is
        // private.
        currentUserData.putString("account", mCurrentUserData.getAccount());
        currentUserData.putString("password", mCurrentUserData.getPassword());
        currentUserData.commit();
    }
}
