/*
 * Acts as the Android host activity for a Unity game and as the Java entry point the game calls
 * into. Most public methods hand the call to a helper object and skip it when that helper is null.
 * The main helper is the agent field; others cover camera, brightness, push, cloud storage, live
 * and haptics. Results go back to Unity through UnitySendMessage, mostly to the OneSDKListener
 * object. Init builds the helpers once from onCreate, and most lifecycle callbacks are then
 * relayed to the agent. Role data, the chosen display mode, the last battery level and the memory
 * timer are kept in fields between calls.
 */
package com.brimemex.onesdk.demo;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.devices.hapticskit.HapticsKit;
import com.huawei.devices.hapticskit.HapticsKitAdapter;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.permission.PermissionData;
import com.brimemex.permission.PermissionsUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Nearly every SDK-facing method switches on the constant SDKTYPE_ONE, so the case 1 branch is
 * always the one taken. Helpers stay null when onCreate finishes early, which is why most calls
 * check for null before forwarding.
 */
public class MainActivity extends UnityPlayerActivity {
	private static final String TAG = "alexdoe_android_log";
	/**
	 * Value 1 selects the agent path. LogEvent and LogEventOnlyName take the type from their
	 * caller and do nothing for any other value.
	 */
	private static final int SDKTYPE_ONE = 1;//新包new SDK
	/**
	 * While true, every LogPhone message is written to logcat under TAG at info level.
	 */
	private static boolean isLogcat = true;

	/**
	 * Replaced by each intent that arrives through onNewIntent, after the agent has seen it.
	 */
	private Intent onHomeIntent;

	/**
	 * Same object as this. Anonymous Runnable and callback classes pass it to helpers and to
	 * PermissionsUtils as the context.
	 */
	private MainActivity mContext = this;

	/**
	 * Filled in Init from the application context. It stays empty when onCreate finishes before
	 * Init runs.
	 */
	private String packetName = "";
	//new SDK的AliSDKAgent实例
	private AliSDKAgent mAliSDKAgent = null;
	/**
	 * These helpers are created once in Init and never replaced. When onCreate ends early they
	 * remain null.
	 */
	private PhoneCamera mPhoneCamera = null;
	private BrightManager mBrightManager = null;
	private XgPushSDK mXgPush = null;
	private AliYunSDK mAliyun = null;
	private WebViewActivity webdialog = null;
	private RecordVideoDialog recordVideoDialog = null;
	private LiveSDK mLiveSDK = null;
	
	/**
	 * Set only when the main version read from the ro.build.version.emui property is 9 or more.
	 * Both haptics methods check both fields before use.
	 */
	private HapticsKit mHapKit = null;
	private HapticsKitAdapter mHapAdapter = null;
    
	/**
	 * Mode id chosen by SetDeviceFPS, where 0 means none chosen yet. onResume writes any nonzero
	 * value back into the window attributes each time the activity resumes.
	 */
	private int preferredDisplayModeId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogPhone("---- onCreate = ");
		super.onCreate(savedInstanceState);

		// If the activity is not the root of its task and the intent is the launcher's MAIN
		// intent, it finishes without calling Init, which leaves every helper field null. Other
		// intents reaching a non-root instance still go through Init.
		if (!isTaskRoot()) {// 不是任务栈根且由桌面启动时直接结束
			LogPhone("MainActivity is not task root, finish()!");
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
		}
		
		Init(savedInstanceState);
	}

	// 初始化
	private void Init(Bundle savedInstanceState) {
		// The order matters. Bomb runs first, so a device under its RAM limit is killed before any
		// SDK is touched. Then come the agent (which also gets the saved state), push, camera,
		// brightness, storage and live helpers.
		packetName = getApplicationContext().getPackageName();
		LogPhone("---- packetName = " + packetName);

		LogPhone("a Init = 1");
		Bomb();
		LogPhone("a Init = 2");
		mAliSDKAgent = new AliSDKAgent(mContext);
		LogPhone("a Init = 3");
		mAliSDKAgent.onCreate(savedInstanceState);
		LogPhone("a Init = 4");
		LogPhone("a Init = 5");
		mXgPush = new XgPushSDK(mContext);
		LogPhone("a Init = 6");
		LogPhone("a Init = 7");
		mPhoneCamera = new PhoneCamera(mContext);
		LogPhone("a Init = 8");
		mBrightManager = new BrightManager(mContext);
		LogPhone("a Init = 9");
		mAliyun = new AliYunSDK(mContext);
		LogPhone("a Init = 10");
        mLiveSDK = new LiveSDK(mContext);
		LogPhone("a Init = 11");

		LogPhone(" a Init end ");
		// A null property skips haptics. A value of EmotionUI_10.0.0 becomes 10.0.0, splits on
		// dots, and main version 10 passes the check. An empty or non-numeric first piece fails to
		// parse and leaves main_version at 0, so haptics stay off.
		String emui_version = getEMUI();
		if(emui_version != null){
			emui_version = emui_version.replace("EmotionUI_","");
			String[] emui_version_number = emui_version.split("\\.");
			int main_version = 0;
			try{
				main_version = Integer.parseInt(emui_version_number[0]);
			}
			catch (Exception e){
				LogPhone("Emui version exception");
				e.printStackTrace();
			}
			if(main_version >= 9){
				mHapKit = new HapticsKit(this);
				// The adapter returned here is what GetHWHapticsGradeValue and
				// SetHWHapticsGradeValue read and write.
				mHapAdapter = mHapKit.initialize(1);
			}
		}
	}

	/**
	 * Reads the property through reflection on the hidden android.os.SystemProperties.get(String).
	 * The static method ignores the receiver passed to invoke. Any exception is printed and null
	 * is returned.
	 */
	public String getEMUI(){
		String emui = null;
		try{
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method method = clz.getDeclaredMethod("get", String.class);
			emui = (String) method.invoke(clz, "ro.build.version.emui");
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return emui;
	}

	/**
	 * Like the other agent wrappers below, it forwards only when the agent exists and is a silent
	 * no-op otherwise.
	 */
	public void Login() {
		LogPhone("Android Login()");
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if (mAliSDKAgent != null) {
					mAliSDKAgent.Login();
				}
				break;
		}
	}

	/**
	 * Forwards to the agent's Logout when the agent exists.
	 */
	public void Logout() {
		LogPhone("Android Logout()");
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if (mAliSDKAgent != null) {
					mAliSDKAgent.Logout();
				}
				break;
		}
	}

	/**
	 * Forwards to the agent's Exit. Nothing here finishes the activity itself.
	 */
	public void Exit() {
		LogPhone("Android Exit()");
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if (mAliSDKAgent != null) {
					mAliSDKAgent.Exit();
				}
				break;
		}
	}

	/**
	 * No return value: anything the agent learns has to reach the game by its own means.
	 */
	public void IsShowQrCodeScan() {
		LogPhone("IsShowQrCodeScan()");
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if (mAliSDKAgent != null) {
					mAliSDKAgent.IsShowQrCodeScan();
				}
				break;
		}
	}

	public void ScanBusiness() {
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if (mAliSDKAgent != null) {
					mAliSDKAgent.ScanBusiness();
				}
				break;
		}
	}

	/**
	 * The parameter string goes to the agent unchanged.
	 */
	public void ScanBusinessAllPlatform(String param) {
		LogPhone("ScanBusiness() param = " + param);
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if (mAliSDKAgent != null) {
					mAliSDKAgent.ScanBusinessAllPlatform(param);
				}
				break;
		}
	}

	/**
	 * Without an agent this returns false, just as IsSDKInit returns false and GetLoginCount
	 * returns 0 below.
	 */
	public boolean IsHasLogin() {
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if (mAliSDKAgent != null) {
					return mAliSDKAgent.IsHasLogin();
				}
				break;
		}
		return false;
	}

	public boolean IsSDKInit() {

		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if (mAliSDKAgent != null) {
					return mAliSDKAgent.IsSDKInit();
				}
				break;
		}
		return false;
	}

	public int GetLoginCount() {
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if (mAliSDKAgent != null) {
					return mAliSDKAgent.GetLoginCount();
				}
				break;
		}
		return 0;
	}

	/**
	 * Returns the package name cached by Init, or an empty string if Init never ran.
	 */
	public String GetPacketName() {
		return packetName;
	}

	/**
	 * Lets the agent know the Unity side has finished starting.
	 */
	public void UnityInitFinished() {
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if (mAliSDKAgent != null) {
					mAliSDKAgent.UnityInitFinished();
				}
				break;
		}
	}

	//重启app
	public void ReStart() {
		// Schedules a relaunch of this activity through AlarmManager and then ends the process.
		// The alarm is held by the system, so it fires after the process is gone.
		Intent mStartActivity = new Intent(mContext, MainActivity.class);
		int mPendingIntentId = 123456;
		// FLAG_CANCEL_CURRENT drops any pending intent left from an earlier call with the same
		// request code. FLAG_IMMUTABLE is required for PendingIntents from API 31 on.
		PendingIntent mPendingIntent = PendingIntent.getActivity(mContext,
				mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// An RTC alarm one second ahead does not wake the device, so a sleeping device delays the
		// relaunch until it wakes.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
		// Exiting right after set means no later line of this method or of onDestroy runs.
		System.exit(0);
	}

	@Override
	protected void onStart() {
		// Each lifecycle override below calls the superclass first and then relays the same call
		// to the agent if it exists.
		super.onStart();
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onStart();
				}
				break;
		}
	}

	/**
	 * Window attach and detach are relayed as well, after the superclass handles them.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onAttachedToWindow();
				}
				break;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onDetachedFromWindow();
				}
				break;
		}
	}

	/**
	 * Pausing is relayed after the Unity superclass has paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		switch (SDKTYPE_ONE){
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onPause();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onResume();
				}
				break;
		}

		//恢复之前设置的显示模式(帧率)
		LogPhone("Android onResume ");
		// Display modes need API 23. The field is only nonzero after SetDeviceFPS ran, and
		// updateViewLayout applies the changed attributes to the decor view's window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && preferredDisplayModeId != 0) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if(lp != null) {
				lp.preferredDisplayModeId = preferredDisplayModeId;
				getWindowManager().updateViewLayout(getWindow().peekDecorView(), lp);

				LogPhone("OnResume set Android preferredDisplayModeId " + preferredDisplayModeId);
			}
		}
	}

	/**
	 * The agent writes its own state into the same bundle after the superclass.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onSaveInstanceState(outState);
				}
				break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onRestoreInstanceState(savedInstanceState);
				}
				break;
		}
	}

	/**
	 * Configuration changes reach the agent after the superclass has handled them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onConfigurationChanged(newConfig);
				}
				break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onRestart();
				}
				break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onStop();
				}
				break;
		}
	}
    
	@Override
	protected void onDestroy() {
		// Teardown order: first the agent, then the VGB client is closed, the memory timer is
		// stopped and the battery receiver is released, and only then super.onDestroy.
		Log.i(TAG, "Android onDestroy 11 " + ((mAliSDKAgent != null) ? "1" : "0"));
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					Log.i(TAG, "Android onDestroy 2");
					mAliSDKAgent.onDestroy();
				}
				break;
		}
		VGBClient.getInstance().close();
		// Passing false cancels the timer so SyncMemory stops posting messages after destruction.
		DebugMemory(false);
		// The flag guards the call because unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		if (batteryRegistered) {
			unregisterReceiver(mBatInfoReceiver);
		}
		Log.i(TAG, "Android onDestroy 3");
		super.onDestroy();
		Log.i(TAG, "Android onDestroy 4");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The agent's answer decides whether the key is consumed. Without an agent the method
		// returns false and the superclass is not called.
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					return mAliSDKAgent.onKeyDown(keyCode, event);
				}
				break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the agent, the camera helper, the web dialog if one was opened,
		// PermissionsUtils, and finally the superclass.
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onActivityResult(requestCode, resultCode, data);
				}
				break;
		}
		mPhoneCamera.onActivityResult(requestCode, resultCode, data);
		if( webdialog!=null ){
			webdialog.onActivityResult(requestCode, resultCode, data);
		}
		//权限回调
		PermissionsUtils.getInstance().onActivityResult(mContext, requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to the camera helper first, then the agent, then PermissionsUtils.
		mPhoneCamera.onRequestPermissionsResult(requestCode,permissions,grantResults);
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
				break;
		}
		//权限回调
		PermissionsUtils.getInstance().onRequestPermissionsResult(mContext,requestCode,permissions,grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.onNewIntent(intent);
				}
				break;
		}

		this.onHomeIntent = intent;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On regaining focus the brightness helper reapplies its state. The call already runs on
		// the UI thread, so runOnUiThread runs the Runnable at once.
		if (hasFocus && mBrightManager != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mBrightManager.onResume();
				}
			});
		}
	}

	/*************************************************************************************
     * 以下代码为SDK的支付接口实现
	 *************************************************************************************/
	//支付接口父方法
	public void Pay(String payUrl, int money, String productId, String platformName, String productName,
					String callbackInfo, String serverID){
		// All payment parameters go to the agent unchanged and in the same order.
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.Pay(payUrl, money, productId, platformName, productName, callbackInfo, serverID);
				}
				break;
		}
	}
	/*************************************************************************************
     * 支付接口实现结束
	 *************************************************************************************/

	/*************************************************************************************
     * 以下代码为sdk回调以及log记录上报接口
	 *************************************************************************************/
	public void SubmitUserInfo_LOGIN(String userInfo) {
		// This method and the other SubmitUserInfo methods below log and forward. Each userInfo
		// string reaches the agent unchanged.
		Log.i(TAG, "SyncUserInfo_LOGIN begin");
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.SubmitUserInfo_LOGIN(userInfo);
				}
				break;
		}
	}

	public void SubmitUserInfo_LOGIN_ERROR(String userInfo) {
		LogPhone("SubmitUserInfo_LOGIN_ERROR begin");
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.SubmitUserInfo_LOGIN_ERROR(userInfo);
				}
				break;
		}
	}

	public void SubmitUserInfo_CREATE_ROLE(String userInfo) {
		Log.i(TAG, "SubmitUserInfo_CREATE_ROLE begin");
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.SubmitUserInfo_CREATE_ROLE(userInfo);
				}
				break;
		}
	}

	public void SubmitUserInfo_ROLE_LEVEL_CHANGE() {
		Log.i(TAG, "SubmitUserInfo_ROLE_LEVEL_CHANGE begin");
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.SubmitUserInfo_ROLE_LEVEL_CHANGE();
				}
				break;
		}
	}

	public void SubmitUserInfo_ROLE_EXIT() {
		Log.i(TAG, "SubmitUserInfo_ROLE_EXIT begin");
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.SubmitUserInfo_ROLE_EXIT();
				}
				break;
		}
	}

	/**
	 * These start as placeholder values until SyncUserInfo overwrites them. getUserInfo copies
	 * them into each OneSDKUserInfo it builds.
	 */
	String mRoleId = " ";
	String mRoleName = " ";
	String mLv = " ";
	int mZoneId = 0;
	String mZoneName = " ";
	String mPartyName = " ";
	String mBalance = "";
	String mVip = "0";
	String mRoleCreateTime = " ";

	/**
	 * Filled by SyncUserInfo2. Of these, getUserInfo reads only mFight, which it reports as the
	 * combatValue extended field.
	 */
	String mZoneIdStr = "";
	String mUnionId = "0";
	String mProfessionId = "0";
	String mProfessionName = "无";
	String mSex = "无";
	String mFight = "0";
	String mUnionTitleId = "0";
	String mUnionTitleName = "无";
	String mFriendList = "无";

	public void SyncUserInfo(String roleId, String roleName, String lv, int zoneId, String zoneName, String partyName, String balance, String vip, String roleCreateTime) {
		// The fields are stored before the agent is asked to update, so a getUserInfo call made
		// during UpdateGameInfo sees the new role data.
		mRoleId = roleId;
		mRoleName = roleName;
		mLv = lv;
		mZoneId = zoneId;
		mZoneName = zoneName;
		mPartyName = partyName;
		mBalance = balance;
		mVip = vip;
		mRoleCreateTime = roleCreateTime;

		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.UpdateGameInfo();
				}
				break;
		}
	}

    public void SyncUserInfo2(String zoneIdStr, String unionId, String professionId, String professionName, String sex, String fight, String unionTitleId, String unionTitleName, String friendList){
		// Only stores the values. Unlike SyncUserInfo, it does not notify the agent.
		mZoneIdStr = zoneIdStr;
		mUnionId = unionId;
		mProfessionId = professionId;
		mProfessionName = professionName;
		mSex = sex;
		mFight = fight;
		mUnionTitleId = unionTitleId;
		mUnionTitleName = unionTitleName;
		mFriendList = friendList;
	}


	public OneSDKUserInfo getUserInfo() {
		// Builds a new object from the cached fields on every call. combatValue is added under the
		// agent's channel id only when the agent exists, so without an agent the object has no
		// extended field.
		OneSDKUserInfo userInfo = new OneSDKUserInfo();
		Log.i(TAG, "userInfo.setRoleId mRoleId = " + mRoleId);
		userInfo.setRoleId(mRoleId);
		Log.i(TAG, "userInfo.setRoleName mRoleName = " + mRoleName);
		userInfo.setRoleName(mRoleName);
		Log.i(TAG, "userInfo.setLv mLv = " + mLv);
		userInfo.setLv(mLv);
		Log.i(TAG, "userInfo.setZoneId mZoneId = " + mZoneId);
		userInfo.setZoneId(mZoneId);
		Log.i(TAG, "userInfo.setZoneName mZoneName = " + mZoneName);
		userInfo.setZoneName(mZoneName);
		Log.i(TAG, "userInfo.setPartyName mPartyName = " + mPartyName);
		userInfo.setPartyName(mPartyName);
		Log.i(TAG, "userInfo.setBalance mBalance = " + mBalance);
		userInfo.setBalance(mBalance);
		Log.i(TAG, "userInfo.setVip mVip = " + mVip);
		userInfo.setVip(mVip);
		Log.i(TAG, "userInfo.setRoleCreateTime mRoleCreateTime = " + mRoleCreateTime);
		userInfo.setRoleCreateTime(mRoleCreateTime);
        LogPhone("userInfo.setCombat = " + mFight);
        if(mAliSDKAgent!=null){
            userInfo.setExtendedField(mAliSDKAgent.GetChannelId(), "combatValue", mFight);
		}

		return userInfo;
	}

	public String GetManufacture(){
		// Returns the Build.MANUFACTURER string as reported by the device.
		return android.os.Build.MANUFACTURER;
	}

	//判断是否是模拟器
	public boolean IsSimulator() {
		// Answers true when the device reports no default light sensor. A failure reaching the
		// sensor service answers false.
		Sensor sensor;
		try {
			sensor = ((SensorManager)this.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_LIGHT);
		}catch(Exception e){
			return false;
		}
		return (null == sensor);
	}

	public void LogEvent(String eventName, String map, int sdkType){

		// The sdkType comes from the caller, so unlike the other wrappers this switch can miss.
		// Any value other than 1 drops the event.
		switch (sdkType) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.LogEvent(eventName, map);
				}
				break;

		}
	}

	public void LogEventOnlyName(String eventName, int sdkType){
		switch (sdkType) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.LogEventOnlyName(eventName);
				}
				break;
		}
	}

	/*************************************************************************************
     * sdk回调以及log记录上报接口  结束
	 *************************************************************************************/

	/************************************************************************************
     * 以下代码为拍照iamgepick方法接口
	 ***********************************************************************************/
	public void TakePicture(String dir, String name, boolean capture, int iconScale, int maxSize,
			String func, String target, String logFunc){
		// Forwards unchanged to the camera helper, which also receives the activity and permission
		// results its requests produce.
		mPhoneCamera.TakePicture(dir, name, capture, iconScale, maxSize, func, target, logFunc);
	}
	/**********************************************************************************
     * 拍照iamgepick方法接口  结束
	 *********************************************************************************/

	/**********************************************************************************
     * 以下代码为录像接口
	 **********************************************************************************/
	public void TakeVideo(String dir, String name, boolean capture, String func, String target, String logFunc, int quality, int maxSize, int time){
		// Recording options such as quality, maxSize and time are passed through and interpreted
		// by the camera helper.
		mPhoneCamera.TakeVideo(dir, name, capture, func, target, logFunc, quality, maxSize, time);
	}
	/*********************************************************************************
     * 录像接口   结束
	 *********************************************************************************/

	/**********************************************************************************
     * 以下代码为亮度方法添加
	 *********************************************************************************/
	/**
	 * 设置亮度
	 */
	public void BrightnessSetValue(final float brightValue) {
		// The brightness change is posted to the UI thread whatever thread calls this. The false
		// flag here versus true in BrightnessSetValueForce is the only difference between the two.
		if (mBrightManager != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBrightManager.BrightnessSetValue(brightValue, false);
				}
			});
		}
	}

	public void BrightnessSetValueForce(final float brightValue) {
		if (mBrightManager != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mBrightManager.BrightnessSetValue(brightValue, true);
				}
			});
		}
	}

	/**
	 * 恢复亮度
	 */
	public void BrightnessRecover() {
		// Recovery also runs on the UI thread, and only when the brightness helper exists.
		if (mBrightManager != null) {
			runOnUiThread(new Runnable() {

				@SuppressLint("MissingPermission")
				@Override
				public void run() {
					mBrightManager.BrightnessRecover();
				}
			});
		}
	}
	/*****************************************************************************************
     * 亮度方法接口添加 结束
	 ****************************************************************************************/

	//打开并加载网页通信
	public void StartWebView(final String url) {
		// The dialog is built on the UI thread and kept in webdialog so onActivityResult can
		// forward results to it. Any exception during setup is printed, and nothing is shown if it
		// comes before show.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					webdialog = new WebViewActivity(mContext);
					webdialog.setData(mContext, url);

					// Window features must be requested before the dialog's content is set, so
					// this stays ahead of show.
					webdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					Window window = webdialog.getWindow();
					View decorView = window.getDecorView();
					decorView.setPadding(5, 5, 5, 5);
					WindowManager.LayoutParams params = webdialog.getWindow().getAttributes();
					// The dialog takes the full width and only the height its content needs,
					// inside 5 px of padding on the decor view.
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					webdialog.getWindow().setAttributes(params);
					webdialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*****************************************************************************************
     * 打开并加载网页 结束
	 ****************************************************************************************/

	/*****************************************************************************************
     * 启动游戏视频录制功能接口
	 ****************************************************************************************/
    @SuppressWarnings("SdCardPath")
    public void StartVideoRecord() {
        // Same dialog setup as StartWebView, except that the dialog records into a fixed directory
        // and file name.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    String pathName = "/sdcard/";
					recordVideoDialog = new RecordVideoDialog(mContext, pathName, "myVideo.3gp", mContext);

					recordVideoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					Window window = recordVideoDialog.getWindow();
					View decorView = window.getDecorView();
					decorView.setPadding(5, 5, 5, 5);
					WindowManager.LayoutParams params = recordVideoDialog.getWindow().getAttributes();
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					recordVideoDialog.getWindow().setAttributes(params);
					recordVideoDialog.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*****************************************************************************************
     * 启动游戏视频录制功能接口 结束
     ****************************************************************************************/

	/************************************************************************************
     * 以下代码为推送消息接口
	 ***********************************************************************************/

	/**
	 * 推送一次延迟本地推送
	 */
	public void PushLocalNotification(long localId, String title,
									  String content, String cronTime) {
		// The local id and schedule strings go to the push helper unchanged. This method and the
		// two below do nothing when the helper is null.
		if (mXgPush != null) {
			mXgPush.PushLocalNotification(localId, title, content,
					cronTime);
		}

	}

	/**
	 * 推送多次延迟本地推送
	 */
	public void PushLocalNotificationLoop(long localId, String title,
										  String content, String start, int dayNum) {
		if (mXgPush != null) {
			mXgPush.PushLocalNotificationLoop(localId, title, content,
					start, dayNum);
		}
	}

	/**
	 * 清空本地推送消息
	 */
	public void ClearLocalNotification() {
		if (mXgPush != null) {
			mXgPush.ClearLocalNotification();
		}
	}
	/*****************************************************************************************
     * 推送消息接口 结束
	 ****************************************************************************************/

	//电池电量监听接口
	public void RegisterBattery() {
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
		// right away and every later change afterwards. The flag lets onDestroy unregister only
		// when this ran.
		IntentFilter batInfoFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mBatInfoReceiver, batInfoFilter);
		batteryRegistered = true;
	};

	private boolean batteryRegistered = false;

	private int intLevel; // 当前电量
	private int intScale; // 总电量

	/**
	 * -100 lies outside 0 to 100, so the first reading always differs by at least 3 and is sent.
	 */
	private int lastBattery = -100;

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); // 获得广播
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) // 电池广播
			{
				// Missing extras fall back to level 0 and scale 100.
				intLevel = intent.getIntExtra("level", 0);
				intScale = intent.getIntExtra("scale", 100);
				onBatteryInfoReceiver(intLevel, intScale);
			}
		}
	};

	private void onBatteryInfoReceiver(int intLevel, int intScale) {
		// Integer percent: level 57 of scale 100 gives 57. lastBattery moves only when a message
		// is sent, so small steps add up. With 55 last sent, readings 56 and 57 are dropped and 58
		// is sent.
		int battery = (intLevel * 100 / intScale);
		if( battery==lastBattery ){
			return;
		}

		//变化不足3%时不通知Unity，降低消息频率
		if( Math.abs(battery-lastBattery)<3 ){
			return;
		}

		lastBattery = battery;

		// Unity receives a string such as battery_receiver:battery=58.
		UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "battery_receiver:battery=" + String.valueOf(battery));
	}


	/***********************************************************************************
     * 以下代码为inferface的阿里云存储接口InitAliYunByData
	 **********************************************************************************/
	public void InitAliYunByData(String endPoint, String uploadFileBucket, String objectKey, String filePath) {
		// The storage helper receives the endpoint, bucket, key and file path as given. The upload
		// methods below also do nothing without the helper.
		if(mAliyun!=null){
			mAliyun.InitAliYunByData(endPoint, uploadFileBucket, objectKey, filePath);
		}
	}

	public void UpLoadFileBucket(String bucketName, String contentLength, String options) {
		if(mAliyun!=null){
			mAliyun.UpLoadFileBucket(bucketName, contentLength, options);
		}
	}

	public void UploadFile(String bucketName, String objectKey) {
		if(mAliyun!=null){
			mAliyun.UploadFile( bucketName, objectKey);
		}
	}
	/**********************************************************************************
     * inferface的阿里云存储接口  结束
	 *********************************************************************************/

	public void Bomb(){
		// Ends the activity and kills the process when AndroidTool reports total RAM below 1300.
		// Init calls this before anything else.
		float memory = AndroidTool.getTotalRamInt(mContext);
		if( memory < 1300 ){
			LogPhone("内存过小，炸掉!! Ram = " + memory);
			finish();
			int myPid = android.os.Process.myPid();
			android.os.Process.killProcess(myPid);
		}
	}
	/***********************************************************************************
     * 以下代码为inferface的截屏相关接口
	 **********************************************************************************/
	public String MakePhotoDir(){
		// Only builds the public DCIM path. Nothing here creates the directory.
		String photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		LogPhone("MakePhotoDir = " + photoDir);
		return photoDir;
	}

	public void NotifyAlbum(String filePath){
		Uri localUri = Uri.parse("file://" + filePath);
		mContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri));
	}
	/**********************************************************************************
     * inferface的截屏相关  结束
	 *********************************************************************************/

	//inferface的Debug监测
	Timer timer=null;
	/**
	 * false cancels the timer and drops it. true creates a timer if needed and schedules
	 * SyncMemory every 1000 ms, starting at once. A second true call while running adds another
	 * task to the same timer.
	 */
	public void DebugMemory(boolean isStart){
		if(isStart==false) {
			if( timer!=null ){
				timer.cancel();
				timer = null;
			}
			return;
		}

		if (timer == null) {
			timer = new Timer();
		}
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's background thread, not the UI thread.
				SyncMemory();
			}
		}, 0, 1000);
	}

	public void SyncMemory(){
		// Queries memory for this process only. For each returned entry it sends
		// memory:USS=<private dirty>,RSS=<shared dirty>,PSS=<total pss> to Unity.
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		int localPid[] = new int[1];
		localPid[0] = android.os.Process.myPid();

		Debug.MemoryInfo[] localMemoryInfoArr = mActivityManager.getProcessMemoryInfo(localPid);

		for (Debug.MemoryInfo info : localMemoryInfoArr) {
			UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "memory:" + "USS=" + info.getTotalPrivateDirty()
					+ ",RSS=" + info.getTotalSharedDirty()
					+ ",PSS=" + info.getTotalPss());
		}
	}

	@Override
	public void onTrimMemory(int level) {
		// Levels are handled only while the agent reports a login. In that case super is called
		// and only RUNNING_CRITICAL, RUNNING_LOW and RUNNING_MODERATE are sent as
		// onTrimMemory:level=<n>. Other levels, and all levels before login, send nothing.
		if(mAliSDKAgent!=null && mAliSDKAgent.IsHasLogin()){
			super.onTrimMemory(level);
			if( level == Application.TRIM_MEMORY_RUNNING_CRITICAL  ){
				UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "onTrimMemory:level=" + level);
			} else if ( level == Application.TRIM_MEMORY_RUNNING_LOW ) {
				UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "onTrimMemory:level=" + level);
			} else if ( level == Application.TRIM_MEMORY_RUNNING_MODERATE ) {
				UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "onTrimMemory:level=" + level);
			}
		}
	}

	@Override
	public void onLowMemory() {
		// Same login gate as onTrimMemory: super and the onLowMemory message both run only for a
		// logged-in agent.
		if(mAliSDKAgent!=null && mAliSDKAgent.IsHasLogin()){
			super.onLowMemory();
			UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "onLowMemory");
		}
	}
	/**********************************************************************************
     * inferface的Debug监测  结束
	 *********************************************************************************/

	/***********************************************************************************
     * 以下代码为YYB渠道相关接口
	 **********************************************************************************/
	public void IsNeedShowYYB(){
		// This method and ShowYYB forward to the agent with no return value.
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.IsNeedShowYYB();
				}
				break;
		}
	}

	public void ShowYYB(){
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.ShowYYB();
				}
				break;
		}
	}
	/**********************************************************************************
     * YYB渠道相关接口  结束
	 *********************************************************************************/

	public void UnitySendMessage(String gameObject, String functionName, String message){
		// Single exit for messages to Unity. The game object and method names pick the receiving
		// script method, and message is the only payload.
		UnityPlayer.UnitySendMessage(gameObject, functionName, message);
	}

	public void LogPhone(String str){
		// Logging can be switched off as a whole through isLogcat.
		if( isLogcat ){
			Log.i(TAG, str);
		}
	}

	//------------------------------刘海屏相关--------------------------------------
	public boolean IsNotch() {
		// Delegates the whole check to NotchScreenTool with this activity as context.
		return NotchScreenTool.isNotch(mContext);
	}
	/////////////////////////////////////////////////////////////////////////////////
	//--------------------------------New SDK--------------------------------------
	// 申请需要权限
	/////////////////////////////////////////////////////////////////////////////////
	PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {

		@Override
		public void callbackPermissions(final PermissionData permissionData) {
			// Builds three id lists for Unity and three name lists that are only logged. Names are
			// looked up in permissionNames by permission id.
			LinkedHashMap<String,String> linkedHashMap = permissionData.permissionNames;
			String deniedIds = "";
			String deniedNames = "";
			for (int i = 0; i < permissionData.deniedPermissions.size(); i++) {
				// The names joined with '、' are only logged. Ids missing from permissionNames
				// show up as "null" in the log.
				deniedNames = deniedNames + linkedHashMap.get(permissionData.deniedPermissions.get(i)) +"、";
				deniedIds = deniedIds + permissionData.deniedPermissions.get(i) + ",";
			}
			Log.i("PermissionsUtils", "PermissionsUtils不通过:"+deniedNames);

			String permanentlyDeniedIds = "";
			String permanentlyDeniedNames = "";
			for (int i = 0; i < permissionData.permanentlyDeniedPermissions.size(); i++) {
				permanentlyDeniedNames = permanentlyDeniedNames + linkedHashMap.get(permissionData.permanentlyDeniedPermissions.get(i)) +"、";
				permanentlyDeniedIds = permanentlyDeniedIds  + permissionData.permanentlyDeniedPermissions.get(i) + ",";
			}
			Log.i("PermissionsUtils", "PermissionsUtils不通过且不再询问:"+permanentlyDeniedNames);

			String grantedIds = "";
			String grantedNames = "";
			for (int i = 0; i < permissionData.grantedPermissions.size(); i++) {
				grantedNames = grantedNames + linkedHashMap.get(permissionData.grantedPermissions.get(i)) +"、";
				grantedIds = grantedIds + permissionData.grantedPermissions.get(i) + ",";
			}
			Log.i("PermissionsUtils", "PermissionsUtils通过:"+grantedNames);

			// The format is code;granted;denied;permanentlyDenied, with every id followed by a
			// comma. Code 5 with one granted camera permission and nothing denied gives
			// 5;android.permission.CAMERA,;;.
			String msg = permissionData.RequestCode+";"+grantedIds+";"+deniedIds + ";" +permanentlyDeniedIds;
			UnitySendMessage("OneSDKListener", "PermissionCallback", msg);
			Log.i("PermissionsUtils", "PermissionsUtilsCallBack:"+msg);
		}
	};

	//申请需要权限
	public void CheckPermissionNew(int requestCode,String name,String chinesename,String tip0,String tip1,String tip3){
		// Requests a single permission. The map holds one id-to-display-name pair, the three tips
		// go into tipInfos in that order, and the callback is permissionsResult, which reports to
		// Unity.
		LinkedHashMap<String,String> linkedHashMap = new LinkedHashMap<String,String>();
		linkedHashMap.put(name, chinesename);

		PermissionData permissionData = new PermissionData();
		permissionData.permissionNames = linkedHashMap;
		permissionData.RequestCode = requestCode;
		permissionData.tipInfos = new String[] {
				tip0,
				tip1,
				tip3,
		};

		PermissionsUtils.getInstance().checkPermissions(mContext,permissionData, permissionsResult, true);
	}
	/*****************************************************************************************
     * new SDK   新权限申请接口   结束
	 ****************************************************************************************/

	/*****************************************************************************************
     * new SDK   防沉迷角色登录相关接口
	 ****************************************************************************************/
	public void FatigueBeforeRoleLogin(String userId){
		// The anti-fatigue calls in this method and the three below forward their arguments
		// unchanged.
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.FatigueBeforeRoleLogin(userId);
				}
				break;
		}
	}

	public void FatigueAfterRoleLogin(String roleName, int roleLevel, String serverID){
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.FatigueAfterRoleLogin(roleName, roleLevel, serverID);
				}
				break;
		}
	}

	/*****************************************************************************************
     * 该方法用于游戏退出角色通知sdk
	 ****************************************************************************************/
	public void FatigueAfterRoleLogout(){
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.FatigueAfterRoleLogout();
				}
				break;
		}
	}

	//该方法用于游戏调用强制清除sdk本地缓存
	public void FatigueClearCache(){
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.FatigueClearCache();
				}
				break;
		}
	}

	//获取Android SDK版本号(API level)
	public int GetAndroidVersion() {
		// Returns the device API level, for example 29 on an Android 10 device.
		return android.os.Build.VERSION.SDK_INT;
	}

	//new SDK  打开WebView接口
	public void OpenWebUrl(String url) {
		// The URL goes to the agent's web view call unchanged.
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.ActivitySdkShowWMWebViewWithUrl(url);
				}
				break;
		}
	}

	//new SDK  CloseWebView接口
	public void CloseWebView() {
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.ActivitySdkCloseWebView();
				}
				break;
		}
	}

	//new SDK  ActivitySdkNativeToJs接口
	public void ActivitySdkNativeToJs(String params, String callback) {
		// Both strings pass to the agent unchanged.
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
			if( mAliSDKAgent!=null ) {
				mAliSDKAgent.ActivitySdkNativeToJs(params, callback);
			}
			break;
		}
	}

	//new SDK  ActivitySdkOnJsActionResultCallback接口
	public void ActivitySdkOnJsActionResultCallback(String code, String msg) {
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if( mAliSDKAgent!=null ) {
					mAliSDKAgent.ActivitySdkOnJsActionResultCallback(code, msg);
				}				break;
		}
	}

	//new SDK  ActivitySdkSetConfig接口
	public void ActivitySdkSetConfig(String param){
		// The config string goes to the agent unchanged. ActivitySdkClearConfig below clears it
		// through the agent.
		switch (SDKTYPE_ONE){
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.ActivitySdkSetConfig(param);
				}
				break;
		}
	}

	//new SDK  ActivitySdkClearConfig接口
	public void ActivitySdkClearConfig(){
		switch (SDKTYPE_ONE){
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.ActivitySdkClearConfig();
				}
				break;
		}
	}

	//分享接口
	public void Share(String title, String content, String iconPath, int shareType, String shareSubType){
		// Share settings, including the numeric type and the subtype string, pass to the agent
		// unchanged.
		switch (SDKTYPE_ONE){
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.Share(title, content, iconPath, shareType, shareSubType);
				}
				break;
		}
	}

	//设置帧率
	@SuppressLint("NewApi")
	public void SetDeviceFPS(int preferFPS){
		// Needs API 23 for display modes. The chosen id is stored before the UI-thread update so
		// onResume can reapply it. newlp is the window's own attributes object, changed here and
		// applied on the UI thread.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			LogPhone("SetDeviceFPS "+preferFPS);

			WindowManager.LayoutParams newlp = getWindow().getAttributes();

			// With preferFPS 120 and no 120 Hz mode at the current width, this is the current mode
			// id, so the display stays as it is.
			int modeId = getModeId(preferFPS);
			newlp.preferredDisplayModeId = modeId;

			LogPhone("preferredDisplayModeId  " + newlp.preferredDisplayModeId);
			preferredDisplayModeId = modeId;

			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//newlp为要修改的属性，其中为你修改的帧率的mode的id
						//修改帧率
						getWindowManager().updateViewLayout(getWindow().peekDecorView(), newlp);

						LogPhone("set Android preferredDisplayModeId " + modeId);
					}
				});
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	private int getModeId(int preferFPS) {
		// Returns the first supported mode with the current physical width and a refresh rate
		// within 0.1 of preferFPS. With no match it returns the current mode id. Below API 23 it
		// returns 0, which onResume treats as none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//获取mResolution的codes
			DisplayManager manager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
			Display display = manager.getDisplay(Display.DEFAULT_DISPLAY);

			//逐个找到对应的id
			Display.Mode[] modelList = display.getSupportedModes();
			for ( int i=0; i < modelList.length; i++ ) {
				Display.Mode model = modelList[i];
				LogPhone("currentModeId: "+display.getMode().getModeId());
				LogPhone("modeList " + i + " id:"+ model.getModeId() + " :Width:" + model.getPhysicalWidth()+ " height:"+ model.getPhysicalHeight() + " fps:"+ model.getRefreshRate());
				// Matching the current width keeps the resolution unchanged. The 0.1 tolerance
				// lets a reported rate such as 59.94 match a request for 60.
				if( display.getMode().getPhysicalWidth() == model.getPhysicalWidth() &&  Math.abs(model.getRefreshRate() - preferFPS) < 0.1   ) {
					return model.getModeId();
				}
			}

			return display.getMode().getModeId();
		}
		return 0;
	}
	@SuppressLint("NewApi")
	public void GetDeviceDisplayModels() {
		// Sends every supported mode as one string, modes separated by semicolons, for example
		// id:1,width:1080,height:2400,fps:60.0;id:2,width:1080,height:2400,fps:90.0. Below API 23
		// nothing is sent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//获取mResolution的codes
			DisplayManager manager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
			Display display = manager.getDisplay(Display.DEFAULT_DISPLAY);

			String logText="";
			Display.Mode[] modelList = display.getSupportedModes();
			for ( int i=0; i < modelList.length; i++ ) {
				Display.Mode model = modelList[i];

				if( i > 0 ){
					logText += ";";
				}

				String infoText = "id:"+ model.getModeId() + ",width:" + model.getPhysicalWidth()+ ",height:"+ model.getPhysicalHeight() + ",fps:"+ model.getRefreshRate();
				logText +=infoText;
			}
			LogPhone("GetDeviceDisplayModels:"+logText);
			UnitySendMessage("OneSDKListener","GetDeviceDisplayModels",logText);
		}
	}

	//new SDK SDKCommonCallFunction接口
	public void SDKCommonCallFunction(String API, String content) {
		// Generic pass-through: the API name and content go to the agent unchanged.
		switch (SDKTYPE_ONE){
			case SDKTYPE_ONE:
				if( mAliSDKAgent!=null ) {
					mAliSDKAgent.SDKCommonCallFunction(API, content);
				}
				break;
		}
	}

	//直播相关
	public void LiveSetUserId(String userId){
		// This method and the other live wrappers log the call and forward to the live helper,
		// doing nothing when it is null.
		LogPhone("Android LiveSetUserId() account="+userId);
	    if(mLiveSDK!=null){
            mLiveSDK.SetAccountId(userId);
		}
	}

	public void LiveSetDebugMode(boolean b){
		LogPhone("Android LiveSetDebugMode() b="+b);
        if(mLiveSDK!=null){
            mLiveSDK.SetDebugMode(b);
		}
	}

	public void LiveSetParams(String gameId, String nickName){
		LogPhone("Android LiveSetParams() gameId="+gameId+",nick="+nickName);
		if(mLiveSDK!=null){
            mLiveSDK.SetParams(gameId,nickName);
		}
	}

	public void LiveDoStart(){
		LogPhone("Android LiveDoStart()");
		if(mLiveSDK!=null){
            mLiveSDK.StartLive();
		}
	}

	public void LiveDoStartByRoomId(String roomId){
		LogPhone("Android LiveDoStartByRoomId() roomId="+roomId);
		if(mLiveSDK!=null){
            mLiveSDK.StartLiveByRoomId(roomId);
		}
	}

	public void LiveStop(){
		LogPhone("Android LiveStop()");
		if(mLiveSDK!=null){
            mLiveSDK.StopLive();
		}
	}

	public void LiveGetRoomList(){
		LogPhone("Android LiveGetRoomList()");
		if(mLiveSDK!=null){
            mLiveSDK.GetLiveRoomList();
		}
	}

	public void LiveChat(String str){
		LogPhone("Android LiveChat() str="+str);
		if(mLiveSDK!=null){
            mLiveSDK.LiveChat(str);
		}
	}

	public void LiveSendGift(String str){
		LogPhone("Android LiveSendGift() str="+str);
		if(mLiveSDK!=null){
            mLiveSDK.SendGift(str);
		}
	}

	public void LiveGetSchedule(){
		LogPhone("Android LiveGetSchedule()");
		if(mLiveSDK!=null){
            mLiveSDK.GetSchedule();
		}
	}

	//打开合规展示入口
	public void OpenComplianceOnWebView() {
		// Forwards to the agent's compliance entry when the agent exists.
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.OpenComplianceOnWebView();
				}
				break;
		}
	}

	/**
	 * True when the package manager returns info for the name. NameNotFoundException gives false,
	 * and flags 0 request only the basic package info.
	 */
	public boolean CheckPackage(String packageName){
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo( packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
			return false;
		}

		if(packageInfo == null) {
			return false;
		}else {
			return true;
		}
	}

	public void SyncPhoneInfoToUnity(){
		// Lets the agent send device info to Unity. Nothing is returned here.
		switch (SDKTYPE_ONE) {
			case SDKTYPE_ONE:
				if(mAliSDKAgent!=null){
					mAliSDKAgent.SyncPhoneInfoToUnity();
				}
				break;
		}
	}

	/**
	 * Returns null without the haptics objects. It returns unsupport when the direction parameter
	 * reports that, and otherwise the grade parameter.
	 */
	public String GetHWHapticsGradeValue(){
		String retValue = null;
		if(mHapKit != null && mHapAdapter != null){
			retValue = mHapAdapter.getParameter("haptic.direction.value");
			if(!"unsupport".equals(retValue)){
				retValue = mHapAdapter.getParameter("haptic.grade.value");
			}
		}
		return retValue;
	}

	public void SetHWHapticsGradeValue(String str){
		// The setting string goes to the adapter unchanged, and only when both haptics objects
		// exist.
		if(mHapKit != null && mHapAdapter != null){
			mHapAdapter.setParameter(str);
		}
	}
	public void VGBInit(){
		// Initialises the client only when AndroidTool.IsVivo() is true. start, stop and send
		// below call the client whether or not init ran, and onDestroy closes it.
		if (AndroidTool.IsVivo()){
			VGBClient.getInstance().init(this);
		} else {
			LogPhone("VGBInit not vivo phone");
		}
	}

	public void VGBStart(){
		VGBClient.getInstance().start();
	}

	public void VGBStop(){
		VGBClient.getInstance().stop();
	}

	public void VGBSend(String str){
		VGBClient.getInstance().send(str);
	}

	public String GetUnityThreadId(){
		// Returns the id of whichever thread calls this method, not of the UI thread. A call made
		// from the Unity thread identifies that thread.
		return String.valueOf(android.os.Process.myTid());
	}

}
