/*
 * A role-login request that posts to /fatigue/heartbeat instead. It can only be built through
 * create, which takes appKey but does not pass it on. cancel stops the pending call held by the
 * parent class, if the call field is set.
 */
package com.brimemex.fatigue.request;

import android.content.Context;

import com.brimemex.fatigue.callback.FatigueResultCallback;

/**
 * 防沉迷心跳请求，每次心跳重新执行一次
 */
public class HeartbeatRequest extends RoleLoginRequest {

	/**
	 * Private, so create is the only way to build one.
	 */
	private HeartbeatRequest(Context context, String appVersion, String sdkVersion, int platform, int appId, int channelId,
							 String userId, int serverId, String roleId, boolean hasToast, FatigueResultCallback callback) {
		super("/fatigue/heartbeat", context, appVersion, sdkVersion, platform, appId, channelId, userId, serverId, roleId,
				hasToast, callback);
	}

	public static HeartbeatRequest create(Context context, String appVersion, String sdkVersion, int platform, int appId,
										  String appKey, int channelId, String userId, int serverId, String roleId,
										  boolean hasToast, FatigueResultCallback callback) {
		return new HeartbeatRequest(context, appVersion, sdkVersion, platform, appId, channelId, userId, serverId, roleId,
				hasToast, callback);
	}

	/**
	 * 取消尚未返回的心跳
	 */
	public void cancel() {
		if (call != null) {
			call.cancel();
		}
	}
}
