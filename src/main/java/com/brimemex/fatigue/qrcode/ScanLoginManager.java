/*
 * Scans a PC login QR code and asks the server to confirm that login for the current account.
 * launchScanLogin gets a ticket from QrCodeManager. If the ticket is null or empty, it toasts and
 * reports false. Otherwise it posts app id, user, token and ticket to /scanlogin/confirm, toasts
 * the server message and reports success only for code 0.
 */
package com.brimemex.fatigue.qrcode;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.util.HttpUtil;
import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.fatigue.util.OneUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 扫码登录 PC 端：扫描 PC 的登录二维码，由服务器确认以当前账号登录
 */
public class ScanLoginManager {
	private static final ScanLoginManager INSTANCE = new ScanLoginManager();

	/**
	 * Set by init; until init runs, requests send app_id 0.
	 */
	private int appId;

	public static ScanLoginManager getInstance() {
		return INSTANCE;
	}

	public void init(int appId, String appKey) {
		this.appId = appId;
	}

	public void launchScanLogin(final Activity activity, final IScanLoginCallback callback) {
		QrCodeManager.getInstance().scanTicket(activity, new QrCodeManager.ITicketCallback() {
			@Override
			public void onTicket(String ticket) {
				if (TextUtils.isEmpty(ticket)) {
					Toast.makeText(activity, "未识别到登录二维码", Toast.LENGTH_SHORT).show();
					callback.iScanLoginCallback(false);
					return;
				}
				Map<String, String> params = new LinkedHashMap<>();
				params.put("app_id", String.valueOf(appId));
				// User id and token are read when the scan returns, not when it starts.
				params.put("user_id", OneUtil.getUserId());
				params.put("token", OneUtil.getToken());
				params.put("ticket", ticket);
				HttpUtil.post(activity, "/scanlogin/confirm", params, new HttpUtil.Callback() {
					@Override
					public void onResult(int code, String msg, JSONObject body) {
						LogUtil.d("FatiguePlatform", "ScanLoginManager confirm code=" + code + " msg=" + msg);
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						callback.iScanLoginCallback(code == 0);
					}
				});
			}
		});
	}
}
