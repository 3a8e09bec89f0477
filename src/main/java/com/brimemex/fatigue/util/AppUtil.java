/*
 * Reads this app's versionName from the package manager; any failure is logged and gives an empty
 * string instead of throwing.
 */
package com.brimemex.fatigue.util;

import android.content.Context;

/**
 * 应用信息工具
 */
public class AppUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtil.e("FatiguePlatform", "getVersionName " + e);
			return "";
		}
	}
}
