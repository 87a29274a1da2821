/*
 * Drives the app under Robolectric through its settings screen and checks how those settings
 * decide whether a scan posts a notification. Each test starts from App.reset and App.login, and
 * mContent holds the activity that the helpers act on; it is replaced after the simulated restart.
 * scan clears earlier notifications before tapping, so its result counts only what that one tap
 * posted, while turn and value move and read the wheels by their view ids. The second test runs in
 * a fixed order: turn reminders off, set a quiet window over the current hour, shift that window
 * an hour later, then restart and read the saved values back.
 */
package com.selsara.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.selsara.boss.widget.NumberWheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private Activity mContent;

    @Before
    public void setUp() throws Exception {
        App.reset();
        mContent = App.login();
    }

    /**
     * Taps 扫一扫 on the home screen and answers the notifications posted since the last call.
     */
    private List<Notification> scan() {
        NotificationManager manager = (NotificationManager) mContent.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        shadowOf(mContent).clickMenuItem(0);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Drags the wheel up by this many rows, as a finger would.
     */
    private void turn(int wheel, int rows) {
        NumberPicker picker = (NumberPicker) ((NumberWheelView) mContent.findViewById(wheel)).getChildAt(0);
        // The picker's row height is a private field, so it is read by reflection; scrolling by
        // exactly that many pixels per step moves the wheel one value.
        int row = ReflectionHelpers.getField(picker, "mSelectorElementHeight");
        for (int i = 0; i < rows; i++) {
            picker.scrollBy(0, -row);
        }
    }

    private int value(int wheel) {
        return ((NumberWheelView) mContent.findViewById(wheel)).getValue();
    }

    @Test
    public void scanPostsANotification() {
        List<Notification> posted = scan();
        assertEquals(1, posted.size());
        assertEquals("标题", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("内容", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void settingsAreSavedShownAgainAndGovernScan() throws Exception {
        App.menu(mContent, "设置");
        CheckBox remind = mContent.findViewById(R.id.cb_msg_remind);
        assertTrue(remind.isChecked());
        App.click(remind);
        App.menu(mContent, "Selsara");
        assertTrue(scan().isEmpty());

        App.menu(mContent, "设置");
        remind = mContent.findViewById(R.id.cb_msg_remind);
        assertFalse(remind.isChecked());
        App.click(remind);
        // No disturbing from the start of this hour to the start of the next.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The checks after reopening expect both wheels to start at 0, so turning by hour rows
        // lands on the current hour; the stop wheel wraps, so at hour 23 it reads (23 + 1) % 24 =
        // 0.
        turn(R.id.wheel_start_hour, hour);
        turn(R.id.wheel_stop_hour, hour + 1);
        App.menu(mContent, "Selsara");
        assertTrue(scan().isEmpty());

        App.menu(mContent, "设置");
        assertEquals(hour, value(R.id.wheel_start_hour));
        assertEquals((hour + 1) % 24, value(R.id.wheel_stop_hour));
        // The next hour: now is outside it.
        turn(R.id.wheel_start_hour, 1);
        turn(R.id.wheel_stop_hour, 1);
        App.menu(mContent, "Selsara");
        assertEquals(1, scan().size());

        // A restart shows what was saved.
        App.reset();
        // mContent now points at the activity App.next reaches from the fresh launch, so the
        // checks below read the screen shown after the restart.
        mContent = App.next(App.launch());
        App.menu(mContent, "设置");
        assertTrue(((CheckBox) mContent.findViewById(R.id.cb_msg_remind)).isChecked());
        assertEquals((hour + 1) % 24, value(R.id.wheel_start_hour));
        assertEquals((hour + 2) % 24, value(R.id.wheel_stop_hour));
        assertEquals(0, value(R.id.wheel_start_minutes));
    }
}
