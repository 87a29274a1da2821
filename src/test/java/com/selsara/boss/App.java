package com.selsara.boss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selsara.boss.api.API;
import com.selsara.boss.data.preferences.CurrentUserData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.ApiStandIn;

/**
 * Drives the app the way Android and a user would: the launcher intent, the next started
 * activity, taps and typing, against the API stand-in.
 */
public final class App {
    public static final String ACCOUNT = "zhangsan";
    public static final String PASSWORD = "123456";

    private static ApiStandIn sServer;

    private App() {
    }

    /**
     * Started once per JVM, before the app's API first builds its Retrofit.
     */
    public static synchronized ApiStandIn server() {
        if (sServer == null) {
            try {
                sServer = ApiStandIn.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("selsara.api.url", sServer.url());
        }
        return sServer;
    }

    /**
     * Clears the app's static state that outlives one test: the saved user and the token.
     */
    public static void reset() {
        server();
        ReflectionHelpers.setStaticField(CurrentUserData.class, "mCurrentUserData", null);
        API.setApiToken("");
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants every permission the manifest asks for, as an install that grants them all would.
     */
    public static void grantAll() throws Exception {
        PackageInfo info = application().getPackageManager().getPackageInfo(application().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(application()).grantPermissions(info.requestedPermissions);
    }

    /**
     * Launches the manifest's launcher activity from the launcher intent.
     */
    public static Activity launch() throws Exception {
        Intent intent = application().getPackageManager().getLaunchIntentForPackage(application().getPackageName());
        return start(intent);
    }

    /**
     * Starts the activity an intent names, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits until an activity was started from this one and starts it.
     */
    public static Activity next(Activity from) throws Exception {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(intent[0]);
    }

    /**
     * Runs the main looper, its clock moving in steps, while the stand-in answers on other threads,
     * until the condition holds; fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            looper.idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * Lets animations and delayed work run for this long on the main looper's clock.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Logs in through the launch and login screens and returns the main screen.
     */
    public static Activity login() throws Exception {
        grantAll();
        Activity login = next(launch());
        type(login, R.id.edt_account, ACCOUNT);
        type(login, R.id.edt_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        return next(login);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
