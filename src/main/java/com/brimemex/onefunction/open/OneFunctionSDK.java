/*
 * Static entry point that checks a FunctionConfig and passes its app id, key, channel and version
 * into the ExtensionAPI and FatigueAPI singletons, each only if its sub-config is present. Both
 * singletons keep their own copy of these values and of the game user info. setGameUserInfo hands
 * the same object to both, because later calls read it from there (cdkey, redeem and role login).
 * initConfig should therefore run first, then setGameUserInfo, before the feature calls reached
 * through extensionAPI() and fatigueAPI(). onStart and onStop forward only to the fatigue side.
 */
package com.brimemex.onefunction.open;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.util.AppUtil;
import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onefunction.open.sub.ExtensionAPI;
import com.brimemex.onefunction.open.sub.FatigueAPI;

/**
 * 功能API，目前有以下几个方面的功能：
 * <p>
 * 1、协议合规
 * <p>
 * 2、扫码登录 PC 端
 * <p>
 * 3、带密 兑换码 验证
 * <p>
 * 4、实名认证
 * <p>
 * 5、防沉迷Api
 * <p>
 */
public class OneFunctionSDK {
    /**
     * 初始化
     *
     * @param context        上下文
     * @param functionConfig 配置信息，如需对接防沉迷，则必须设置 FatigueConfig
     */
    public static void initConfig(Context context, FunctionConfig functionConfig) {

        // A null config throws before anything else, because the log line below reads its fields.
        if (functionConfig == null) {
            throw new RuntimeException("initConfig's functionConfig is null");
        }
        LogUtil.d("FatiguePlatform", "initConfig start appId is " + functionConfig.getAppId() + "\nchannelId is "
                + functionConfig.getChannelId() + "\nappVersion is " + functionConfig.getAppVersion());

        // A null context is rejected only after the config has been logged, but still before any
        // module is initialised.
        if (context == null) {
            throw new RuntimeException("initConfig's context is null");
        }

        // An empty appKey is only logged; initialisation goes on and the empty key is passed to
        // the modules.
        if (TextUtils.isEmpty(functionConfig.getAppKey())) {
            LogUtil.e("FatiguePlatform", "initConfig's appKey is null");
        }

        //功能相关的初始化
        //协议合规，兑换码，cdkey 激活，扫码登录 PC 端相关 API
        if (functionConfig.getExtensionConfig() != null) {
            // A channel id of zero or less counts as unset, so with getChannelId() == 0 the value
            // from OneUtil.getChannelId() is used instead.
            extensionAPI().init(context,
                    functionConfig.getAppId(),
                    functionConfig.getAppKey(),
                    functionConfig.getChannelId() > 0 ? functionConfig.getChannelId() : OneUtil.getChannelId());
        }

        // 防沉迷相关的初始化
        if (functionConfig.getFatigueConfig() != null) {
            // An empty appVersion falls back to the application's versionName. The channel id gets
            // the same zero-or-less fallback as above, and the toast flag comes from the fatigue
            // config.
            fatigueAPI().init(context,
                    TextUtils.isEmpty(functionConfig.getAppVersion()) ? AppUtil.getVersionName(context.getApplicationContext()) : functionConfig.getAppVersion(),
                    functionConfig.getAppId(),
                    functionConfig.getAppKey(),
                    functionConfig.getChannelId() > 0 ? functionConfig.getChannelId() : OneUtil.getChannelId(),
                    functionConfig.getFatigueConfig() == null ? false : functionConfig.getFatigueConfig().isHasToast());
        }
    }

    /**
     * 设置用户基本信息
     *
     * @param gameUserInfo 用户基本信息
     */
    public static void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        // Both modules store this object before the log line dereferences it. With null, both are
        // cleared and the toString call then throws.
        extensionAPI().setGameUserInfo(gameUserInfo);
        fatigueAPI().setGameUserInfo(gameUserInfo);
        LogUtil.d("FatiguePlatform", "gameUserInfo=" + gameUserInfo.toString());
    }

    /**
     * Holder-based singleton, so every caller shares one FatigueAPI and its stored ids and user
     * info.
     */
    public static FatigueAPI fatigueAPI() {
        return FatigueAPI.getInstance();
    }

    public static ExtensionAPI extensionAPI() {
        return ExtensionAPI.getInstance();
    }

    // -----------------------------防沉迷，实名认证相关 lifecycle------------------------
    public static void onStart() {
        // Lifecycle events go only to the fatigue module; the extension side has no lifecycle
        // handling here.
        fatigueAPI().onStart();
    }

    public static void onStop() {
        fatigueAPI().onStop();
    }
}
