/*
 * Groups the agreement (user term), data-collection, cdkey, redeem-code, role-list and PC
 * scan-login features behind one singleton that forwards to separate module managers. init stores
 * the app id, key and channel and initialises each module. setGameUserInfo supplies the uid,
 * token, role and server that the cdkey and redeem calls read later. Several calls are posted to a
 * main-looper Handler, so their module work and user-info reads happen on the UI thread after the
 * method returns. Each module callback is wrapped so a null caller callback is skipped.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.fatigue.cdkey.open.IOpenCdkeyCetifyCallback;
import com.brimemex.fatigue.qrcode.ScanLoginManager;
import com.brimemex.fatigue.qrcode.open.IScanLoginCallback;
import com.brimemex.fatigue.redeem.RedeemApi;
import com.brimemex.fatigue.redeem.RoleInfoManager;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.redeem.open.IGetUserRoleInfoCallback;
import com.brimemex.fatigue.redeem.open.IVerifyRedeemCallback;
import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.userterm.UserTermApi;

import java.util.HashMap;
import java.util.List;

/**
 * 功能扩展API
 */
public class ExtensionAPI {
    /**
     * Set only by setGameUserInfo. cdkey and redeem calls return early while it is null, and read
     * it again when their posted task runs.
     */
    private GameUserInfo mGameUserInfo;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the caller
     * used.
     */
    private Handler mMainHandler;
    private int mAppId;
    private int mChannelId;
    private String mAppKey;

    private static class ExtensionInstanceHolder {
        public static final ExtensionAPI instance = new ExtensionAPI();
    }

    /**
     * The field is always null inside the constructor, so the Handler is created exactly once,
     * along with the singleton.
     */
    private ExtensionAPI() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static ExtensionAPI getInstance() {
        return ExtensionInstanceHolder.instance;
    }

    /**
     * 初始化
     *
     * @param context   上下文
     * @param appId     游戏appId
     * @param appKey    游戏appKey
     * @param channelId channelId
     */
    public void init(Context context, int appId, String appKey, int channelId) {
        // These copies are what later calls pass to CdkeyManager; until init runs they are 0 and
        // null.
        this.mAppId = appId;
        this.mAppKey = appKey;
        this.mChannelId = channelId;

        //模块 SDK 初始化
        UserTermApi.INSTANCE.init(context, appId, appKey, channelId);
        RedeemApi.getInstance().init(appId, appKey, channelId);
        // The role-info and scan-login managers get the stored fields, which hold the same values
        // as the parameters by this point.
        RoleInfoManager.getInstance().init(mAppId, mAppKey);
        ScanLoginManager.getInstance().init(mAppId, mAppKey);
    }

    /**
     * 设置用户基本信息
     *
     * @param gameUserInfo 用户基本信息
     */
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        // Only the reference is kept, so later changes to the caller's object show up in calls
        // that read it.
        this.mGameUserInfo = gameUserInfo;
    }

    /**
     * 展示协议同意的弹窗
     *
     * @param activity 当前Activity
     */
    public void openUserTerm(Activity activity, IExtensionCallback.IUserTermCallback callback) {
        // The one-argument form always opens the dialog variant, not the web pages.
        openUserTerm(activity, true, callback);
    }

    /**
     * 后审协议合规接入API
     * 展示协议同意的弹窗或者网页版本的用户协议、隐私协议
     *
     * @param activity 当前Activity
     * @param isDialog true 展示同意的弹窗  false 打开网页版本的用户协议、隐私协议
     */
    public void openUserTerm(Activity activity, boolean isDialog, final IExtensionCallback.IUserTermCallback callback) {
        // The module's callback is adapted to the public IUserTermCallback; agree and disagree
        // each pass through only when a callback was given.
        UserTermApi.INSTANCE.openUserTerm(activity, isDialog, new com.brimemex.userterm.net.callback.IUserTermCallback() {
            @Override
            public void agree() {
                if (callback != null) {
                    callback.agree();
                }
            }

            @Override
            public void disagree() {
                if (callback != null) {
                    callback.disagree();
                }
            }
        });
    }

    /***
     * 同意用户协议
     * */
    public void agreeUserTerm() {
        UserTermApi.INSTANCE.agreeUserTerm();
    }

    /***
     * 打开网页版本用户协议隐私指引
     * */
    public void openComplianceOnWebView(Activity activity) {
        UserTermApi.INSTANCE.openComplianceOnWebView(activity);
    }

    /**
     * 开始激活 带密 cdkey
     *
     * @param activity 调用此接口的 Activity
     * @param callback 激活结果的回调
     */
    public void openCdkeyCertify(final Activity activity, final IExtensionCallback.IOpenCdkeyCetifyCallback callback) {
        // Without a login the caller gets cdkeyFail with code -1001 at once, and nothing is
        // posted.
        if (!OneUtil.oneHasLogin()) {
            LogUtil.d("FatiguePlatform", "ExtensionAPI openCdkeyCertify not login");
            if (callback != null) {
                LogUtil.d("FatiguePlatform", "ExtensionAPI openCdkeyCertify cdkey cdkeyFail not login");
                callback.cdkeyFail(-1001, "激活过程已取消，未登录。");
            }
            return;
        }
        // Unlike the login case, a missing user info only logs and returns; the callback is never
        // called.
        if (mGameUserInfo == null) {
            LogUtil.e("FatiguePlatform", "Please invoke OneFunctionSDK.setGameUserInfo before openCdkeyCertify!!!");
            return;
        }
        // The serverId is read when the task runs, not now, so a setGameUserInfo call in between
        // changes which server is used.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                com.brimemex.fatigue.cdkey.CdkeyManager.INSTANCE.openCdkeyCertify(activity, mAppId, mGameUserInfo.serverId, mAppKey, new IOpenCdkeyCetifyCallback() {
                    @Override
                    public void cdkeyPass(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.cdkeyPass(errCode, errMsg);
                        }
                    }

                    @Override
                    public void cdkeyFail(int errCode, String errMsg) {
                        if (callback != null) {
                            callback.cdkeyFail(errCode, errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 校验兑换码
     *
     * @param context    上下文
     * @param redeemCode 兑换码
     * @param callback   校验兑换码结果的回调
     */
    public void verifyRedeemCode(Context context, String redeemCode, final IExtensionCallback.IVerifyRedeemCallback callback) {
        // Passes null extras, which the module receives unchanged.
        verifyRedeemCode(context, redeemCode, null, callback);
    }

    /**
     * 校验兑换码
     *
     * @param context      上下文
     * @param redeemCode   兑换码
     * @param extraParams  额外的参数
     * @param callback     校验兑换码结果的回调
     */
    public void verifyRedeemCode(final Context context, final String redeemCode, final HashMap<String, String> extraParams, final IExtensionCallback.IVerifyRedeemCallback callback) {
        // Without user info this returns after logging, and the callback is never called.
        if (mGameUserInfo == null) {
            LogUtil.e("FatiguePlatform", "Please invoke OneFunctionSDK.setGameUserInfo before verifyRedeemCode!!!");
            return;
        }

        // uid, token, role id, level, vip and server all come from the stored user info when the
        // posted task runs, along with the code and extras given here.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                RedeemApi.getInstance().verifyRedeemCode(
                        context,
                        mGameUserInfo.uid,
                        mGameUserInfo.token,
                        mGameUserInfo.roleId,
                        mGameUserInfo.lv,
                        mGameUserInfo.vip,
                        mGameUserInfo.serverId,
                        redeemCode,
                        extraParams,
                        new IVerifyRedeemCallback() {
                            @Override
                            public void verifyRedeem(boolean success, String resultJson) {
                                if (callback != null) {
                                    callback.verifyRedeem(success, resultJson);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 禁用数据收集
     *
     */
    public void disableDataCollect(Context context) {
        UserTermApi.INSTANCE.disableDataCollect(context);
    }

    /***
     * 启用数据收集
     *
     */
    public void enableDataCollect(Context context) {
        UserTermApi.INSTANCE.enableDataCollect(context);
    }

    /**
     * 是否显示激活结果的 toast
     *
     * @param isShowToast true 展示 false 不展示
     */
    public void setShowActivationResultToast(boolean isShowToast) {
        com.brimemex.fatigue.cdkey.CdkeyManager.INSTANCE.setShowActivationResultToast(isShowToast);
    }

    /**
     * 获取当前应用绑定的所有游戏角色信息，不带 serverId
     *
     * @param context  上下文
     * @param callback 结果的回调
     */
    public void getUserRoleInfoList(Context context, final IExtensionCallback.IGetUserRoleInfoCallback callback) {
        // -1 is passed as the serverId to ask for roles without a server filter.
        getUserRoleInfoList(context, -1, callback);
    }

    /**
     * 获取当前应用绑定的所有游戏角色信息，带 serverId
     *
     * @param context  上下文
     * @param serverId 区服id
     * @param callback 结果的回调
     */
    public void getUserRoleInfoList(Context context, int serverId, final IExtensionCallback.IGetUserRoleInfoCallback callback) {
        // Unlike cdkey and redeem, user id and token come from the OneSDK login state, not from
        // setGameUserInfo. The call is not posted, so it runs on the caller's thread.
        String userId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
        String token = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();
        LogUtil.d("FatiguePlatform", "ExtensionAPI getUserRoleInfoList userId" + userId);
        LogUtil.d("FatiguePlatform", "ExtensionAPI getUserRoleInfoList serverId" + serverId);
        RoleInfoManager.getInstance().getUserRoleInfoList(context, userId, token, serverId, new IGetUserRoleInfoCallback() {
            @Override
            public void onGetUserRoleInfo(int errCode, String msg, List<UserRoleInfoResult.UserRoleInfoBean> userRoleInfoBeanList) {
                if (callback != null) {
                    callback.onGetUserRoleInfo(errCode, msg, userRoleInfoBeanList);
                }
            }
        });
    }

    /**
     * 扫码登录 PC 端，结果通过回调返回是否成功
     *
     * @param activity 扫码界面的Activity
     * @param callback 扫码结果的回调
     */
    public void launchPCScanLogin(final Activity activity, final IExtensionCallback.IScanLoginCallback callback) {
        // No login or user-info check is made here; the scan flow starts on the UI thread and only
        // reports a success flag.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                ScanLoginManager.getInstance().launchScanLogin(activity, new IScanLoginCallback() {
                    @Override
                    public void iScanLoginCallback(boolean isSuccess) {
                        if (callback != null) {
                            callback.iScanLoginCallback(isSuccess);
                        }
                    }
                });
            }
        });
    }
}
