/*
 * Schedules local notifications through AlarmReceiver from timestamps written as six
 * colon-separated fields, from year down to second. Each timestamp is parsed in the device's
 * default time zone and turned into whole seconds from now; it is skipped when already past. Parse
 * errors are logged through the activity's LogPhone.
 */
package com.brimemex.onesdk.demo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XgPushSDK {
	public XgPushSDK(MainActivity activity) {
		m_Activity = activity;
	}
	
	/**
	 * Clears existing notifications first, then schedules nine at fixed times; any time already
	 * past is skipped.
	 */
	public void Test() {
		ClearLocalNotification();
		PushLocalNotification(1, "title1", "content1", "2018:01:10:21:00:00");
		PushLocalNotification(2, "title2", "content1", "2018:01:10:21:01:00");
		PushLocalNotification(3, "title3", "content1", "2018:01:10:21:02:00");
		PushLocalNotification(4, "title4", "content1", "2018:01:10:21:03:00");
		PushLocalNotification(5, "title5", "content1", "2018:01:10:21:04:00");
		PushLocalNotification(6, "title6", "content1", "2018:01:10:21:05:00");
		PushLocalNotification(7, "title7", "content1", "2018:01:10:21:06:00");
		PushLocalNotification(8, "title8", "content1", "2018:01:10:21:07:00");
		PushLocalNotification(9, "title9", "content1", "2018:01:10:21:08:00");
	}

	/**
	 * A time with other than six fields is ignored. For example, "2018:01:10:21:00:00" becomes
	 * "2018-01-10 21:00:00" to match mDateFormat. The delay is truncated to whole seconds, so a
	 * time 90,500 ms ahead gives 90.
	 */
	public void PushLocalNotification(long localId, String title, String content, String cronTime) {
		String[] arr = cronTime.split(":");
		if (arr.length != 6) return;
		try {
			String sTime = arr[0] + "-" + arr[1] + "-" + arr[2] + " " + arr[3] + ":" + arr[4] + ":" + arr[5];
			long time = mDateFormat.parse(sTime).getTime();
			long now = System.currentTimeMillis();
			if (time < now) return;
			
			AlarmReceiver.startAlarm(m_Activity, title, content, (int) ((time - now) / 1000), (int) localId);
		} catch (Exception e) {
			m_Activity.LogPhone(e.toString());
		}
	}
	
	// 2018:01:10:21:00:00
	public void PushLocalNotificationLoop(long localId, String title, String content, String start, int dayNum) {
		// Schedules one notification per day for dayNum days, where day 0 is start itself.
		String[] arr = start.split(":");
		if (arr.length != 6) return;
		try {
			String sTime = arr[0] + "-" + arr[1] + "-" + arr[2] + " " + arr[3] + ":" + arr[4] + ":" + arr[5];
			Date time = mDateFormat.parse(sTime);
			Calendar cr = Calendar.getInstance();
			for (int i = 0; i < dayNum; ++i) {
				// Reset and re-seeded on each pass, so day i is always start plus i days.
				cr.clear();
				cr.setTime(time);
				cr.add(Calendar.DATE, i);
				Date notiDate = cr.getTime();

				// Each pass maps the id to 101 × id + 1, so starting from 1 gives 102, then 10303,
				// then 1040604. The int cast at the call keeps only the low 32 bits once the value
				// grows past int range.
				localId = localId + 100 * localId + 1; // 每个ID不同
				long noti_time = notiDate.getTime();
				long now = System.currentTimeMillis();
				// Past days are skipped, but later days are still scheduled.
				if (noti_time >= now)
					AlarmReceiver.startAlarm(m_Activity, title, content, (int) ((noti_time - now) / 1000), (int) localId);
			}
		} catch (Exception e) {
			m_Activity.LogPhone(e.toString());
		}
	}
	
	public void ClearLocalNotification() {
		AlarmReceiver.clearNotification(m_Activity);
	}

    private MainActivity m_Activity = null;
    
	/**
	 * SimpleDateFormat is not thread-safe, so calls that use this one instance should not overlap.
	 */
	SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
