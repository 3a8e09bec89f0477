/*
 * Fetches an account's anti-addiction info before login. create builds the parameter map once, and
 * execute posts it to /fatigue/prelogin. The callback gets the parsed data object, or null on any
 * error. timerClose is read from the reply only when info was parsed. params and parseInfo have
 * package access.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.IPreLoginServerCallback;
import com.brimemex.fatigue.util.FatigueInfoUtil;
import com.brimemex.fatigue.util.HttpUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 防沉迷预登陆请求：取得账号的防沉迷信息
 */
public class PreLoginRequest {
	private final Context context;
	private final Map<String, String> params;
	private final IPreLoginServerCallback callback;

	private PreLoginRequest(Context context, Map<String, String> params, IPreLoginServerCallback callback) {
		this.context = context;
		this.params = params;
		this.callback = callback;
	}

	public static PreLoginRequest create(Context context, String appVersion, String sdkVersion, int platform, int appId,
										 String appKey, int channelId, String userId, IPreLoginServerCallback callback) {
		// appKey is accepted but not sent.
		return new PreLoginRequest(context, params(appVersion, sdkVersion, platform, appId, channelId, userId), callback);
	}

	static Map<String, String> params(String appVersion, String sdkVersion, int platform, int appId, int channelId, String userId) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("app_id", String.valueOf(appId));
		params.put("channel_id", String.valueOf(channelId));
		params.put("user_id", userId);
		params.put("app_version", appVersion);
		params.put("sdk_version", sdkVersion);
		params.put("platform", String.valueOf(platform));
		return params;
	}

	/**
	 * 服务器返回的防沉迷信息，出错时为 null
	 */
	static FatigueManageBaseInfo parseInfo(int code, JSONObject body) {
		// Any nonzero code, a missing body or a missing data object gives null. Code 0 with body
		// {"data":null} also gives null, because optJSONObject returns null for a JSON null.
		if (code != 0 || body == null || body.optJSONObject("data") == null) {
			return null;
		}
		return FatigueInfoUtil.fromJson(body.optJSONObject("data").toString(), FatigueManageBaseInfo.class);
	}

	public void execute() {
		HttpUtil.post(context, "/fatigue/prelogin", params, new HttpUtil.Callback() {
			@Override
			public void onResult(int code, String msg, JSONObject body) {
				FatigueManageBaseInfo info = parseInfo(code, body);
				// A null info always reports isTimerClose false, and the short-circuit keeps body
				// from being read in that case.
				callback.getFatigueManageBaseInfo(info, info != null && body.optBoolean("timerClose"));
			}
		});
	}
}
