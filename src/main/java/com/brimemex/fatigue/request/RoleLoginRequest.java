/*
 * Runs the anti-addiction check for a role entering a server and reports continue or forbid to a
 * FatigueResultCallback. create fixes the request path, and the constructor starts from
 * PreLoginRequest's base form fields and adds server_id and role_id. execute posts them through
 * HttpUtil and keeps the Call. The reply arrives on the main thread, where
 * PreLoginRequest.parseInfo turns it into info, a toast may show the notice, and the server's
 * timerClose flag is passed on.
 */
package com.brimemex.fatigue.request;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimemex.fatigue.callback.FatigueResultCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.util.HttpUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * 角色登陆的防沉迷检查请求：服务器给出继续或禁止游戏
 */
public class RoleLoginRequest {
	private final String path;
	private final Context context;
	private final Map<String, String> params;
	private final boolean hasToast;
	private final FatigueResultCallback callback;
	/**
	 * Kept from execute so the owner can cancel it; a canceled Call never invokes the callback.
	 */
	HttpUtil.Call call;

	RoleLoginRequest(String path, Context context, String appVersion, String sdkVersion, int platform, int appId,
					 int channelId, String userId, int serverId, String roleId, boolean hasToast, FatigueResultCallback callback) {
		this.path = path;
		this.context = context;
		// The returned map is extended right after, so it must be mutable; HttpUtil.post copies it
		// before sending.
		this.params = PreLoginRequest.params(appVersion, sdkVersion, platform, appId, channelId, userId);
		this.params.put("server_id", String.valueOf(serverId));
		this.params.put("role_id", roleId);
		this.hasToast = hasToast;
		this.callback = callback;
	}

	public static RoleLoginRequest create(Context context, String appVersion, String sdkVersion, int platform, int appId,
										  String appKey, int channelId, String userId, int serverId, String roleId,
										  boolean hasToast, FatigueResultCallback callback) {
		return new RoleLoginRequest("/fatigue/rolelogin", context, appVersion, sdkVersion, platform, appId, channelId,
				userId, serverId, roleId, hasToast, callback);
	}

	public void execute() {
		call = HttpUtil.post(context, path, params, new HttpUtil.Callback() {
			@Override
			public void onResult(int code, String msg, JSONObject body) {
				FatigueManageBaseInfo info = PreLoginRequest.parseInfo(code, body);
				// 出错时不拦住玩家，计时器继续，下一次心跳再检查
				if (info == null) {
					callback.continueGame(null, false);
					return;
				}
				boolean isTimerClose = body.optBoolean("timerClose");
				// Status 0 leads to continueGame and shows the break notice, and any other status
				// shows the banned reason; an empty text shows no toast.
				String notice = info.getStatus() == 0 ? info.getBreakNotice() : info.getBannedReason();
				if (hasToast && !TextUtils.isEmpty(notice)) {
					Toast.makeText(context, notice, Toast.LENGTH_LONG).show();
				}
				if (info.getStatus() == 0) {
					callback.continueGame(info, isTimerClose);
				} else {
					callback.fobidGame(info, isTimerClose);
				}
			}
		});
	}
}
