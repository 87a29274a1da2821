/*
 * Robolectric tests of the login screen and of the login's effects elsewhere. They cover the form
 * checks, good and bad passwords, an unreachable server, back on login, an expired token during a
 * later request, and the headers every request carries. Tests reach the login screen through
 * App.grantAll, App.launch and App.next. They read what the server received through
 * App.server().lastHeaders().
 */
package com.selsara.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.selsara.boss.activity.content.ContentActivity;
import com.selsara.boss.api.API;
import com.selsara.boss.data.preferences.CurrentUserData;
import com.selsara.boss.item.auth.LoginActivity;
import com.selsara.boss.receiver.NetStatusReceiver;
import com.sun.net.httpserver.Headers;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        App.reset();
    }

    /**
     * Granting permissions first means no dialog blocks the launch, so the next activity is the
     * login screen.
     */
    private static Activity loginScreen() throws Exception {
        App.grantAll();
        return App.next(App.launch());
    }

    @Test
    public void emptyAccountThenEmptyPasswordAreAskedFor() throws Exception {
        Activity login = loginScreen();
        // The empty account is checked before the password: the toast asks for the account and
        // focus moves to its field.
        App.click(login.findViewById(R.id.btn_login));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.edt_account).hasFocus());

        App.type(login, R.id.edt_account, App.ACCOUNT);
        App.click(login.findViewById(R.id.btn_login));
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.edt_password).hasFocus());
        // A failed check keeps the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void goodCredentialsOpenMainScreenAndLogInByThemselvesNextLaunch() throws Exception {
        Activity login = loginScreen();
        App.type(login, R.id.edt_account, App.ACCOUNT);
        App.type(login, R.id.edt_password, App.PASSWORD);
        // performClick is called directly instead of App.click, so the looper does not run; the
        // form is caught in its busy state, with the button and fields disabled and loading shown.
        login.findViewById(R.id.btn_login).performClick();
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        assertFalse(login.findViewById(R.id.edt_account).isEnabled());
        assertFalse(login.findViewById(R.id.edt_password).isEnabled());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loading).getVisibility());

        Activity content = App.next(login);
        assertEquals(ContentActivity.class, content.getClass());
        assertEquals("张三", ((TextView) content.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("销售经理", ((TextView) content.findViewById(R.id.tv_info)).getText().toString());
        // The typed account and password are stored in the CurrentUserData preferences.
        SharedPreferences saved = App.application().getSharedPreferences("CurrentUserData", Context.MODE_PRIVATE);
        assertEquals(App.ACCOUNT, saved.getString("account", null));
        assertEquals(App.PASSWORD, saved.getString("password", null));

        // A restart forgets everything in memory; the saved login is sent again.
        App.reset();
        assertEquals(ContentActivity.class, App.next(App.launch()).getClass());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndEnablesForm() throws Exception {
        Activity login = loginScreen();
        App.type(login, R.id.edt_account, App.ACCOUNT);
        App.type(login, R.id.edt_password, "wrong");
        App.click(login.findViewById(R.id.btn_login));
        // Waits for the button to be enabled again, which marks the end of the failed request.
        App.waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.edt_password).isEnabled());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.loading).getVisibility());
        // No activity is started after a refused login.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        Activity login = loginScreen();
        App.type(login, R.id.edt_account, App.ACCOUNT);
        App.type(login, R.id.edt_password, App.PASSWORD);
        // Stopping the server makes the request fail; the finally restarts it so later tests in
        // the same JVM can still reach it.
        App.server().stop();
        try {
            App.click(login.findViewById(R.id.btn_login));
            App.waitFor(() -> "无法访问网络,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        } finally {
            App.server().restart();
        }
    }

    @Test
    public void backOnLoginClosesEveryActivity() throws Exception {
        Activity first = loginScreen();
        // A second login screen is built directly; back on it must also finish the first one.
        Activity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        second.onBackPressed();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void expiredLoginClearsSavedLoginAndOpensLogin() throws Exception {
        Activity content = App.login();
        // Sets a token the server rejects, so the order screen's request comes back as expired.
        API.setApiToken("expired");
        App.openTile(content, "跟团订单");
        // The login screen is started through the application rather than the activity, so the
        // application's started-activity queue is checked.
        App.waitFor(() -> shadowOf(App.application()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(App.application()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("您的登陆信息已失效,为了您的账号安全请重新登陆,谢谢!", ShadowToast.getTextOfLatestToast());
        SharedPreferences saved = App.application().getSharedPreferences("CurrentUserData", Context.MODE_PRIVATE);
        // Both saved values are removed, so the next launch will not log in by itself.
        assertEquals(null, saved.getString("account", null));
        assertEquals(null, saved.getString("password", null));
        // The screen's own callback is not called: its refresh never ends.
        App.idle(2000);
        assertTrue(((PtrFrameLayout) content.findViewById(R.id.refresh)).isRefreshing());
    }

    @Test
    public void everyRequestCarriesHeadersAndNetworkStatusFollowsConnectivity() throws Exception {
        Activity content = App.login();
        // Token from the login reply; the wait below holds until a request carrying it reaches the
        // server.
        String token = CurrentUserData.get(content).getData().token;
        App.openTile(content, "跟团订单");
        App.waitFor(() -> token.equals(App.server().lastHeaders().getFirst("Api-Token")));
        Headers headers = App.server().lastHeaders();
        assertEquals("1.0.0", headers.getFirst("Api-Version"));
        assertEquals(Build.MODEL, headers.getFirst("Api-Device"));
        assertEquals("android", headers.getFirst("Api-Os-Name"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), headers.getFirst("Api-Os-Version"));
        // The network status header matches what the receiver reports for the current
        // connectivity.
        assertEquals(NetStatusReceiver.getNetStatus(content), headers.getFirst("Api-Network-Status"));

        // A connected network whose type name is set by reflection, so getNetStatus returns WIFI.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager manager = (ConnectivityManager) content.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        // The connectivity broadcast drives NetStatusReceiver, which updates the status API sends;
        // reopening the order tile makes a fresh request that shows the new header.
        App.application().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        App.idle(10);
        shadowOf(content).clickMenuItem(android.R.id.home);
        App.idle(500);
        App.openTile(content, "跟团订单");
        App.waitFor(() -> "WIFI".equals(App.server().lastHeaders().getFirst("Api-Network-Status")));
    }
}
