/*
 * A singleton tells the server about a role login by posting app id, user, token, role and server
 * to /redeem/rolelogin. The reply is only logged, and nothing is passed back to the caller.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.brimemex.fatigue.util.HttpUtil;
import com.brimemex.fatigue.util.LogUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 角色登陆时告知兑换码服务器，角色列表由此而来
 */
public class RedeemManager {
	private static final RedeemManager INSTANCE = new RedeemManager();

	/**
	 * Set by init; 0 is sent until init runs.
	 */
	private int appId;

	public static RedeemManager getInstance() {
		return INSTANCE;
	}

	public void init(int appId, String appKey) {
		this.appId = appId;
	}

	public void onRoleLogin(Context context, String uid, String token, String roleId, int serverId) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("app_id", String.valueOf(appId));
		params.put("user_id", uid);
		params.put("token", token);
		params.put("role_id", roleId);
		params.put("server_id", String.valueOf(serverId));
		HttpUtil.post(context, "/redeem/rolelogin", params, new HttpUtil.Callback() {
			@Override
			public void onResult(int code, String msg, JSONObject body) {
				// The code and message are logged and dropped, so the caller never learns the
				// outcome.
				LogUtil.d("FatiguePlatform", "RedeemManager onRoleLogin code=" + code + " msg=" + msg);
			}
		});
	}
}
