/*
 * Wraps the anti-addiction (fatigue) and real-name certification module behind one singleton and
 * converts module data into the public FatigueBaseInfo. init registers a module-level check
 * callback that forwards to whatever callback afterRoleLogin last stored. A typical order is init,
 * setGameUserInfo, beforeRoleLogin, then afterRoleLogin with a callback, and afterRoleLogout when
 * the role leaves. User ids for beforeRoleLogin and the certify calls come from login helpers,
 * while afterRoleLogin reads the stored game user info. onStart and onStop pass host lifecycle
 * events straight to the module.
 */
package com.brimemex.onefunction.open.sub;

import android.app.Activity;
import android.content.Context;

import com.brimemex.fatigue.certify.open.IGetCertifyInfoCallback;
import com.brimemex.fatigue.certify.open.ISetCertifyIntentCallback;
import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManagerApi;
import com.brimemex.fatigue.open.IFatigueCheckCallback;
import com.brimemex.fatigue.open.IPreLoginCallback;
import com.brimemex.fatigue.open.IRoleCheckCallback;
import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

/**
 * 防沉迷API
 */
public class FatigueAPI {
    private GameUserInfo mGameUserInfo;
    /**
     * Shared by the init-level module callback and the role-check callback; it stays null until
     * afterRoleLogin, so check results that arrive earlier are dropped.
     */
    private IFatigueCallback.IFatigueCheckCallback mFatigueCheckCallback;
    private int mAppId;
    /**
     * Read by getCertifyInfo and setCertifyIntent; it stays 0 until init runs.
     */
    private int mChannelId;
    private String mAppKey;
    private String mAppVersion;

    private static class FatigueInstanceHolder {
        public static final FatigueAPI instance = new FatigueAPI();
    }

    private FatigueAPI() {
    }

    public static FatigueAPI getInstance() {
        return FatigueInstanceHolder.instance;
    }

    /**
     * 初始化
     *
     * @param context    上下文
     * @param appVersion 应用版本
     * @param appId      应用Id
     * @param appKey     应用Key
     * @param channelId  渠道Id
     * @param hasToast   是否需要SDK内部的Toast对防沉迷做一些提示
     */
    public void init(Context context, String appVersion, int appId, String appKey, int channelId, boolean hasToast) {
        // Stores the values the module was given, so later certify calls reuse the same channel.
        this.mAppId = appId;
        this.mAppKey = appKey;
        this.mChannelId = channelId;
        this.mAppVersion = appVersion;
        //防沉迷 SDK 初始化
        FatigueManagerApi.INSTANCE.init(context, mAppVersion, appId, appKey, channelId, hasToast, new IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueManageBaseInfo fatigueInfo) {
                // Module info is converted on each event; a null FatigueManageBaseInfo reaches the
                // game as null.
                if (mFatigueCheckCallback != null) {
                    mFatigueCheckCallback.continueGame(transformFunFatigueManageBaseInfo(fatigueInfo));
                }
            }

            @Override
            public void fobidGame(FatigueManageBaseInfo fatigueInfo) {
                if (mFatigueCheckCallback != null) {
                    // The module's forbid event is passed on as forbidGame on the public callback.
                    mFatigueCheckCallback.forbidGame(transformFunFatigueManageBaseInfo(fatigueInfo));
                }
            }
        });
    }

    /**
     * 设置用户基本信息
     *
     * @param gameUserInfo 用户基本信息
     */
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        this.mGameUserInfo = gameUserInfo;
    }

    /**
     * 进入分区前，获取账号相关信息
     *
     * @param context 上下文
     */
    public void beforeRoleLogin(Context context, final IFatigueCallback.IPreLoginCallback callback) {
        // The user id comes from the OneSDK login, not from setGameUserInfo, so this works before
        // any game user info is set.
        String userId = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
        LogUtil.d("FatiguePlatform", "FatigueAPI beforeRoleLogin userId" + userId);
        FatigueManagerApi.INSTANCE.beforeRoleLogin(context, userId, new IPreLoginCallback() {
            @Override
            public void getFatigueManageBaseInfo(FatigueManageBaseInfo fatigueInfo) {
                if (callback != null) {
                    callback.getFatigueManageBaseInfo(transformFunFatigueManageBaseInfo(fatigueInfo));
                }
            }
        });
    }

    /**
     * 获取共享信息 FatigueBaseInfo，例如在线时长等
     *
     * @return FatigueBaseInfo
     */
    public FatigueBaseInfo getFatigueBaseInfo() {
        // Returns a fresh copy of the module's current info on each call, or null when the module
        // has none.
        return transformFunFatigueManageBaseInfo(FatigueManagerApi.INSTANCE.getFatigueManageBaseInfo());
    }

    /**
     * 进入分区后，开始登录
     *
     * @param context 上下文
     */
    public void afterRoleLogin(Context context, final IFatigueCallback.IFatigueCheckCallback callback) {
        // A missing user info only logs; the callback is not stored and never called.
        if (mGameUserInfo == null) {
            LogUtil.e("FatiguePlatform", "Please invoke OneFunctionSDK.setGameUserInfo before afterRoleLogin!!!");
            return;
        }
        // Replaces any earlier callback, so only the latest afterRoleLogin caller gets both the
        // role-check results and later init-level events.
        mFatigueCheckCallback = callback;
        FatigueManagerApi.INSTANCE.afterRoleLogin(context,
                mGameUserInfo.uid,
                mGameUserInfo.serverId,
                mGameUserInfo.roleId,
                new IRoleCheckCallback() {
                    @Override
                    public void continueGame() {
                        if (mFatigueCheckCallback != null) {
                            // The role check gives no info of its own, so the module's current
                            // shared info is read at callback time.
                            mFatigueCheckCallback.continueGame(getFatigueBaseInfo());
                        }
                    }

                    @Override
                    public void fobidGame() {
                        if (mFatigueCheckCallback != null) {
                            mFatigueCheckCallback.forbidGame(getFatigueBaseInfo());
                        }
                    }
                });
    }

    /**
     * 玩家在游戏中登出角色时需要调用此方法
     */
    public void afterRoleLogout() {
        FatigueManagerApi.INSTANCE.afterRoleLogout();
    }

    /**
     * 清除玩家账号相关的防沉迷信息
     */
    public void clearFatigueManageBaseInfo() {
        LogUtil.d("FatiguePlatform", "FatigueApi clearFatigueManageBaseInfo");
        FatigueManagerApi.INSTANCE.clearFatigueManageBaseInfo();
    }

    /**
     * 获取当前用户的实名认证状态
     */
    public void getCertifyInfo(Context context, final IFatigueCallback.IGetCertifyInfoCallback callback) {
        // Uses OneUtil's user id and the channel stored at init; before init the channel sent is
        // 0.
        FatigueManagerApi.INSTANCE.getCertifyInfo(context, OneUtil.getUserId(), mChannelId, new IGetCertifyInfoCallback() {
            @Override
            public void getCertifyInfo(int isCertify, String errorMsg) {
                if (callback != null) {
                    callback.getCertifyInfo(isCertify, errorMsg);
                }
            }
        });
    }

    /**
     * 调起游戏的实名认证
     *
     * @param activity        当前 Activity
     * @param callback 实名认证结果的回调
     */
    public void setCertifyIntent(final Activity activity, final IFatigueCallback.ISetCertifyIntentCallback callback) {
        // The token comes from OneUtil, not from the stored game user info.
        FatigueManagerApi.INSTANCE.setCertifyIntent(activity, OneUtil.getUserId(), mChannelId, OneUtil.getToken(), new ISetCertifyIntentCallback() {
            @Override
            public void setCertifyIntent(int isCertify) {
                if (callback != null) {
                    callback.setCertifyIntent(isCertify);
                }
            }
        });
    }

    //-----------------------------防沉迷，实名认证相关 lifecycle------------------------
    public void onStart() {
        FatigueManagerApi.INSTANCE.onStart();
    }

    public void onStop() {
        FatigueManagerApi.INSTANCE.onStop();
    }

    /**
     * 针对特殊渠道，提早设置防沉迷的回调
     */
    public void setFatigueCheckForSpecialChannels(final IFatigueCallback.IFatigueCheckCallback callback) {
        // Returns before registering anything, so a null callback leaves the module's
        // special-channel hook as it was.
        if (callback == null) {
            LogUtil.e("FatiguePlatform", "setFatigueCheckForSpecialChannels callback null!");
            return;
        }
        FatigueManagerApi.INSTANCE.setFatigueCheckForSpecialChannels(new IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueManageBaseInfo fatigueManageBaseInfo) {
                if (callback != null) {
                    // The module's argument is ignored; the game gets the current shared info from
                    // getFatigueBaseInfo instead.
                    callback.continueGame(getFatigueBaseInfo());
                }
            }

            @Override
            public void fobidGame(FatigueManageBaseInfo fatigueManageBaseInfo) {
                if (callback != null) {
                    callback.forbidGame(getFatigueBaseInfo());
                }
            }
        });
    }

    /**
     * FatigueManager sdk 的 FatigueManageBaseInfo 转换成 防沉迷功能独立模块的 FatigueBaseInfo
     */
    private FatigueBaseInfo transformFunFatigueManageBaseInfo(FatigueManageBaseInfo fatigueManageBaseInfo) {
        // Null maps to null, so every callback that uses this must accept a null info.
        if (fatigueManageBaseInfo == null) {
            return null;
        }
        // Builds a new object on each call and copies each field one by one. A field added to the
        // module type is not exposed until a line is added here.
        FatigueBaseInfo fatigueBaseInfo = new FatigueBaseInfo();
        fatigueBaseInfo.setAppId(fatigueManageBaseInfo.getAppId());
        fatigueBaseInfo.setUserId(fatigueManageBaseInfo.getUserId());
        fatigueBaseInfo.setStatus(fatigueManageBaseInfo.getStatus());
        fatigueBaseInfo.setHeartbeatInterval(fatigueManageBaseInfo.getHeartbeatInterval());
        fatigueBaseInfo.setNewHeartbeatInterval(fatigueManageBaseInfo.getNewHeartbeatInterval());
        fatigueBaseInfo.setBannedType(fatigueManageBaseInfo.getBannedType());
        fatigueBaseInfo.setBreakNotice(fatigueManageBaseInfo.getBreakNotice());
        fatigueBaseInfo.setBannedReason(fatigueManageBaseInfo.getBannedReason());
        fatigueBaseInfo.setRealUser(fatigueManageBaseInfo.getRealUser());
        fatigueBaseInfo.setCivicType(fatigueManageBaseInfo.getCivicType());
        fatigueBaseInfo.setGender(fatigueManageBaseInfo.getGender());
        fatigueBaseInfo.setAge(fatigueManageBaseInfo.getAge());
        fatigueBaseInfo.setAccountType(fatigueManageBaseInfo.getAccountType());
        fatigueBaseInfo.setDayOnlineDuration(fatigueManageBaseInfo.getDayOnlineDuration());
        fatigueBaseInfo.setRequestIp(fatigueManageBaseInfo.getRequestIp());
        fatigueBaseInfo.setRealNameAuthCategory(fatigueManageBaseInfo.getRealNameAuthCategory());
        fatigueBaseInfo.setWmAuthTips(fatigueManageBaseInfo.getWmAuthTips());
        return fatigueBaseInfo;
    }
}
