/*
 * Bridges a Unity game to the SDKs behind MainActivity: OneSDK lifecycle, account, payment and
 * role reporting, anti-addiction, QR login, the activity web view, sharing, push and analytics.
 * Every result goes back through send, usually from an SDK callback after the request has
 * returned. onCreate first shows the user terms, and only agreeing runs initSDKs, which sets up
 * OneSDK init, OneFunctionSDK, ActivitySDK, sharing and push. Role data comes from
 * MainActivity.getUserInfo and is synced into OneFunctionSDK and ActivitySDK before each OneSDK
 * submit.
 */
package com.brimemex.onesdk.demo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.fatigue.util.FatigueInfoUtil;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.bridge.ChannelBridgeAPIImpl;
import com.brimemex.onefunction.open.bridge.ChannelBridgeParam;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.oneshare.core.ShareComponent;
import com.brimemex.oneshare.core.ShareResultNotifier;
import com.brimemex.oneshare.open.ShareAction;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.push.base.PushClient;
import com.tortatix.push.base.SupportPushClientAgent;
import com.tortatix.push.core.huawei.HuaweiPushClient;
import com.tortatix.push.core.oppo.OppoSupportPushClient;
import com.tortatix.push.core.vivo.VivoPushClient;
import com.tortatix.push.core.xiaomi.XiaomiPushClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

//new SDK: joins the OneSDK core, user terms, OneFunctionSDK, ActivitySDK, share and push; answers go to
//Unity's "OneSDKListener" "SDKCallbackUnity" as "key:params"
public class AliSDKAgent {
	private static final String TAG = "AliSDKAgent";
	/**
	 * One shared no-op completion callback for the OneSDK calls whose completion is not reported
	 * to Unity.
	 */
	private static final IOneSDKAPICallback.ICompleteCallback NONE = new IOneSDKAPICallback.ICompleteCallback() {
		@Override
		public void onComplete() {
		}
	};

	/**
	 * The host Activity; it is the Context for every SDK call and also logs and messages Unity.
	 */
	private MainActivity mContext = null;
	/**
	 * Loaded once by AndroidTool.getSettings; absent properties read as null, and toInt turns a
	 * missing number into 0.
	 */
	private Properties mSettings;
	/**
	 * Holds the one JS action waiting for the game's answer; a newer action overwrites it, and
	 * answering clears it.
	 */
	private ResultCallBack mJsActionCallBack = null;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public AliSDKAgent(MainActivity activity) {
		mContext = activity;
		mSettings = AndroidTool.getSettings(activity);
	}

	private OneSDKAPI api() {
		return OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
	}

	/**
	 * Every result to Unity goes through here; for example, send("share", "code=0") delivers
	 * share:code=0.
	 */
	private void send(String key, String params) {
		mContext.LogPhone("SDKCallbackUnity " + key + ":" + params);
		mContext.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", key + ":" + params);
	}

	/**
	 * Adapts a OneSDK listener to Unity; for example, toUnity("login") receiving code 0 and msg ok
	 * sends login:code=0,msg=ok.
	 */
	private IOneSDKListener toUnity(final String key) {
		return new IOneSDKListener() {
			@Override
			public void onOneSDKListenerCallBack(int code, String msg) {
				send(key, "code=" + code + ",msg=" + msg);
			}
		};
	}

	/**
	 * Null, blank or non-numeric text gives 0 instead of throwing: " 12 " gives 12 and "abc" gives
	 * 0, and null fails at trim, where the exception is caught.
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		// DESUtil gets its key from the live.sign.key setting before any SDK starts.
		DESUtil.setKey(mSettings.getProperty("live.sign.key"));
		// GPU probe: the renderer reads GL_RENDERER once its surface exists
		mContext.addContentView(new MyGLSurfaceView(mContext), new ViewGroup.LayoutParams(1, 1));
		// OneSDK gets onCreate before the terms prompt, so its lifecycle starts even if the player
		// later declines.
		api().onesdkOnCreate(savedInstanceState, NONE);
		// 用户协议同意后才初始化各SDK
		OneFunctionSDK.extensionAPI().openUserTerm(mContext, new IExtensionCallback.IUserTermCallback() {
			@Override
			public void agree() {
				send("userterm", "result=agree");
				initSDKs();
			}

			@Override
			public void disagree() {
				send("userterm", "result=disagree");
				// Declining closes the Activity without initializing any other SDK.
				mContext.finish();
			}
		});
	}

	private void initSDKs() {
		// Init results reach Unity as init:code=..,msg=..; the OneFunctionSDK config is built from
		// app.id, app.key, app.version and channel.id, with toasts on.
		api().onesdkInit(mContext, toUnity("init"));
		OneFunctionSDK.initConfig(mContext, new FunctionConfig(toInt(mSettings.getProperty("app.id")),
				mSettings.getProperty("app.key"), mSettings.getProperty("app.version"), toInt(mSettings.getProperty("channel.id")),
				new FunctionConfig.ExtensionConfig(), new FunctionConfig.FatigueConfig(true)));
		// With an empty JSON, ActivitySDK gets only the settings-based sign info and the
		// listeners, a bar style of 0 and both booleans false.
		ActivitySDK.getInstance().init(activityConfig(new JSONObject()));
		// Unity gets code 0 on success, 2 on cancel, and otherwise the failure code with its
		// message.
		ShareResultNotifier.INSTANCE.setListener(new ShareResultNotifier.ShareResultListener() {
			@Override
			public void onShareSuccess() {
				send("share", "code=0");
			}

			@Override
			public void onShareCancel() {
				send("share", "code=2");
			}

			@Override
			public void onShareFailed(int code, String msg) {
				send("share", "code=" + code + ",msg=" + msg);
			}
		});
		ShareComponent.init(mContext);
		startPush();
	}

	// 推送: the first vendor client the device supports (小米总是支持), started through the handler chain
	private void startPush() {
		// The array order sets priority: the first client whose isSupported returns true is
		// started, and the later ones are skipped.
		PushClient[] clients = {new HuaweiPushClient(mContext), new VivoPushClient(mContext),
				new OppoSupportPushClient(mContext, mSettings.getProperty("push.oppo.app.key"), mSettings.getProperty("push.oppo.app.secret")),
				new XiaomiPushClient(mContext, mSettings.getProperty("push.xiaomi.app.id"), mSettings.getProperty("push.xiaomi.app.key"))};
		int i = 0;
		while (!clients[i].isSupported(mContext)) {
			i++;
		}
		SupportPushClientAgent.getInstance().startClient(mContext, clients[i], new SupportPushClientAgent.ResultCallback() {
			@Override
			public void onSuccess(PushClient pushClient) {
				// Success is only logged; Unity hears only about failures, as push_register.
				Log.i(TAG, "push client " + pushClient.getClass().getSimpleName());
			}

			@Override
			public void onFailed(int errorCode, String error) {
				send("push_register", "code=" + errorCode + ",msg=" + error);
			}
		});
	}

	// 活动SDK配置: the settings' app id and key, the channel, the JS action and close listeners; JSON keys on top
	private ActivityConfig activityConfig(JSONObject json) {
		ActivityConfig.Builder builder = new ActivityConfig.Builder()
				.addSignInfo(mSettings.getProperty("app.id"), mSettings.getProperty("app.key"))
				.setChannelId(mSettings.getProperty("channel.id"))
				.setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
					@Override
					public void onJsAction(String data, ResultCallBack callBack) {
						// Stored so ActivitySdkOnJsActionResultCallback can answer this action
						// later; a second action that arrives before the answer replaces it.
						mJsActionCallBack = callBack;
						send("activity_js_action", data);
					}
				})
				.setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
					@Override
					public void onWebClose() {
						send("activity_web_close", "");
					}
				});
		// fastjson returns null for a missing object, so an absent signInfo or headInfo is
		// skipped; their entries are added to the settings-based sign info.
		JSONObject sign = json.getJSONObject("signInfo");
		if (sign != null) {
			for (String key : sign.keySet()) {
				builder.addSignInfo(key, sign.getString(key));
			}
		}
		JSONObject head = json.getJSONObject("headInfo");
		if (head != null) {
			for (String key : head.keySet()) {
				builder.addHeadInfo(key, head.getString(key));
			}
		}
		if (json.containsKey("webSecurityDomains")) {
			// The JSON array becomes a String array; for example, ["a.com","b.com"] gives two
			// domains.
			builder.setWebSecurityDomains(json.getJSONArray("webSecurityDomains").toJavaList(String.class).toArray(new String[0]));
		}
		// width alone triggers setSize, and a missing height then reads as 0; the same holds for x
		// without y.
		if (json.containsKey("width")) {
			builder.setSize(json.getIntValue("width"), json.getIntValue("height"));
		}
		if (json.containsKey("x")) {
			builder.setPosition(json.getIntValue("x"), json.getIntValue("y"));
		}
		if (json.containsKey("mediaId")) {
			builder.setMediaId(json.getString("mediaId"));
		}
		// These three are set on every build and fall back to 0 and false when their keys are
		// absent.
		return builder.setBarStyle(json.getIntValue("barStyle"))
				.setCanTouchOutside(json.getBooleanValue("canTouchOutside"))
				.setSupportZoom(json.getBooleanValue("supportZoom"))
				.build();
	}

	//------------------------------生命周期------------------------------
	public void onStart() {
		// OneFunctionSDK only hears start and stop, while OneSDK gets every lifecycle event.
		api().onesdkOnStart(NONE);
		OneFunctionSDK.onStart();
	}

	public void onRestart() {
		api().onesdkOnRestart(NONE);
	}

	public void onResume() {
		api().onesdkOnResume(NONE);
	}

	public void onPause() {
		api().onesdkOnPause(NONE);
	}

	public void onStop() {
		api().onesdkOnStop(NONE);
		OneFunctionSDK.onStop();
	}

	/**
	 * OneSDK gets onDestroy before it is released, and ActivitySDK is released after both.
	 */
	public void onDestroy() {
		api().onesdkOnDestroy(NONE);
		api().onesdkRelease(NONE);
		ActivitySDK.getInstance().release();
	}

	public void onAttachedToWindow() {
		mContext.LogPhone("AliSDKAgent onAttachedToWindow");
	}

	public void onDetachedFromWindow() {
		mContext.LogPhone("AliSDKAgent onDetachedFromWindow");
	}

	public void onSaveInstanceState(Bundle outState) {
		api().onesdkOnSaveInstanceState(outState, NONE);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		api().onesdkOnRestoreInstanceState(savedInstanceState, NONE);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		api().onesdkOnConfigurationChanged(newConfig, NONE);
	}

	public void onNewIntent(Intent intent) {
		api().onesdkOnNewIntent(intent, NONE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// OneSDK sees the result first, then the same intent goes to ShareComponent.
		api().onesdkOnActivityResult(requestCode, resultCode, data, NONE);
		// QQ分享结果
		ShareComponent.handleResult(data);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		api().onesdkOnRequestPermissionsResult(requestCode, permissions, grantResults, NONE);
	}

	// 返回键: the channel's exit view
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns whatever OneSDK reports for the key. When OneSDK calls onChannelHasExitView,
		// Unity gets exit:code=0, the Activity finishes and the process is killed at once.
		return api().onesdkOnKeyDown(keyCode, event, new IOneSDKAPICallback.IExitCallback() {
			@Override
			public void onChannelHasExitView() {
				send("exit", "code=0");
				mContext.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	//------------------------------账号------------------------------
	public void Login() {
		api().onesdkLogin(toUnity("login"));
	}

	public void Logout() {
		api().onesdkLogout(toUnity("logout"));
	}

	public void Exit() {
		// Builds a back-key press so that Exit takes the same channel exit path as the hardware
		// key.
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	public boolean IsHasLogin() {
		return api().onesdkHasLogin();
	}

	public boolean IsSDKInit() {
		return api().onesdkHasInit();
	}

	public int GetLoginCount() {
		return api().onesdkGetLoginCount();
	}

	public int GetChannelId() {
		return api().onesdkGetChannelId();
	}

	// Unity ready: the init state it may have missed
	public void UnityInitFinished() {
		// Each flag is 1 or 0; for example, init=1,login=0 after init but before login.
		send("init_state", "init=" + (IsSDKInit() ? 1 : 0) + ",login=" + (IsHasLogin() ? 1 : 0));
	}

	//------------------------------支付------------------------------
	// money: 分
	public void Pay(String payUrl, int money, String productId, String platformName, String productName,
					String callbackInfo, String serverID) {
		// The order takes the price, product and callback data from the arguments, and the server
		// name and role from getUserInfo; the result reaches Unity as pay.
		mContext.LogPhone("Pay payUrl=" + payUrl + " platformName=" + platformName);
		OneSDKUserInfo user = mContext.getUserInfo();
		OneSDKOrderParams params = new OneSDKOrderParams();
		params.setPrice(money);
		params.setProductId(productId);
		params.setProductName(productName);
		params.setCallbackInfo(callbackInfo);
		params.setServerId(serverID);
		params.setServerName(user.getZoneName());
		params.setRoleId(user.getRoleId());
		params.setRoleName(user.getRoleName());
		api().onesdkPay(params, toUnity("pay"));
	}

	//------------------------------角色上报------------------------------
	private void submit(final int type) {
		// Syncing first gives both SDKs the current role data before OneSDK receives the report;
		// Unity gets submit_user_info with the type once OneSDK completes.
		UpdateGameInfo();
		api().onesdkSubmitUserInfo(type, mContext.getUserInfo(), new IOneSDKAPICallback.ICompleteCallback() {
			@Override
			public void onComplete() {
				send("submit_user_info", "type=" + type);
			}
		});
	}

	public void SubmitUserInfo_LOGIN(String userInfo) {
		mContext.LogPhone("SubmitUserInfo_LOGIN " + userInfo);
		// The submitted data comes from getUserInfo, not from the userInfo text.
		submit(OneSDKChannelBase.SUBMIT_ENTER_SERVER);
	}

	public void SubmitUserInfo_LOGIN_ERROR(String userInfo) {
		mContext.LogPhone("SubmitUserInfo_LOGIN_ERROR " + userInfo);
		// A failed role login is not submitted to OneSDK; it is recorded as a role_login_error
		// event whose info field holds the raw text, as in {"info":"..."}.
		LogEvent("role_login_error", JSON.toJSONString(java.util.Collections.singletonMap("info", userInfo)));
	}

	public void SubmitUserInfo_CREATE_ROLE(String userInfo) {
		mContext.LogPhone("SubmitUserInfo_CREATE_ROLE " + userInfo);
		submit(OneSDKChannelBase.SUBMIT_CREATE_ROLE);
	}

	public void SubmitUserInfo_ROLE_LEVEL_CHANGE() {
		submit(OneSDKChannelBase.SUBMIT_LEVEL_UP);
	}

	public void SubmitUserInfo_ROLE_EXIT() {
		submit(OneSDKChannelBase.SUBMIT_EXIT_SERVER);
	}

	// 角色数据(getUserInfo)同步给 OneFunctionSDK 与 ActivitySDK
	public void UpdateGameInfo() {
		OneSDKUserInfo user = mContext.getUserInfo();
		// The getLv and getVip text goes through toInt here, so non-numeric values become 0, while
		// ActivitySDK below gets the text unchanged.
		OneFunctionSDK.setGameUserInfo(mContext, new GameUserInfo(api().onesdkGetUserId(), api().onesdkGetToken(),
				user.getRoleId(), user.getZoneId(), toInt(user.getLv()), toInt(user.getVip())));
		com.tortatix.activity.models.GameUserInfo info = new com.tortatix.activity.models.GameUserInfo();
		info.appId = mSettings.getProperty("app.id");
		info.uid = api().onesdkGetUserId();
		info.token = api().onesdkGetToken();
		// serviceId takes text, so the zone id is converted.
		info.serviceId = String.valueOf(user.getZoneId());
		info.serviceName = user.getZoneName();
		info.roleId = user.getRoleId();
		info.roleName = user.getRoleName();
		info.roleLevel = user.getLv();
		info.roleVip = user.getVip();
		ActivitySDK.getInstance().setGameUserInfo(mContext, info);
	}

	//------------------------------数据上报------------------------------
	public void LogEvent(String eventName, String map) {
		// An empty or null map sends the event with no parameters; any other text must be a JSON
		// object, for example {"level":"3"}.
		Map<String, Object> params = TextUtils.isEmpty(map) ? new HashMap<String, Object>() : JSON.parseObject(map);
		DfgaPlatform.getInstance().uploadEventWithoutTaskId(mContext, eventName, params);
	}

	public void LogEventOnlyName(String eventName) {
		LogEvent(eventName, null);
	}

	//------------------------------防沉迷------------------------------
	public void FatigueBeforeRoleLogin(String userId) {
		mContext.LogPhone("FatigueBeforeRoleLogin userId=" + userId);
		// The info arrives through the callback and goes to Unity as JSON under
		// fatigue_before_role_login.
		OneFunctionSDK.fatigueAPI().beforeRoleLogin(mContext, new IFatigueCallback.IPreLoginCallback() {
			@Override
			public void getFatigueManageBaseInfo(FatigueBaseInfo fatigueBaseInfo) {
				send("fatigue_before_role_login", FatigueInfoUtil.toJsonString(fatigueBaseInfo));
			}
		});
	}

	public void FatigueAfterRoleLogin(String roleName, int roleLevel, String serverID) {
		OneSDKUserInfo user = mContext.getUserInfo();
		// Role data is refreshed first with the caller's server id and roleLevel, so the check
		// runs for this role; vip still comes from getUserInfo.
		OneFunctionSDK.setGameUserInfo(mContext, new GameUserInfo(api().onesdkGetUserId(), api().onesdkGetToken(),
				user.getRoleId(), toInt(serverID), roleLevel, toInt(user.getVip())));
		OneFunctionSDK.fatigueAPI().afterRoleLogin(mContext, new IFatigueCallback.IFatigueCheckCallback() {
			@Override
			public void continueGame(FatigueBaseInfo fatigueBaseInfo) {
				send("fatigue_check", "result=continue,info=" + FatigueInfoUtil.toJsonString(fatigueBaseInfo));
			}

			@Override
			public void forbidGame(FatigueBaseInfo fatigueBaseInfo) {
				send("fatigue_check", "result=forbid,info=" + FatigueInfoUtil.toJsonString(fatigueBaseInfo));
			}
		});
	}

	public void FatigueAfterRoleLogout() {
		// Neither this nor FatigueClearCache reports anything back to Unity.
		OneFunctionSDK.fatigueAPI().afterRoleLogout();
	}

	public void FatigueClearCache() {
		OneFunctionSDK.fatigueAPI().clearFatigueManageBaseInfo();
	}

	//------------------------------扫码登录------------------------------
	// 登录后才可扫码登录PC端
	public void IsShowQrCodeScan() {
		// show=1 is sent only while an account is logged in.
		send("qrcode_scan", "show=" + (IsHasLogin() ? 1 : 0));
	}

	public void ScanBusiness() {
		OneFunctionSDK.extensionAPI().launchPCScanLogin(mContext, new IExtensionCallback.IScanLoginCallback() {
			@Override
			public void iScanLoginCallback(boolean isSuccess) {
				send("scan_login", "success=" + (isSuccess ? 1 : 0));
			}
		});
	}

	public void ScanBusinessAllPlatform(String param) {
		mContext.LogPhone("ScanBusinessAllPlatform param=" + param);
		// Runs the same PC scan login as ScanBusiness, so the result reaches Unity as scan_login.
		ScanBusiness();
	}

	public void OpenComplianceOnWebView() {
		OneFunctionSDK.extensionAPI().openComplianceOnWebView(mContext);
	}

	//------------------------------活动SDK------------------------------
	public void ActivitySdkShowWMWebViewWithUrl(String url) {
		ActivitySDK.getInstance().showWebViewWithUrl(mContext, url);
	}

	public void ActivitySdkCloseWebView() {
		ActivitySDK.getInstance().close();
	}

	public void ActivitySdkNativeToJs(String params, String callback) {
		// With no callback name the params go to nativeToJs on their own; otherwise the callback
		// name comes first.
		if (TextUtils.isEmpty(callback)) {
			ActivitySDK.getInstance().nativeToJs(params);
		} else {
			ActivitySDK.getInstance().nativeToJs(callback, params);
		}
	}

	// 游戏对 JS action 的应答, 在主线程回给页面
	public void ActivitySdkOnJsActionResultCallback(final String code, final String msg) {
		// Taking and clearing the stored callback first means each JS action is answered once; a
		// second answer finds null and is only logged.
		final ResultCallBack callBack = mJsActionCallBack;
		mJsActionCallBack = null;
		if (callBack == null) {
			mContext.LogPhone("ActivitySdkOnJsActionResultCallback: no JS action waiting");
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// code and msg stay strings in the result map, for example {code=0, msg=ok}.
				HashMap<String, Object> result = new HashMap<String, Object>();
				result.put("code", code);
				result.put("msg", msg);
				callBack.onResultMap(result);
			}
		});
	}

	public void ActivitySdkSetConfig(String param) {
		// Re-initializes ActivitySDK from the settings, with param's JSON keys applied on top.
		ActivitySDK.getInstance().init(activityConfig(JSON.parseObject(param)));
	}

	public void ActivitySdkClearConfig() {
		// Releases ActivitySDK; a later ActivitySdkSetConfig initializes it again.
		ActivitySDK.getInstance().release();
	}

	//------------------------------分享------------------------------
	// shareType: 平台(3 QQ, 4 QQ空间, 5 哔哩哔哩); shareSubType: 内容类型(102 图片, 103 网页)
	public void Share(String title, String content, String iconPath, int shareType, String shareSubType) {
		// shareSubType arrives as text and becomes 0 if it is not numeric.
		ShareAction action = new ShareAction(shareType, toInt(shareSubType));
		action.setTitle(title);
		action.setDescription(content);
		action.setText(content);
		// A path starting with http is treated as a web image, and anything else, null included,
		// as a local file path.
		if (iconPath != null && iconPath.startsWith("http")) {
			action.setImageWebPath(iconPath);
		} else {
			action.setImageLocalPath(iconPath);
		}
		ShareComponent.share(action);
	}

	//------------------------------通用接口------------------------------
	public void SDKCommonCallFunction(String API, String content) {
		mContext.LogPhone("SDKCommonCallFunction API=" + API + " content=" + content);
		// AgreeUserTerm goes to the channel bridge and reports code 0 straight away. Other APIs
		// run through OneSDK only when it supports them, replying under common_call_ plus the API
		// name, and the rest report code -1.
		if ("AgreeUserTerm".equals(API)) {
			ChannelBridgeAPIImpl.getInstance().commonCallFunction(API, new ChannelBridgeParam());
			send("common_call", "api=" + API + ",code=0");
		} else if (api().onesdkCommonIsSupportFunction(API)) {
			api().onesdkCommonCallFunction(API, new OneSDKParam(), toUnity("common_call_" + API));
		} else {
			send("common_call", "api=" + API + ",code=-1,msg=not supported");
		}
	}

	// 应用宝: not on this channel
	public void IsNeedShowYYB() {
		send("yyb", "need=0");
	}

	public void ShowYYB() {
		// The reply includes the channel id; for example, channel 5 gives show=0,msg=not supported
		// on channel 5.
		send("yyb", "show=0,msg=not supported on channel " + GetChannelId());
	}

	public void SyncPhoneInfoToUnity() {
		// notch is sent as 1 or 0, and gpu is read from MyGLSurfaceView.gpu, which the probe view
		// added in onCreate feeds.
		send("phone_info", "manufacturer=" + Build.MANUFACTURER + ",model=" + Build.MODEL
				+ ",android=" + Build.VERSION.SDK_INT + ",ram=" + AndroidTool.getTotalRamInt(mContext)
				+ ",notch=" + (NotchScreenTool.isNotch(mContext) ? 1 : 0) + ",gpu=" + MyGLSurfaceView.gpu);
	}
}
