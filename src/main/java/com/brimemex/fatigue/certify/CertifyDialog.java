/*
 * Shows a real-name form that the user cannot dismiss by cancelling; it holds tips text, a name
 * field and an ID number field. The form is submitted to /fatigue/certify with app, channel, user,
 * token, version and platform parameters. The submit button gets its own click listener after
 * show(), so the dialog stays open while the request runs and after a failure. Every server reply
 * goes to listener, with info parsed on success, and then a toast. Only code 0 dismisses the
 * dialog and reports 1 to callback. Cancel or an invalid context reports 0.
 */
package com.brimemex.fatigue.certify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimemex.fatigue.certify.listener.CertifyResultListener;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.util.ContextUtil;
import com.brimemex.fatigue.util.FatigueInfoUtil;
import com.brimemex.fatigue.util.HttpUtil;
import com.brimemex.fatigue.util.LogUtil;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SDK 自有的实名认证弹窗：填写姓名与身份证号，由服务器认证
 */
public class CertifyDialog {

	public static void show(final Context context, String appVersion, String sdkVersion, int platform, int appId,
							String appKey, int channelId, String userId, String oneToken, String wmAuthTips,
							final ISetCertifyIntentCallback callback, final CertifyResultListener listener) {
		// An invalid context reports not certified without showing anything.
		if (!ContextUtil.isContextValid("CertifyDialog", context)) {
			callback.setCertifyIntent(0);
			return;
		}
		final Map<String, String> params = new LinkedHashMap<>();
		params.put("app_id", String.valueOf(appId));
		params.put("channel_id", String.valueOf(channelId));
		params.put("user_id", userId);
		params.put("token", oneToken);
		params.put("app_version", appVersion);
		params.put("sdk_version", sdkVersion);
		params.put("platform", String.valueOf(platform));

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(40, 20, 40, 0);
		TextView tips = new TextView(context);
		tips.setText(wmAuthTips);
		final EditText name = new EditText(context);
		name.setHint("真实姓名");
		final EditText idCard = new EditText(context);
		idCard.setHint("身份证号");
		layout.addView(tips);
		layout.addView(name);
		layout.addView(idCard);

		final AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("实名认证")
				.setView(layout)
				.setCancelable(false)
				.setPositiveButton("提交", null)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						callback.setCertifyIntent(0);
					}
				})
				.create();
		// getButton returns the button only after show(), so the positive listener can only be
		// attached below. Replacing the button's own click handler is what keeps the dialog from
		// closing on submit.
		dialog.show();
		// 提交后等服务器结果，认证失败时弹窗不关闭，可以重新填写
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each submit overwrites name and id_card in the shared map, so a retry sends the
				// new entries with the same other parameters.
				params.put("name", name.getText().toString().trim());
				params.put("id_card", idCard.getText().toString().trim());
				HttpUtil.post(context, "/fatigue/certify", params, new HttpUtil.Callback() {
					@Override
					public void onResult(int code, String msg, JSONObject body) {
						LogUtil.d("FatiguePlatform", "CertifyDialog code=" + code + " msg=" + msg);
						FatigueManageBaseInfo info = null;
						// info stays null on failure or when data is missing; listener still
						// receives the code and message.
						if (code == 0 && body.optJSONObject("data") != null) {
							info = FatigueInfoUtil.fromJson(body.optJSONObject("data").toString(), FatigueManageBaseInfo.class);
						}
						listener.onResult(code, msg, info);
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						// After a failure the form stays up for another try and callback is not
						// called. It fires only on success here or on cancel.
						if (code == 0) {
							dialog.dismiss();
							callback.setCertifyIntent(1);
						}
					}
				});
			}
		});
	}
}
