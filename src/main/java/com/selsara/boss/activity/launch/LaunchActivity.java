/*
 * Splash screen that first secures the storage permission, then tries to log in with the saved
 * account and opens either the main content or the login screen. Each branch of the permission
 * dialog, whether granted, refused or declined, ends in launch, which records a start time before
 * autoLogin. autoLogin reuses launchTime to turn that start time into elapsed time, then delays
 * the next page so the splash stays up for at least MIN_WAITING_TIME milliseconds.
 */
package com.selsara.boss.activity.launch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.selsara.boss.R;
import com.selsara.boss.activity.SelsaraActivity;
import com.selsara.boss.activity.content.ContentActivity;
import com.selsara.boss.api.API;
import com.selsara.boss.api.APICallBack;
import com.selsara.boss.api.Auth;
import com.selsara.boss.constant.Permission;
import com.selsara.boss.data.preferences.CurrentUserData;
import com.selsara.boss.item.auth.LoginActivity;

/**
 * 应用启动界面
 */

public class LaunchActivity extends SelsaraActivity {
    /**
     * Minimum time in milliseconds the splash stays visible, counted from launch rather than from
     * onCreate, so time spent in the permission dialog is not included.
     */
    private static final int MIN_WAITING_TIME = 1000;
    /**
     * Holds the launch start timestamp until the login outcome, then is overwritten with the
     * elapsed milliseconds.
     */
    private long launchTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch);
        requestPermissions();
    }

    private void requestPermissions() {
        // When the permissions are already held, the dialog is skipped and launch runs at once.
        if (checkPermissions(Permission.LAUNCH)){
            launch();
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("你好!"+"为保障应用的正常运行"+",他需要在您手机上存储数据的权限"+",希望您同意!");
            builder.setPositiveButton("好的"+"", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions(new RequestPermissionsListener() {
                        @Override
                        public void onPermissionsGranted() {
                            launch();
                        }

                        @Override
                        public void onPermissionsRefused() {
                            show("此次应用未获取到权限,如果使用中出现异常情况,请到设置中心手动开启,谢谢!");
                            launch();
                        }
                    },Permission.LAUNCH);
                }
            });
            builder.setNegativeButton("等等", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    show("此次应用未获取到权限,如果使用中出现异常情况,请到设置中心手动开启,谢谢!");
                    launch();
                }
            });
            // The dialog cannot be dismissed, so the user must pick a button, and each button
            // leads on to launch.
            builder.setCancelable(false);
            builder.show();
        }
    }

    private void launch() {
        //存储启动的时间
        launchTime = System.currentTimeMillis();

        //友盟推送
        initUMPush();

        //开始启动
        autoLogin();
    }

    private void initUMPush() {
    }

    private void autoLogin() {
        CurrentUserData currentUserData = CurrentUserData.get(this);
        // Login is tried only when both an account and a password are stored; otherwise the login
        // screen follows after the minimum wait.
        if (currentUserData.getAccount() != null && currentUserData.getPassword() != null) {
            API.ask(Auth.class)
                    .login(currentUserData.getAccount(), currentUserData.getPassword())
                    .enqueue(new APICallBack<Auth.Login>() {
                        @Override
                        public void onSuccess(Auth.Login response) {
                            // The returned token is handed to API and the returned user data
                            // replaces the stored copy.
                            API.setApiToken(response.data.token);
                            CurrentUserData.get(LaunchActivity.this).setData(response.data);
                        }

                        @Override
                        public void accomplish(boolean success) {
                            Runnable runnable;
                            // Only the success flag picks the next page, so a failed login falls
                            // back to the login screen.
                            if (success) {
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        startNextPage(ContentActivity.class);
                                    }
                                };
                            } else {
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        startNextPage(LoginActivity.class);
                                    }
                                };
                            }
                            // For example, if login took 300 ms, launchTime becomes 300 and the
                            // page opens 700 ms later; at 1500 ms it opens at once.
                            launchTime = System.currentTimeMillis() - launchTime;
                            new Handler().postDelayed(runnable, launchTime >= MIN_WAITING_TIME ? 0 : MIN_WAITING_TIME - launchTime);
                        }
                    });
        } else {
            launchTime = System.currentTimeMillis() - launchTime;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startNextPage(LoginActivity.class);
                }
            }, launchTime >= MIN_WAITING_TIME ? 0 : MIN_WAITING_TIME - launchTime);
        }
    }

    private void startNextPage(Class<? extends SelsaraActivity> activity) {
        // Skips the transition when the activity is already finishing, for instance when the user
        // left during the delay; finish removes the splash from the back stack.
        if (!isFinishing()) {
            startActivityWithTransition(activity, R.anim.launch_in, R.anim.launch_out);
            finish();
        }
    }
}
