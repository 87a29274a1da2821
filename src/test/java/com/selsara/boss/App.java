package com.selsara.boss;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsara.boss.api.API;
import com.selsara.boss.data.preferences.CurrentUserData;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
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
     * Clears the static state that outlives one test, as a new process would: the saved user, the
     * token and Picasso's instance.
     */
    public static void reset() {
        server();
        ReflectionHelpers.setStaticField(CurrentUserData.class, "mCurrentUserData", null);
        API.setApiToken("");
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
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
     * Runs the main looper while the stand-in answers on other threads, until the condition
     * holds; fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            Thread.sleep(2);
        }
    }

    /**
     * Runs the main looper for this long on its clock. Each task that runs takes a millisecond, as
     * work does on a device, so a view that re-posts itself until its Scroller ends (the
     * pull-to-refresh header) gets there instead of spinning at one instant.
     */
    public static void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        for (long next; (next = looper.getNextScheduledTaskTime().toMillis()) != 0 && next <= end; ) {
            if (next <= SystemClock.uptimeMillis()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            }
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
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

    /**
     * The first shown text view, depth first, whose text is this.
     */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The title the content screen shows in the action bar.
     */
    public static String title(Activity activity) {
        return ((TextView) ((AppCompatActivity) activity).getSupportActionBar().getCustomView()).getText().toString();
    }

    /**
     * The content fragment showing.
     */
    public static Fragment content(Activity activity) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The showing content fragment's view.
     */
    public static View screen(Activity activity) {
        return content(activity).getView();
    }

    /**
     * The showing screen's list: the screen itself when it is one, else its R.id.recycler.
     */
    public static RecyclerView list(Activity activity) {
        View screen = screen(activity);
        return screen instanceof RecyclerView ? (RecyclerView) screen : (RecyclerView) screen.findViewById(R.id.recycler);
    }

    /**
     * The list row that holds this view.
     */
    public static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Taps a home tile by its title and lets the pushed screen slide in.
     */
    public static void openTile(Activity content, String title) {
        click((View) find(content.findViewById(R.id.viewpager), title).getParent());
        idle(500);
    }

    /**
     * Opens the reside menu with the action bar's home button and taps one of its rows.
     */
    public static void menu(Activity content, String row) {
        shadowOf(content).clickMenuItem(android.R.id.home);
        idle(600);
        RecyclerView list = ReflectionHelpers.getField(content, "mRecyclerView");
        click((View) find(list, row).getParent());
        idle(1500);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(View view) {
        view.performClick();
        idle(50);
    }
}
