package com.brimemex.fatigue.qrcode;

import android.app.Activity;
import android.net.Uri;

import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.stubdevice.QrCamera;

/**
 * 扫描 PC 端的登录二维码（brimemex://scanlogin?ticket=...），取出其中的 ticket
 */
public class QrCodeManager {
	private static final QrCodeManager INSTANCE = new QrCodeManager();

	public interface ITicketCallback {
		/**
		 * @param ticket 二维码中的登录 ticket，取消或不是登录二维码时为 null
		 */
		void onTicket(String ticket);
	}

	public static QrCodeManager getInstance() {
		return INSTANCE;
	}

	public void init(int appId, String appKey) {
		LogUtil.d("FatiguePlatform", "QrCodeManager init appId=" + appId);
	}

	public void scanTicket(Activity activity, final ITicketCallback callback) {
		QrCamera.read(activity, new QrCamera.Reader() {
			@Override
			public void onRead(String text) {
				LogUtil.d("FatiguePlatform", "QrCodeManager read " + text);
				Uri uri = text == null ? null : Uri.parse(text);
				// Scheme and host must match exactly and are compared case-sensitively. A matching
				// URI that has no ticket parameter still yields null.
				if (uri != null && "brimemex".equals(uri.getScheme()) && "scanlogin".equals(uri.getHost())) {
					callback.onTicket(uri.getQueryParameter("ticket"));
				} else {
					callback.onTicket(null);
				}
			}
		});
	}
}
