/*
 * Robolectric tests of the launch screen: how long it stays, where it goes with and without a
 * saved login, and the storage permission prompt. Each test calls App.reset first. Tests that call
 * App.grantAll see no dialog. The others answer the dialog's buttons and feed the permission
 * result by hand.
 */
package com.selsara.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.selsara.boss.activity.content.ContentActivity;
import com.selsara.boss.api.API;
import com.selsara.boss.data.preferences.CurrentUserData;
import com.selsara.boss.item.auth.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Toast text shown whenever the launch screen goes on without storage permission.
     */
    private static final String NO_PERMISSION = "此次应用未获取到权限,如果使用中出现异常情况,请到设置中心手动开启,谢谢!";

    @Before
    public void setUp() {
        App.reset();
    }

    /**
     * Writes the preference keys the login screen saves, so the launch screen finds a saved login;
     * commit writes synchronously, so the values are in place before launch.
     */
    private static void saveLogin(String account, String password) {
        App.application().getSharedPreferences("CurrentUserData", Context.MODE_PRIVATE).edit()
                .putString("account", account).putString("password", password).commit();
    }

    @Test
    public void staysUpAtLeastASecondThenOpensLogin() throws Exception {
        App.grantAll();
        Activity launch = App.launch();
        assertNull(ShadowDialog.getLatestDialog());
        // After 900 ms of looper time nothing has started yet; App.next then waits for the login
        // screen, and the launch screen is finishing.
        App.idle(900);
        assertNull(shadowOf(launch).getNextStartedActivity());
        Activity next = App.next(launch);
        assertEquals(LoginActivity.class, next.getClass());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void savedLoginThatServerAcceptsOpensMainScreen() throws Exception {
        App.grantAll();
        saveLogin(App.ACCOUNT, App.PASSWORD);
        Activity next = App.next(App.launch());
        assertEquals(ContentActivity.class, next.getClass());
        // The saved login is sent to the server on launch, and the token in the reply becomes the
        // API's static apiToken.
        assertEquals("张三", CurrentUserData.get(next).getData().name);
        assertEquals(CurrentUserData.get(next).getData().token, ReflectionHelpers.getStaticField(API.class, "apiToken"));
    }

    @Test
    public void savedLoginThatServerRefusesOpensLogin() throws Exception {
        App.grantAll();
        saveLogin(App.ACCOUNT, "wrong");
        assertEquals(LoginActivity.class, App.next(App.launch()).getClass());
    }

    @Test
    public void waitWithoutPermissionWarnsAndGoesOn() throws Exception {
        // Without grantAll the launch screen shows its permission dialog.
        Activity launch = App.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        App.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, App.next(launch).getClass());
    }

    @Test
    public void okAsksForStorageAndGoesOnWhetherGrantedOrRefused() throws Exception {
        for (int result : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            // Toasts are reset on each pass so a grant's null check is not fooled by the previous
            // pass's toast.
            ShadowToast.reset();
            Activity launch = App.launch();
            App.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
            // Drains any intent already queued, so App.next below only sees an activity started
            // after the result.
            shadowOf(launch).getNextStartedActivity();
            launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
            // Only a refusal shows the toast, and both results end on the login screen.
            assertEquals(result == PackageManager.PERMISSION_DENIED ? NO_PERMISSION : null, ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class, App.next(launch).getClass());
        }
    }
}
