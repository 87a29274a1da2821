/*
 * Gives static access to the Setting preferences file, which stores a do-not-disturb time window
 * and a message-reminder switch. setContext must run before any read or write, because every
 * access goes through the stored context. NoDisturb is a plain value object: get reads its four
 * fields, and save writes them back in one synchronous commit.
 */
package com.selsara.boss.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class Setting {

    private static Context context;

    public static void setContext(Context context) {
        Setting.context = context;
    }

    public static class NoDisturb {
        public int startHour;
        public int startMinutes;
        public int stopHour;
        public int stopMinutes;

        public static NoDisturb get() {
            NoDisturb setting = new NoDisturb();
            SharedPreferences settingSP = getSettingSharedPreferences();
            // Each value defaults to 0, so a window that was never saved runs from 0:00 to 0:00.
            setting.startHour = settingSP.getInt("NoDisturb.startHour", 0);
            setting.startMinutes = settingSP.getInt("NoDisturb.startMinutes", 0);
            setting.stopHour = settingSP.getInt("NoDisturb.stopHour", 0);
            setting.stopMinutes = settingSP.getInt("NoDisturb.stopMinutes", 0);
            return setting;
        }

        public static void save(NoDisturb setting) {
            SharedPreferences.Editor settingEditor = getSettingSharedPreferences().edit();
            // The keys carry a NoDisturb. prefix to keep them apart from other keys in the same
            // file.
            settingEditor.putInt("NoDisturb.startHour", setting.startHour);
            settingEditor.putInt("NoDisturb.startMinutes", setting.startMinutes);
            settingEditor.putInt("NoDisturb.stopHour", setting.stopHour);
            settingEditor.putInt("NoDisturb.stopMinutes", setting.stopMinutes);
            settingEditor.commit();
        }
    }

    private Setting() {
    }

    public static class MsgRemind {
        public static void update() {
        }

    }

    public static boolean isMsgRemind() {
        // Reminders count as on until a value has been saved.
        return getSettingSharedPreferences().getBoolean("isMsgRemind", true);
    }

    public static void setMsgRemind(boolean msgRemind) {
        SharedPreferences.Editor prefs = getSettingSharedPreferences().edit();
        prefs.putBoolean("isMsgRemind", msgRemind);
        prefs.commit();
    }

    private static SharedPreferences getSettingSharedPreferences() {
        return context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }
}
