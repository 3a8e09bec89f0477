/*
 * A single enum instance fronts one FatiguePlatform created with the enum. Each method forwards
 * straight to that platform with the same arguments, so all callers share its state. One name
 * differs: beforeRoleLogin forwards to onBeforeRoleLogin.
 */
package com.brimemex.fatigue.open;

import android.app.Activity;
import android.content.Context;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.platform.FatiguePlatform;

/**
 * 防沉迷接口，持有唯一的 FatiguePlatform
 */
public enum FatigueManagerApi {
	INSTANCE;

	/**
	 * Built once, when the enum is initialized, and never replaced; only
	 * clearFatigueManageBaseInfo offers a reset through this class.
	 */
	private final FatiguePlatform platform = new FatiguePlatform();

	public void init(Context context, String appVersion, int appId, String appKey, int channelId,
					 boolean hasToast, IFatigueCheckCallback checkCallback) {
		platform.init(context, appVersion, appId, appKey, channelId, hasToast, checkCallback);
	}

	public void beforeRoleLogin(Context context, String userId, IPreLoginCallback callback) {
		platform.onBeforeRoleLogin(context, userId, callback);
	}

	public void afterRoleLogin(Context context, String userId, int serverId, String roleId, IRoleCheckCallback callback) {
		platform.afterRoleLogin(context, userId, serverId, roleId, callback);
	}

	public void afterRoleLogout() {
		platform.afterRoleLogout();
	}

	public void clearFatigueManageBaseInfo() {
		platform.clearFatigueManageBaseInfo();
	}

	public FatigueManageBaseInfo getFatigueManageBaseInfo() {
		return platform.getFatigueManageBaseInfo();
	}

	public void getCertifyInfo(Context context, String userId, int channelId, IGetCertifyInfoCallback callback) {
		platform.getCertifyInfo(context, userId, channelId, callback);
	}

	public void setCertifyIntent(Activity activity, String userId, int channelId, String oneToken, ISetCertifyIntentCallback callback) {
		platform.setCertifyIntent(activity, userId, channelId, oneToken, callback);
	}

	/**
	 * onStart and onStop pass on the host's lifecycle; what they pause or resume is decided inside
	 * FatiguePlatform.
	 */
	public void onStart() {
		platform.onStart();
	}

	public void onStop() {
		platform.onStop();
	}

	/**
	 * Sets a check callback for special channels that is separate from the one given to init.
	 */
	public void setFatigueCheckForSpecialChannels(IFatigueCheckCallback callback) {
		platform.setFatigueCheckForSpecialChannels(callback);
	}
}
