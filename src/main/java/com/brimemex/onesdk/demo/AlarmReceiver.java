/*
 * Schedules local notifications with AlarmManager and shows them when the alarm broadcast arrives.
 * startAlarm stores the title, content and id as extras, sets an RTC wakeup alarm and records the
 * id in a preferences set. clearNotification walks that set to cancel each alarm, then drops the
 * set and every shown notification. The id is both the PendingIntent request code and the
 * notification id, so reusing an id replaces the earlier alarm and notification.
 */
package com.brimemex.onesdk.demo;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

//本地推送: the alarm set by XgPushSDK; posts the notification when it fires
public class AlarmReceiver extends BroadcastReceiver {
	private static final String PREFS = "local_notification";
	private static final String CHANNEL = "local_notification";

	public static void startAlarm(Context context, String title, String content, int delay, int id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("id", id);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// delay is in seconds, and the long literal keeps the product from overflowing int; for
		// example, a delay of 60 fires 60000 ms from now.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L, pending(context, intent, id));
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The set that getStringSet returns must not be changed, so it is copied before the id is
		// added.
		Set<String> ids = new HashSet<String>(sp.getStringSet("ids", new HashSet<String>()));
		ids.add(String.valueOf(id));
		sp.edit().putStringSet("ids", ids).apply();
	}

	// 取消设置的所有闹钟并清除已显示的通知
	public static void clearNotification(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		for (String id : sp.getStringSet("ids", new HashSet<String>())) {
			int i = Integer.parseInt(id);
			// A bare Intent still matches the scheduled one because PendingIntent matching ignores
			// extras, so request code i alone picks the alarm to cancel.
			am.cancel(pending(context, new Intent(context, AlarmReceiver.class), i));
		}
		sp.edit().remove("ids").apply();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * FLAG_UPDATE_CURRENT refreshes the extras when an id is reused; newer Android versions
	 * require the mutability flag to be set.
	 */
	private static PendingIntent pending(Context context, Intent intent, int id) {
		return PendingIntent.getBroadcast(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist from Android O on; creating a channel that already exists with the same
		// values has no effect, so doing it on each alarm is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "本地推送", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent launch = new Intent(context, MainActivity.class);
		builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("content"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		nm.notify(intent.getIntExtra("id", 0), builder.build());
	}
}
