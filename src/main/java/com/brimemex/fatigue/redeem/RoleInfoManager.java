/*
 * A singleton fetches the account's roles for one server, or for all servers with -1, from
 * /redeem/roles. It parses the whole reply into UserRoleInfoResult and passes its data list along
 * with the code and message.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.redeem.open.IGetUserRoleInfoCallback;
import com.brimemex.fatigue.util.FatigueInfoUtil;
import com.brimemex.fatigue.util.HttpUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 账号在当前应用的游戏角色列表
 */
public class RoleInfoManager {
	private static final RoleInfoManager INSTANCE = new RoleInfoManager();

	private int appId;

	public static RoleInfoManager getInstance() {
		return INSTANCE;
	}

	public void init(int appId, String appKey) {
		this.appId = appId;
	}

	/**
	 * @param serverId 区服id，-1 为全部区服
	 */
	public void getUserRoleInfoList(Context context, String uid, String token, int serverId, final IGetUserRoleInfoCallback callback) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("app_id", String.valueOf(appId));
		params.put("user_id", uid);
		params.put("token", token);
		params.put("server_id", String.valueOf(serverId));
		HttpUtil.post(context, "/redeem/roles", params, new HttpUtil.Callback() {
			@Override
			public void onResult(int code, String msg, JSONObject body) {
				// The list is null when there is no body, when parsing yields null or when data is
				// absent. The code and message pass through unchanged, so callers need to check
				// both.
				UserRoleInfoResult result = body == null ? null : FatigueInfoUtil.fromJson(body.toString(), UserRoleInfoResult.class);
				callback.onGetUserRoleInfo(code, msg, result == null ? null : result.data);
			}
		});
	}
}
