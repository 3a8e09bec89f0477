/*
 * Static device helpers: total RAM in megabytes, a case-insensitive manufacturer check, and
 * loading the assets settings file into Properties.
 */
package com.brimemex.onesdk.demo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.InputStream;
import java.util.Properties;

public class AndroidTool {
	// 总内存(MB)
	public static int getTotalRamInt(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// totalMem is in bytes, and two divisions by 1024 truncate it to whole megabytes, e.g.
		// 3221225472 bytes gives 3072.
		return (int) (info.totalMem / 1024 / 1024);
	}

	public static boolean IsVivo() {
		return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
	}

	// assets/onesdk_settings.properties: ids, keys and the server url
	public static Properties getSettings(Context context) {
		Properties settings = new Properties();
		try {
			InputStream in = context.getAssets().open("onesdk_settings.properties");
			settings.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return settings;
	}
}
