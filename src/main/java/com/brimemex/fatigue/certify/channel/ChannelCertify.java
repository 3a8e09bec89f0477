/*
 * Queries and starts real-name certification through the OneSDK channel's generic function calls.
 * getCertifyInfo checks that the channel supports funGetCertificationInfo, calls it, reads
 * realNameStatus from the JSON message and reports that value. setCertifyIntent starts the
 * channel's own flow when the channel supports it. It reports 0 straight away without waiting for
 * the channel.
 */
package com.brimemex.fatigue.certify.channel;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;

import org.json.JSONObject;

/**
 * 渠道实名认证：通过 OneSDK 渠道功能 funGetCertificationInfo / funGetCertificationIntent
 */
public class ChannelCertify {
	private static final String FUN_GET_CERTIFICATION_INFO = "funGetCertificationInfo";
	private static final String FUN_GET_CERTIFICATION_INTENT = "funGetCertificationIntent";

	public static void getCertifyInfo(final IGetCertifyInfoCallback callback) {
		OneSDKAPI oneSDKAPI = OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
		// An unsupported channel reports not real-named (0) rather than an error.
		if (!oneSDKAPI.onesdkCommonIsSupportFunction(FUN_GET_CERTIFICATION_INFO)) {
			callback.getCertifyInfo(0, "渠道不支持获取实名信息");
			return;
		}
		oneSDKAPI.onesdkCommonCallFunction(FUN_GET_CERTIFICATION_INFO, null, new IOneSDKListener() {
			@Override
			public void onOneSDKListenerCallBack(int code, String msg) {
				LogUtil.d("FatiguePlatform", "ChannelCertify getCertifyInfo code=" + code + " msg=" + msg);
				// A parse failure or a missing field leaves 0. The value is passed through as is:
				// a status of 2 would be reported as 2 with 用户未实名, because only 1 gets 用户已实名.
				int realUser = 0;
				try {
					realUser = new JSONObject(msg).optInt("realNameStatus");
				} catch (Exception e) {
					LogUtil.e("FatiguePlatform", "ChannelCertify getCertifyInfo " + e);
				}
				callback.getCertifyInfo(realUser, realUser == 1 ? "用户已实名" : "用户未实名");
			}
		});
	}

	/**
	 * 渠道自行引导实名认证，结果不回传，回调未认证
	 */
	public static void setCertifyIntent(int channelId, final ISetCertifyIntentCallback callback) {
		LogUtil.d("FatiguePlatform", "ChannelCertify setCertifyIntent channelId=" + channelId);
		OneSDKAPI oneSDKAPI = OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
		if (oneSDKAPI.onesdkCommonIsSupportFunction(FUN_GET_CERTIFICATION_INTENT)) {
			oneSDKAPI.onesdkCommonCallFunction(FUN_GET_CERTIFICATION_INTENT, null, new IOneSDKListener() {
				@Override
				public void onOneSDKListenerCallBack(int code, String msg) {
				}
			});
		}
		// Runs whether or not the function exists and before the channel answers; the empty
		// listener drops the channel's result.
		callback.setCertifyIntent(0);
	}
}
