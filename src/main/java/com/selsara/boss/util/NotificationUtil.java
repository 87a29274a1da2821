package com.selsara.boss.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.selsara.boss.data.preferences.Setting;

import java.util.Calendar;

public class NotificationUtil {

	private static final String CHANNEL_ID = "selsara";

	/**
	 * Posts nothing while message reminders are off or the clock is inside the no-disturb period.
	 * A tap on the notification opens intent, when one is given.
	 */
	public static void send(Context context, String title, String content, Intent intent, int id) {
		if (!Setting.isMsgRemind() || isNoDisturb()) {
			return;
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息提醒", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true);
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		manager.notify(id, builder.build());
	}

	/**
	 * Minutes of the day are compared, so a period whose stop is before its start runs past
	 * midnight, and one whose start equals its stop is no period.
	 */
	private static boolean isNoDisturb() {
		Setting.NoDisturb noDisturb = Setting.NoDisturb.get();
		int start = noDisturb.startHour * 60 + noDisturb.startMinutes;
		int stop = noDisturb.stopHour * 60 + noDisturb.stopMinutes;
		Calendar calendar = Calendar.getInstance();
		int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		if (start <= stop) {
			return start <= now && now < stop;
		}
		return now >= start || now < stop;
	}
}
