/*
 * Login screen that sends the entered account and password through the API layer and opens
 * ContentActivity on success. Empty input is rejected with a toast, and focus moves to the empty
 * field. While the request is pending, the form is locked and a progress view is shown; the
 * callback's accomplish step restores it. On success the credentials and the returned user data
 * are stored, and the returned token is installed on API.
 */
package com.selsara.boss.item.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selsara.boss.SelsaraApplication;
import com.selsara.boss.R;
import com.selsara.boss.activity.SelsaraActivity;
import com.selsara.boss.activity.content.ContentActivity;
import com.selsara.boss.api.API;
import com.selsara.boss.api.APICallBack;
import com.selsara.boss.api.Auth;
import com.selsara.boss.data.preferences.CurrentUserData;

public class LoginActivity extends SelsaraActivity implements View.OnClickListener {
    private EditText mEdtAccount;
    private EditText mEdtPassword;
    private Button mBtnLogin;
    private ProgressBar mLoadingView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initView();
    }

    /**
     * Must run after setContentView, which onCreate does first; otherwise findViewById finds no
     * views.
     */
    public void initView() {
        mEdtAccount = findViewById(R.id.edt_account);
        mEdtPassword = findViewById(R.id.edt_password);
        mLoadingView = findViewById(R.id.loading);
        mBtnLogin = findViewById(R.id.btn_login);
        assert mBtnLogin!=null;
        mBtnLogin.setOnClickListener(this);
    }

    private void showErrorMessage(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

        // These are final so the callback can store exactly the values that were sent.
        final String account = mEdtAccount.getText().toString();
        final String password = mEdtPassword.getText().toString();

        // The checks run in order, so with both fields empty only the account prompt appears.
        if (account.equals("")) {
            showErrorMessage("请输入用户名");
            mEdtAccount.requestFocus();
            return;
        }

        if (password.equals("")) {
            showErrorMessage("请输入密码");
            mEdtPassword.requestFocus();
            return;
        }

        // Locks the form so a second tap cannot send a duplicate request while this one is
        // pending.
        mBtnLogin.setEnabled(false);
        mEdtAccount.setEnabled(false);
        mEdtPassword.setEnabled(false);
        mLoadingView.setVisibility(View.VISIBLE);

        API.ask(Auth.class).login(account,password).enqueue(new APICallBack<Auth.Login>() {
            @Override
            public void onSuccess(Auth.Login response) {
                // Saves the submitted credentials, then installs the returned token on API and
                // hands the response data to CurrentUserData.
                CurrentUserData.get(LoginActivity.this)
                        .setAccount(account)
                        .setPassword(password)
                        .save();
                LoginActivity.this.log(response.data);
                API.setApiToken(response.data.token);
                CurrentUserData.get(LoginActivity.this).setData(response.data);
                Intent intent = new Intent(LoginActivity.this,ContentActivity.class);
                startActivity(intent);
                LoginActivity.this.overridePendingTransition(R.anim.launch_in,R.anim.launch_out);
                // finish removes the login screen, so Back from ContentActivity does not return
                // here.
                finish();
            }

            @Override
            public void onFailure(int error, String message) {
                // Shows the server-supplied message; the error code is not used.
                LoginActivity.this.showErrorMessage(message);
            }

            @Override
            public void onError(Throwable t) {
                showErrorMessage("无法访问网络,请稍后再试");
            }

            @Override
            public void accomplish(boolean success) {
                // Re-enables the form whatever the outcome; the success flag is not read.
                mBtnLogin.setEnabled(true);
                mEdtAccount.setEnabled(true);
                mEdtPassword.setEnabled(true);
                mLoadingView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, asks SelsaraApplication to exit the app.
        super.onBackPressed();
        ((SelsaraApplication) getApplication()).exitApp();
    }
}
