/*
 * Forwards each push event from the base push receiver to Unity's OneSDKListener object as one
 * string whose prefix names the event. The four message events share send, which flattens the
 * PushCommand fields. The register result sends its error code and registration id instead.
 */
package com.brimemex.onesdk.demo;

import android.content.Context;

import com.tortatix.push.base.BaseSupportPushReceiver;
import com.tortatix.push.base.message.PushCommand;
import com.unity3d.player.UnityPlayer;

//推送事件转给Unity: "OneSDKListener" "SDKCallbackUnity" "push_<event>:..."
public class AppPushReceiver extends BaseSupportPushReceiver<Object> {
	/**
	 * Fields are joined as they are, e.g. push_message:subType=1,code=0,title=T,content=C, so the
	 * Unity side splits on the colon and the commas.
	 */
	private static void send(String key, PushCommand m) {
		UnityPlayer.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", key + ":subType=" + m.getSubType()
				+ ",code=" + m.getResultCode() + ",title=" + m.getTitle() + ",content=" + m.getContent());
	}

	@Override
	public void onReceiveNotification(Context context, PushCommand message) {
		send("push_notification", message);
	}

	@Override
	public void onReceiveNotificationClick(Context context, PushCommand message) {
		send("push_notification_click", message);
	}

	@Override
	public void onReceiveCommandResult(Context context, PushCommand message) {
		send("push_command", message);
	}

	@Override
	public void onReceiveMessage(Context context, PushCommand message) {
		send("push_message", message);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, String regId) {
		// The errorCode is passed through unchanged, for example push_register:code=0,regId=abc.
		UnityPlayer.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "push_register:code=" + errorCode + ",regId=" + regId);
	}
}
