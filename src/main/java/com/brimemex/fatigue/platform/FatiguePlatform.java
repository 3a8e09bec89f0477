/*
 * Runs the anti-addiction session flow for one player and keeps its state. init stores the app
 * credentials and must come first; every other public entry point except the certification, cdkey
 * and channel methods returns early until it has run. onBeforeRoleLogin sends a pre-login request,
 * and afterRoleLogin sends a role-login request whose callback tells the game to continue or stop
 * and may start a heartbeat on a Handler. Each server response overwrites the shared fatigueInfo,
 * heartbeatInterval and isTimerClose fields, and the heartbeat reads them on its next tick. The
 * certification methods reuse the pre-login result, or first trigger a pre-login when there is
 * none.
 */
package com.brimemex.fatigue.platform;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brimemex.fatigue.callback.FatigueResultCallback;
import com.brimemex.fatigue.cdkey.CdkeyManager;
import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.certify.CertifyDialog;
import com.brimemex.fatigue.certify.channel.ChannelCertify;
import com.brimemex.fatigue.certify.listener.CertifyResultListener;
import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManageBaseInfoApi;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IPreLoginCallback;
import com.brimemex.fatigue.open.IPreLoginServerCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.qrcode.QrCodeManager;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.fatigue.redeem.RedeemManager;
import com.brimemex.fatigue.request.HeartbeatRequest;
import com.brimemex.fatigue.request.PreLoginRequest;
import com.brimemex.fatigue.request.RoleLoginRequest;
import com.brimemex.fatigue.util.FatigueInfoUtil;
import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.userterm.UserTermApi;

/**
 * 防沉迷平台接口
 *
 */
public class FatiguePlatform {

	/**
	 * Guards the public entry points, and is set only at the end of init.
	 */
	private boolean initialized = false;
	/**
	 * Async callbacks check this flag, so a role-login response that arrives after afterRoleLogout
	 * does not notify the game or start the heartbeat.
	 */
	private boolean roleLoggedIn = false;
	/**
	 * Set only when role login ends in continueGame, so onStart and onStop pause and resume the
	 * heartbeat only for a player who was allowed in.
	 */
	private boolean gameContinued = false;
	/**
	 * True from startHeart until stopHeart; heartbeat responses are passed to fatigueCheckCallback
	 * only while it is true.
	 */
	private boolean heartRunning = false;

	/**
	 * Captured by afterRoleLogin; it stays null before the first role login, so logout and channel
	 * reporting skip their events until then.
	 */
	private Context context;
	private boolean hasToast = true;
	private int appId = -1;
	private String appKey = "";
	private String appVersion = "";
	private int channelId = -1;
	private String userId = "";

	private int serverId = -1;
	private String roleId = "";

	/**
	 * Callback given to init; it receives heartbeat results and the cached-info shortcut in
	 * startHeart.
	 */
	private IFatigueCheckCallback fatigueCheckCallback = null;
	/**
	 * Set through setFatigueCheckForSpecialChannels, and takes precedence over
	 * fatigueCheckCallback in channelFatigue.
	 */
	private IFatigueCheckCallback channelFatigueCallback = null;
	/**
	 * Latest info from any source; a response with non-null info replaces it, and
	 * clearFatigueManageBaseInfo nulls it.
	 */
	private FatigueManageBaseInfo fatigueInfo = null;

	/**
	 * Heartbeat period in seconds; the runnable reads it on every tick, so a new value from the
	 * server applies from the next scheduling.
	 */
	private int heartbeatInterval = 5;
	/**
	 * Created lazily on the first startHeart; the no-argument Handler binds to the calling
	 * thread's Looper, so that thread needs one.
	 */
	private Handler handler;
	/**
	 * Reused on every tick; stopHeart nulls it, so the next startHeart builds a new request with
	 * the current user, server and role.
	 */
	private HeartbeatRequest heartTask = null;
	/**
	 * A non-null runnable means a tick is scheduled; the null check in startHeart keeps a second
	 * call from posting a second chain.
	 */
	private Runnable heartRunnable = null;

	/**
	 * 防沉迷检查初始化接口
	 *
	 * @param context       I        上下文
	 * @param appVersion    I        应用的版本号
	 * @param appId         I        应用的ID
	 * @param appKey        I        应用的密钥
	 * @param channelId     I        渠道号
	 * @param hasToast      I        是否开启防沉迷警告弹窗。true: 启用， false:不启用。
	 * @param checkCallback I        防沉迷检查回调接口
	 */
	public void init(Context context, String appVersion, int appId, String appKey, int channelId,
					 boolean hasToast, IFatigueCheckCallback checkCallback) {
		// The helper managers are initialised before the argument check below, and that check only
		// logs, so init always completes.
		UserTermApi.INSTANCE.init(context, appId, appKey, channelId);
		RedeemApi.getInstance().init(appId, appKey, channelId);
		RedeemManager.getInstance().init(appId, appKey);
		QrCodeManager.getInstance().init(appId, appKey);
		this.fatigueCheckCallback = checkCallback;
		this.appId = appId;
		this.appKey = appKey;
		this.appVersion = appVersion;
		this.channelId = channelId;
		this.hasToast = hasToast;

		if (-1 == this.appId || TextUtils.isEmpty(this.appKey) || -1 == this.channelId) {
			LogUtil.d("FatiguePlatform", "mAppId、mAppKey or mChannelId cannot be null!");
		}

		LogUtil.d("FatiguePlatform", "init appVersion=" + appVersion + " appId=" + appId
				+ " channelId=" + channelId + " isHasToast=" + hasToast);

		DfgaReporter.INSTANCE.init(context, appId, channelId);
		initialized = true;
		// After init fatigueInfo is a fresh object holding only appId, so getFatigueManageBaseInfo
		// returns it and not the pass default.
		fatigueInfo = new FatigueManageBaseInfo();
		fatigueInfo.setAppId(appId);
	}


	/**
	 * 防沉迷预登陆接口
	 *
	 * @param context  I        上下文
	 * @param userId   I        玩家的账号ID
	 * @param callback I        防沉迷信息回调接口，详见回调接口
	 */
	public void onBeforeRoleLogin(Context context, final String userId,
								  final IPreLoginCallback callback) {
		if (!initialized) {
			LogUtil.d("FatiguePlatform", "未调用初始化接口!");
			return;
		}
		LogUtil.d("FatiguePlatform", "beforeRoleLogin userId=" + userId);

		// Skips the request and returns the stored info when civic-limited info already belongs to
		// this same user.
		if (hasCacheFatigueManageBaseInfo(userId)) {
			LogUtil.d("FatiguePlatform", "beforeRoleLogin hasCacheFatigueManageBaseInfo!");
			callback.getFatigueManageBaseInfo(fatigueInfo);
			return;
		}

		IPreLoginServerCallback loginCallback = new IPreLoginServerCallback() {

			@Override
			public void getFatigueManageBaseInfo(FatigueManageBaseInfo info, boolean isTimerClose) {
				LogUtil.d("FatiguePlatform", "beforeRoleLogin isTimerClose=" + isTimerClose + " info=" + FatigueInfoUtil.toJsonString(info));

				// The flag is stored even when info is null. In that case the previous fatigueInfo
				// is kept, but the callback gets null, as the info may belong to another user.
				FatiguePlatform.this.isTimerClose = isTimerClose;
				// Only a non-null response marks pre-login as done and stores the category and
				// tips that the certification path relies on later.
				if (info != null) {
					hasPreLogin = true;
					realNameAuthCategory = info.getRealNameAuthCategory();
					wmAuthTips = info.getWmAuthTips();
					FatiguePlatform.this.fatigueInfo = info;
					FatiguePlatform.this.heartbeatInterval = FatiguePlatform.this.fatigueInfo.getNewHeartbeatInterval();
				}

				// The caller is notified before updateRealNameState runs, so isCivicLimited still
				// reflects the previous info during that callback.
				callback.getFatigueManageBaseInfo(info);
				updateRealNameState(info);
			}
		};
		PreLoginRequest.create(context, appVersion, "1.12.2", 2, appId, appKey, channelId, userId, loginCallback).execute();
	}

	/**
	 * && binds tighter than ||, so: civicType 1 with accountType 1 gives true, civicType 1 with
	 * accountType 0 gives false, civicType 2 gives true whatever the account type, and null info
	 * gives false.
	 */
	private void updateRealNameState(FatigueManageBaseInfo info) {
		if (info == null) {
			isCivicLimited = false;
		} else if (info.getCivicType() == 1 && info.getAccountType() == 1 || info.getCivicType() == 2) {
			// CivicType为1且AccountType为1，或CivicType为2时，允许使用缓存的防沉迷信息
			isCivicLimited = true;
		} else {
			isCivicLimited = false;
		}
	}

	/**
	 * Set by a non-null pre-login response and cleared on logout; the certification methods use it
	 * to decide whether to run pre-login again.
	 */
	private boolean hasPreLogin;
	/**
	 * Latest server flag saying no heartbeat is needed; together with cached info it lets
	 * afterRoleLogin and startHeart skip the server.
	 */
	private boolean isTimerClose;

	private boolean isCivicLimited;
	/**
	 * A value of 2 selects the official certification dialog; any other value falls through to
	 * channel certification.
	 */
	private int realNameAuthCategory;
	private String wmAuthTips;

	/**
	 * 防沉迷，游戏登陆后必须调用的接口
	 *
	 * @param context  I        上下文
	 * @param userId   I        玩家的账号ID
	 * @param serverId I        区服ID
	 * @param roleId   I        玩家的角色ID
	 * @param callback I        防沉迷信息回调接口，详见回调接口
	 */
	public void afterRoleLogin(Context context, String userId, int serverId, String roleId,
							   IRoleCheckCallback callback) {
		if (!initialized) {
			LogUtil.d("FatiguePlatform", "未调用初始化接口!");
			return;
		}

		// Logging in again without a logout first runs a full logout, which stops the old
		// heartbeat and reports the previous role's logout.
		if (roleLoggedIn) {
			afterRoleLogout();
		}
		roleLoggedIn = true;

		this.context = context;
		this.userId = userId;
		this.serverId = serverId;
		this.roleId = roleId;
		LogUtil.d("FatiguePlatform", "afterRoleLogin userId=" + userId + " serverId=" + serverId + " roleId=" + roleId);
		try {
			// Exceptions from token lookup or redeem login are caught, so the anti-addiction check
			// below still runs.
			String token = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();
			LogUtil.d("FatiguePlatform", "afterRoleLogin userId" + userId);
			RedeemManager.getInstance().onRoleLogin(context, userId, token, roleId, serverId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With the timer closed and matching cached info, the game continues without a request,
		// and no role-login event is reported.
		if (isTimerClose && hasCacheFatigueManageBaseInfo(userId)) {
			LogUtil.d("FatiguePlatform", "afterRoleLogin hasCacheFatigueManageBaseInfo!");
			callback.continueGame();
			return;
		}

		// Only logs; the request is still sent with the empty role.
		if (TextUtils.isEmpty(roleId)) {
			LogUtil.e("FatiguePlatform", "afterRoleLogin roleId can't be null!");
		}

		FatigueResultCallback resultCallback = new FatigueResultCallback() {
			@Override
			public void continueGame(FatigueManageBaseInfo info, boolean isTimerClose) {
				LogUtil.d("FatiguePlatform", "afterRoleLogin continueGame! isTimerClose=" + isTimerClose + " info=" + FatigueInfoUtil.toJsonString(info));

				FatiguePlatform.this.isTimerClose = isTimerClose;
				if (info != null) {
					FatiguePlatform.this.fatigueInfo = info;
					FatiguePlatform.this.heartbeatInterval = FatiguePlatform.this.fatigueInfo.getNewHeartbeatInterval();
				}

				// A forbidden result does not set gameContinued, so onStart will not restart the
				// heartbeat for that player.
				if (roleLoggedIn) {
					gameContinued = true;
					callback.continueGame();

					// The heartbeat starts only when the server leaves the timer open.
					if (!isTimerClose) {
						startHeart();
					}
				}

				updateRealNameState(info);
			}

			@Override
			public void fobidGame(FatigueManageBaseInfo info, boolean isTimerClose) {
				LogUtil.d("FatiguePlatform", "afterRoleLogin fobidGame! isTimerClose=" + isTimerClose + " info=" + FatigueInfoUtil.toJsonString(info));

				FatiguePlatform.this.isTimerClose = isTimerClose;
				if (info != null) {
					FatiguePlatform.this.fatigueInfo = info;
					FatiguePlatform.this.heartbeatInterval = FatiguePlatform.this.fatigueInfo.getNewHeartbeatInterval();
				}

				if (roleLoggedIn) {
					callback.fobidGame();

					if (!isTimerClose) {
						startHeart();
					}
				}

				updateRealNameState(info);
			}
		};

		// The role-login event is reported right after the request is issued, not after its
		// response.
		RoleLoginRequest.create(context, appVersion, "1.12.2", 2, appId, appKey, channelId, userId, serverId,
				roleId, hasToast, resultCallback).execute();
		DfgaReporter.INSTANCE.uploadRoleLogin(context, userId, serverId, roleId);
	}

	/**
	 * 防沉迷，游戏退出登陆后调用的接口
	 */
	public void afterRoleLogout() {
		// Resets session flags and the interval, but keeps fatigueInfo and isTimerClose.
		roleLoggedIn = false;
		gameContinued = false;

		hasPreLogin = false;
		isCivicLimited = false;

		heartbeatInterval = 5;
		stopHeart();

		if (context != null) {
			DfgaReporter.INSTANCE.uploadRoleLogout(context, userId, serverId, roleId);
		} else {
			LogUtil.d("FatiguePlatform", "afterRoleLogout mContext null.");
		}
	}

	/**
	 * 清空防沉迷所缓存的数据
	 */
	public void clearFatigueManageBaseInfo() {
		// With fatigueInfo null, the cache check fails and getFatigueManageBaseInfo falls back to
		// the pass default.
		LogUtil.d("FatiguePlatform", "FatiguePlatform clearFatigueManageBaseInfo");
		fatigueInfo = null;
		if (heartRunning) {
			stopHeart();
		}
	}

	/**
	 * Before init, returns a new empty object on each call instead of the shared info.
	 */
	public FatigueManageBaseInfo getFatigueManageBaseInfo() {
		if (!initialized) {
			LogUtil.d("FatiguePlatform", "未调用初始化接口!");
			return new FatigueManageBaseInfo();
		}
		FatigueManageBaseInfo fatigueInfo = this.fatigueInfo;
		if (fatigueInfo == null) {
			fatigueInfo = FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), "0.0.0.0");
		}
		return fatigueInfo;
	}

	private void startHeart() {
		FatigueResultCallback heartCallback;
		// Same shortcut as afterRoleLogin: with cached info the game is told to continue at once
		// and no timer is scheduled.
		if (isTimerClose && hasCacheFatigueManageBaseInfo(userId)) {
			LogUtil.d("FatiguePlatform", "startHeart hasCacheFatigueManageBaseInfo!");
			if (fatigueCheckCallback != null) {
				fatigueCheckCallback.continueGame(fatigueInfo);
			}
			return;
		}

		LogUtil.d("FatiguePlatform", "startHeart");
		heartRunning = true;

		if (this.heartTask == null) {
			LogUtil.d("FatiguePlatform", "startHeart newTask");
			heartCallback = new FatigueResultCallback() {

				@Override
				public void continueGame(FatigueManageBaseInfo info, boolean isTimerClose) {
					LogUtil.d("FatiguePlatform", "startHeart continueGame! isTimerClose=" + isTimerClose + " info=" + FatigueInfoUtil.toJsonString(info));

					FatiguePlatform.this.isTimerClose = isTimerClose;
					if (info != null) {
						FatiguePlatform.this.fatigueInfo = info;
						FatiguePlatform.this.heartbeatInterval = FatiguePlatform.this.fatigueInfo.getNewHeartbeatInterval();
					}

					// Responses that arrive after stopHeart are stored but not passed on.
					if (heartRunning && fatigueCheckCallback != null) {
						fatigueCheckCallback.continueGame(fatigueInfo);
					}

					// The server can end the heartbeat from any tick by closing the timer.
					if (isTimerClose) {
						stopHeart();
					}

					updateRealNameState(info);
				}

				@Override
				public void fobidGame(FatigueManageBaseInfo info, boolean isTimerClose) {
					LogUtil.d("FatiguePlatform", "startHeart fobidGame! isTimerClose=" + isTimerClose + " info=" + FatigueInfoUtil.toJsonString(info));

					FatiguePlatform.this.isTimerClose = isTimerClose;
					if (info != null) {
						FatiguePlatform.this.fatigueInfo = info;
						FatiguePlatform.this.heartbeatInterval = FatiguePlatform.this.fatigueInfo.getNewHeartbeatInterval();
					}

					if (heartRunning && fatigueCheckCallback != null) {
						fatigueCheckCallback.fobidGame(fatigueInfo);
					}

					if (isTimerClose) {
						stopHeart();
					}

					updateRealNameState(info);
				}
			};
			this.heartTask = HeartbeatRequest.create(context, appVersion, "1.12.2", 2, appId,
					appKey, channelId, userId, serverId, roleId, hasToast, heartCallback);
		}
		if (this.handler == null) {
			LogUtil.d("FatiguePlatform", "startHeart newHandler");
			this.handler = new Handler();
		}

		if (this.heartRunnable == null) {
			LogUtil.d("FatiguePlatform", "startHeart newRunnable");
			// Each tick re-executes the same request object, cancelling it first, then reschedules
			// itself.
			this.heartRunnable = new Runnable() {
				@Override
				public void run() {
					LogUtil.d("FatiguePlatform",
							"心跳一次，上报服务器，" + heartbeatInterval + "秒后再次心跳！");
					if (heartTask != null) {
						heartTask.cancel();
						heartTask.execute();
					}
					// The delay is read at each tick; if the server changes 5 to 60, the next tick
					// comes 60 × 1000 = 60000 ms later.
					handler.postDelayed(this, heartbeatInterval * 1000L);
				}
			};

			// The first tick fires one interval after the start, not at once; the start event is
			// reported only when a new chain is posted.
			this.handler.postDelayed(this.heartRunnable, heartbeatInterval * 1000L);
			DfgaReporter.INSTANCE.uploadTimerStart(context, userId, serverId, roleId, heartbeatInterval);
		}
	}

	/**
	 * The stop event is reported only if a runnable was scheduled, so repeated calls report once.
	 */
	private void stopHeart() {
		LogUtil.d("FatiguePlatform", "stopHeart");
		heartRunning = false;

		this.heartTask = null;
		if (this.handler != null && this.heartRunnable != null) {
			this.handler.removeCallbacks(this.heartRunnable);
			this.heartRunnable = null;

			DfgaReporter.INSTANCE.uploadTimerStop(context, userId, serverId, roleId, heartbeatInterval);
		}
	}

	/**
	 * Lifecycle hooks: after a successful role login they pause and resume the heartbeat, and
	 * resuming goes through the same cache shortcut.
	 */
	public void onStart() {
		LogUtil.d("FatiguePlatform", "onStart");
		if (gameContinued) {
			startHeart();
		}
	}

	public void onStop() {
		LogUtil.d("FatiguePlatform", "onStop");
		if (gameContinued) {
			stopHeart();
		}
	}

	/**
	 * Example: with isCivicLimited true and stored userId "u1", "u1" gives true, "u2" gives false,
	 * and an empty id always gives false.
	 */
	private boolean hasCacheFatigueManageBaseInfo(String userId) {
		if (isCivicLimited && fatigueInfo != null && !TextUtils.isEmpty(userId)) {
			return userId.equals(fatigueInfo.getUserId());
		}
		return false;
	}

	public void getCertifyInfo(final Context context, final String userId, final int channelId, final IGetCertifyInfoCallback callback) {
		if (callback == null) {
			LogUtil.d("FatiguePlatform", "CertifyUtil getCertifyInfo callback cannot be null!");
			return;
		}

		LogUtil.d("FatiguePlatform", "getCertifyInfo userId=" + userId + " channelId=" + channelId);
		LogUtil.d("FatiguePlatform", "getCertifyInfo mHasPreLogin=" + hasPreLogin);
		if (hasPreLogin && fatigueInfo != null) {
			LogUtil.d("FatiguePlatform", "getCertifyInfo info=" + FatigueInfoUtil.toJsonString(fatigueInfo));
			lookupCertifyInfo(channelId, fatigueInfo, callback);
		} else {
			// Clearing the flag makes onBeforeRoleLogin skip its cache shortcut and ask the
			// server.
			isCivicLimited = false;
			onBeforeRoleLogin(context, userId, new IPreLoginCallback() {

				@Override
				public void getFatigueManageBaseInfo(FatigueManageBaseInfo info) {
					// Marked even when info is null, so a later call will not run pre-login again.
					FatiguePlatform.this.hasPreLogin = true;
					LogUtil.d("FatiguePlatform", "getCertifyInfo info=" + FatigueInfoUtil.toJsonString(info));

					if (info != null) {
						lookupCertifyInfo(channelId, info, callback);
					} else {
						lookupChannelCertifyInfo(channelId, callback);
					}
				}
			});
		}
	}

	/**
	 * The order of checks matters: a certified user gives 1 at once, category 2 gives 0 without
	 * asking the channel, and any other case asks the channel.
	 */
	private void lookupCertifyInfo(int channelId, FatigueManageBaseInfo info, final IGetCertifyInfoCallback callback) {
		if (info.getRealUser() == 1) {
			LogUtil.d("FatiguePlatform", "lookupCertifyInfo IS_CERTIFY");
			callback.getCertifyInfo(1, "用户已实名");
			return;
		}

		if (realNameAuthCategory == 2) {
			LogUtil.d("FatiguePlatform", "lookupCertifyInfo OFFICIAL_CERTIFY");
			callback.getCertifyInfo(0, "用户未实名");
			return;
		}

		lookupChannelCertifyInfo(channelId, callback);
	}

	private void lookupChannelCertifyInfo(int channelId, final IGetCertifyInfoCallback callback) {
		LogUtil.d("FatiguePlatform", "lookupCertifyInfo CHANNEL_CERTIFY");
		ChannelCertify.getCertifyInfo(new IGetCertifyInfoCallback() {

			@Override
			public void getCertifyInfo(int realUser, String msg) {
				if (callback != null) {
					callback.getCertifyInfo(realUser, msg);
				}

				// The channel result is also written into the stored info, so later reads see the
				// updated real-user value.
				if (fatigueInfo != null) {
					fatigueInfo.setRealUser(realUser);
				}
			}
		});
	}

	public void setCertifyIntent(final Context context, final String userId,
								 final int channelId, final String oneToken, final ISetCertifyIntentCallback callback) {
		if (callback == null) {
			LogUtil.d("FatiguePlatform", "setCertifyIntent callback cannot be null!");
			return;
		}

		LogUtil.d("FatiguePlatform", "setCertifyIntent userId=" + userId + " channelId="
				+ channelId);

		// Channel 9 goes straight to channel certification, with no pre-login and no official
		// dialog.
		if (channelId == 9) {
			LogUtil.d("FatiguePlatform", "setCertifyIntent laohu!");
			ChannelCertify.setCertifyIntent(channelId, callback);
			return;
		}

		LogUtil.d("FatiguePlatform", "setCertifyIntent mHasPreLogin=" + hasPreLogin);
		if (hasPreLogin && fatigueInfo != null) {
			LogUtil.d("FatiguePlatform", "setCertifyIntent info=" + FatigueInfoUtil.toJsonString(fatigueInfo));
			launchCertifyDialog(context, fatigueInfo, userId, oneToken, channelId, callback);
		} else {
			isCivicLimited = false;
			onBeforeRoleLogin(context, userId, new IPreLoginCallback() {

				@Override
				public void getFatigueManageBaseInfo(FatigueManageBaseInfo info) {
					FatiguePlatform.this.hasPreLogin = true;
					LogUtil.d("FatiguePlatform", "setCertifyIntent info=" + FatigueInfoUtil.toJsonString(info));

					if (info != null) {
						launchCertifyDialog(context, info, userId, oneToken, channelId, callback);
					} else {
						ChannelCertify.setCertifyIntent(channelId, callback);
					}
				}
			});
		}
	}

	private void launchCertifyDialog(final Context context, FatigueManageBaseInfo info, final String userId,
									 final String oneToken, final int channelId, final ISetCertifyIntentCallback callback) {
		LogUtil.d("FatiguePlatform", "launchCertifyDialog realNameAuthCategory=" + realNameAuthCategory);
		// The official dialog needs appId, appKey and the one-token; other categories go to
		// channel certification.
		if (realNameAuthCategory == 2) {
			LogUtil.d("FatiguePlatform", "launchCertifyDialog OFFICIAL_CERTIFY");

			CertifyDialog.show(context, appVersion, "1.12.2", 2,
					appId, appKey, channelId, userId, oneToken, wmAuthTips, callback, new CertifyResultListener() {

				@Override
				public void onResult(int code, String msg, FatigueManageBaseInfo info) {
					LogUtil.d("FatiguePlatform", "launchCertifyDialog code=" + code + " message=" + msg + " info="
							+ FatigueInfoUtil.toJsonString(info));
					// On success, code 0, the dialog's certification fields are merged into the
					// stored info, and status is set to 0.
					if (code == 0 && info != null && fatigueInfo != null) {
						fatigueInfo.setStatus(0);
						fatigueInfo.setRealUser(info.getRealUser());
						fatigueInfo.setCivicType(info.getCivicType());
						fatigueInfo.setAge(info.getAge());
						fatigueInfo.setGender(info.getGender());
						fatigueInfo.setAccountType(info.getAccountType());
					}
				}
			});
			return;
		}

		LogUtil.d("FatiguePlatform", "launchCertifyDialog CHANNEL_CERTIFY");
		ChannelCertify.setCertifyIntent(channelId, callback);
	}

	public void openCdkeyCertify(final Context context, String userId, String token, int channelId, IOpenCdkeyCetifyCallback callback) {
		LogUtil.d("FatiguePlatform", "FatiguePlatform openCdkeyCertify userId" + userId);
		// Without a login the cdkey flow is not opened; the callback, if any, gets error -1001.
		if (!OneUtil.oneHasLogin()) {
			LogUtil.d("FatiguePlatform", "FatiguePlatform openCdkeyCertify not login");
			if (callback != null) {
				LogUtil.d("FatiguePlatform", "FatiguePlatform openCdkeyCertify cdkey cdkeyFail not login");
				callback.cdkeyFail(-1001, "激活过程已取消，未登录。");
			}
			return;
		}

		CdkeyManager.INSTANCE.openCdkeyCertify(context, appId, channelId, appKey, callback);
	}

	public void setCdkeyCertifyEnabled(boolean enabled) {
		CdkeyManager.INSTANCE.setEnabled(enabled);
	}

	/**
	 * 渠道自己处理防沉迷接口
	 *
	 * @param status    渠道的防沉迷提示状态，1:未通过，其他:通过
	 * @param bannedType 渠道的防沉迷提示类型
	 * @param bannedReason 渠道提示防沉迷的信息，为自定义字符串
	 */
	@Deprecated
	public void channelFatigue(int status, int bannedType, String bannedReason, String breakNotice) {
		LogUtil.d("FatiguePlatform", "FatiguePlatform channelFatigue status=" + status + " bannedType=" + bannedType + " breakNotice=" + bannedReason + " breakNotice=" + breakNotice);
		if (channelFatigueCallback == null && fatigueCheckCallback == null) {
			LogUtil.d("FatiguePlatform", "FatiguePlatform channelFatigue callback == null");
			LogUtil.d("FatiguePlatform", "Please invoke method setFatigueCheckForSpecialChannels.");
			return;
		}
		// The new info keeps the request IP of the old one, or uses the placeholder when there is
		// no stored info.
		String requestId = "0.0.0.0";
		if (fatigueInfo != null) {
			requestId = fatigueInfo.getRequestIp();
		}
		// Status 1 builds reject info; any other value builds pass info. Both replace the server
		// info in full.
		if (status == 1) {
			this.fatigueInfo = FatigueManageBaseInfoApi.INSTANCE.getRejectDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), requestId, bannedReason);
		} else {
			this.fatigueInfo = FatigueManageBaseInfoApi.INSTANCE.getPassDefaultFatigueManageBaseInfo(userId, String.valueOf(appId), requestId);
		}
		fatigueInfo.setBannedType(bannedType);
		fatigueInfo.setMBannedType(bannedType);
		if (!TextUtils.isEmpty(bannedReason)) {
			fatigueInfo.setBannedReason(bannedReason);
			fatigueInfo.setMBannedReason(bannedReason);
		}
		if (!TextUtils.isEmpty(breakNotice)) {
			fatigueInfo.setBreakNotice(breakNotice);
			fatigueInfo.setMBreakNotice(breakNotice);
		}
		// The channel callback takes precedence; only the forbid branch reports a notify event,
		// and only once a context is known.
		if (status == 1) {
			LogUtil.d("FatiguePlatform", "FatiguePlatform channelFatigue forbidGame");
			if (channelFatigueCallback != null) {
				LogUtil.d("FatiguePlatform", "channelFatigue mChannelIFatigueCheckCallback fobidGame");
				channelFatigueCallback.fobidGame(fatigueInfo);
			} else if (fatigueCheckCallback != null) {
				LogUtil.d("FatiguePlatform", "channelFatigue mIFatigueCheckCallback fobidGame");
				fatigueCheckCallback.fobidGame(fatigueInfo);
			}
			if (context != null) {
				DfgaReporter.INSTANCE.uploadNotify(context, userId, serverId, roleId, fatigueInfo.getBannedType(),
						fatigueInfo.getBannedReason(), fatigueInfo.getRealUser(), fatigueInfo.getAccountType());
			} else {
				LogUtil.d("FatiguePlatform", "FatiguePlatform channelFatigue forbidGame mContext null.");
			}

		} else {
			LogUtil.d("FatiguePlatform", "FatiguePlatform channelFatigue continueGame");
			if (channelFatigueCallback != null) {
				LogUtil.d("FatiguePlatform", "channelFatigue mChannelIFatigueCheckCallback continueGame");
				channelFatigueCallback.continueGame(fatigueInfo);
			} else if (fatigueCheckCallback != null) {
				LogUtil.d("FatiguePlatform", "channelFatigue mIFatigueCheckCallback continueGame");
				fatigueCheckCallback.continueGame(fatigueInfo);
			}
		}
	}

	public void setFatigueCheckForSpecialChannels(IFatigueCheckCallback callback) {
		// A null argument is ignored, so a channel callback, once set, cannot be removed.
		if (callback != null) {
			this.channelFatigueCallback = callback;
		}
	}
}
