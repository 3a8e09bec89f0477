/*
 * A single enum instance asks the user for an activation code in a modal dialog and has the server
 * activate it. openCdkeyCertify returns at once when disabled or when the context check fails.
 * Otherwise it collects app, channel, user and token into a parameter map and shows the dialog.
 * When 激活 is pressed it adds the trimmed code and posts to /cdkey/activate. Server code 0 reaches
 * cdkeyPass, and any other code, or cancel with -1002, reaches cdkeyFail. Both flags live on
 * INSTANCE, so every caller shares them.
 */
package com.brimemex.fatigue.cdkey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.util.ContextUtil;
import com.brimemex.fatigue.util.HttpUtil;
import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.fatigue.util.OneUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 带密 cdkey 激活：输入激活码，由服务器激活
 */
public enum CdkeyManager {
	INSTANCE;

	/**
	 * Defaults to true; when false, every call passes with code 0 and no dialog or request.
	 */
	private boolean enabled = true;
	/**
	 * Gates only the toast; the callback runs either way.
	 */
	private boolean showActivationResultToast = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setShowActivationResultToast(boolean isShowToast) {
		this.showActivationResultToast = isShowToast;
	}

	public void openCdkeyCertify(final Context context, int appId, int channelId, String appKey,
								 final IOpenCdkeyCetifyCallback callback) {
		// 未开启激活码验证时直接通过
		if (!enabled) {
			callback.cdkeyPass(0, "未开启激活码验证");
			return;
		}
		if (!ContextUtil.isContextValid("CdkeyManager", context)) {
			callback.cdkeyFail(-1002, "激活过程已取消。");
			return;
		}
		// User id and token are read when the dialog opens, not when 激活 is pressed.
		final Map<String, String> params = new LinkedHashMap<>();
		params.put("app_id", String.valueOf(appId));
		params.put("channel_id", String.valueOf(channelId));
		params.put("user_id", OneUtil.getUserId());
		params.put("token", OneUtil.getToken());
		final EditText input = new EditText(context);
		input.setHint("请输入激活码");
		new AlertDialog.Builder(context)
				.setTitle("激活码激活")
				.setView(input)
				.setCancelable(false)
				.setPositiveButton("激活", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A blank entry is still sent, trimmed to an empty value.
						params.put("cdkey", input.getText().toString().trim());
						HttpUtil.post(context, "/cdkey/activate", params, new HttpUtil.Callback() {
							@Override
							public void onResult(int code, String msg, JSONObject body) {
								LogUtil.d("FatiguePlatform", "CdkeyManager activate code=" + code + " msg=" + msg);
								if (showActivationResultToast) {
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								}
								// Only 0 counts as success; any other code, negative ones
								// included, goes to cdkeyFail with the server's message.
								if (code == 0) {
									callback.cdkeyPass(code, msg);
								} else {
									callback.cdkeyFail(code, msg);
								}
							}
						});
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel reports the same code and message as an invalid context, so
						// callers cannot tell the two apart.
						callback.cdkeyFail(-1002, "激活过程已取消。");
					}
				})
				.show();
	}
}
