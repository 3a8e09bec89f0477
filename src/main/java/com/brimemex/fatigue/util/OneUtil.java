/*
 * Reads the channel id, user id, token and login state from the OneSDK API, fetching it from
 * OneSDKManagerAPI.INSTANCE on each call.
 */
package com.brimemex.fatigue.util;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

/**
 * OneSDK 的账号与渠道信息
 */
public class OneUtil {

	public static int getChannelId() {
		return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId();
	}

	public static String getUserId() {
		return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
	}

	public static String getToken() {
		return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();
	}

	public static boolean oneHasLogin() {
		return OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkHasLogin();
	}
}
