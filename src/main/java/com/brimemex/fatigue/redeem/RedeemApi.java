/*
 * A singleton checks a redeem code for a role on the server. init stores the app and channel ids.
 * verifyRedeemCode posts them with user, token, role, level, vip, server and code to
 * /redeem/verify. It reports success only for code 0 and always passes the reply JSON.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;
import com.brimemex.fatigue.util.HttpUtil;
import com.brimemex.fatigue.util.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 兑换码校验
 */
public class RedeemApi {
	private static final RedeemApi INSTANCE = new RedeemApi();

	private int appId;
	private int channelId;

	public static RedeemApi getInstance() {
		return INSTANCE;
	}

	public void init(int appId, String appKey, int channelId) {
		this.appId = appId;
		this.channelId = channelId;
	}

	public void verifyRedeemCode(Context context, String uid, String token, String roleId, int lv, int vip, int serverId,
								 String redeemCode, HashMap<String, String> extraParams, final IVerifyRedeemCallback callback) {
		Map<String, String> params = new LinkedHashMap<>();
		// extraParams go in first, so keys such as app_id or code in them are overwritten by the
		// fixed values below.
		if (extraParams != null) {
			params.putAll(extraParams);
		}
		params.put("app_id", String.valueOf(appId));
		params.put("channel_id", String.valueOf(channelId));
		params.put("user_id", uid);
		params.put("token", token);
		params.put("role_id", roleId);
		params.put("server_id", String.valueOf(serverId));
		params.put("lv", String.valueOf(lv));
		params.put("vip", String.valueOf(vip));
		params.put("code", redeemCode);
		HttpUtil.post(context, "/redeem/verify", params, new HttpUtil.Callback() {
			@Override
			public void onResult(int code, String msg, JSONObject body) {
				LogUtil.d("FatiguePlatform", "verifyRedeemCode code=" + code + " msg=" + msg);
				// Without a body the callback still gets JSON built from the code and message. For
				// example, code 500 with msg x becomes {"code":500,"msg":"x"}.
				if (body == null) {
					body = new JSONObject();
					try {
						body.put("code", code).put("msg", msg);
					} catch (Exception ignored) {
					}
				}
				callback.verifyRedeem(code == 0, body.toString());
			}
		});
	}
}
