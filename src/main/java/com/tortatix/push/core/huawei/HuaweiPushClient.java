/*
 * Push client for HMS. isSupported requires the HMS classes, a minimum HMS Core package version
 * and a minimum EMUI API level. initClient stores the context and appId, then requests a token on
 * a background thread and reports it as a register result. setOpenCallback and unregister turn
 * push on and off through HmsMessaging, also off the calling thread. The alias and tag operations
 * do nothing.
 */
package com.tortatix.push.core.huawei;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;
import com.tortatix.push.base.AbsSupportPushClient;
import com.tortatix.push.base.OpenCallback;
import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.base.utils.ClassChecker;
import com.tortatix.push.util.Logger2;
import com.tortatix.push.util.ThreadUtils;

/**
 * <p>Description :Hms推送客户端 .</p>
 */

public class HuaweiPushClient extends AbsSupportPushClient {

    private static final String TAG = "---HuaWeiSupportPushClient---";

    /**
     * Minimum versionCode of the "com.huawei.hwid" package that isSupported accepts.
     */
    private static int MIN_HMS_VERSION = 30000000;

    /**
     * Minimum value of ro.build.hw_emui_api_level that isSupported accepts.
     */
    private static int MIN_EMUI_VERSION = 12;

    public HuaweiPushClient(Context context) {
        super(context);
    }

    /**
     * 获取EMUI版本
     */
    private int getEmuiVersion() {
        // Reads the system property by reflection on SystemProperties.get. Any failure, including
        // a value that is not a number, is printed and yields 0, which fails the MIN_EMUI_VERSION
        // check.
        int emuiVersion = 0;
        Class cls;
        try {
            cls = Class.forName("android.os.SystemProperties");
            emuiVersion = Integer.parseInt((String) cls.getDeclaredMethod("get",
                    String.class).invoke(cls, "ro.build.hw_emui_api_level"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emuiVersion;
    }

    /**
     * 获取token
     */
    private void fetchToken() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Uses the context and appId fields that initClient assigns, so this task must
                    // not start before those are set.
                    HmsInstanceId hmsInstanceId = HmsInstanceId.getInstance(context);
                    String token = hmsInstanceId.getToken(appId, "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        Logger2.info(TAG + "Hms Token from Client");
                        sendSuccess(PushCommand.COMMAND_SUB_TYPE_REGISTER, token);
                    } else {
                        // An empty token is reported as a failure only at EMUI API level 21 or
                        // above. Below that nothing is sent here, and the register result has to
                        // come from HmsSupportMessageService.onNewToken.
                        if (getEmuiVersion() >= 21) {
                            sendFailure(PushCommand.COMMAND_SUB_TYPE_REGISTER, "Emui Version = " + getEmuiVersion() + " token is null or empty !!!");
                        }
                    }
                } catch (Exception e) {
                    // Any exception from the token request is logged and reported as a register
                    // failure carrying its message.
                    Logger2.error(TAG + "init Error：" + e.getMessage());
                    sendFailure(PushCommand.COMMAND_SUB_TYPE_REGISTER, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取 华为HMS Code
     */
    private int getHmsVersionCode(Context context) {
        // A missing package throws NameNotFoundException and leaves 0, so isSupported then returns
        // false.
        int versionCode = 0;
        PackageManager pkgManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = pkgManager.getPackageInfo("com.huawei.hwid", 0);
            if (null != packageInfo) {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 华为推送是否支持
     */
    @Override
    public boolean isSupported(Context context) {
        // 判断是否支持推送
        if (!ClassChecker.hasClass(context, "com.huawei.hms.aaid.HmsInstanceId")) {
            Logger2.error(TAG + "HmsInstanceId Not found");
            return false;
        }

        // Reached only when the HMS classes are present. For example, a versionCode of 29000000
        // fails here against 30000000 before the EMUI level is read.
        int hmsVersion = getHmsVersionCode(context);
        if (hmsVersion < MIN_HMS_VERSION) {
            Logger2.error(TAG + "Hms minHmsVersion is" + MIN_HMS_VERSION + "， current is " + hmsVersion);
            return false;
        }

        int emuiVersion = getEmuiVersion();
        if (emuiVersion < MIN_EMUI_VERSION) {
            Logger2.error(TAG + "Hms minEmuiVersion is" + MIN_EMUI_VERSION + "， current is " + emuiVersion);
            return false;
        }

        return true;
    }

    @Override
    public void initClient(Context context, String appId, String appKey) {
        Logger2.info(TAG + "init HuaweiClient");
        // Both fields are assigned before fetchToken so its background task sees them; appKey is
        // not used by this client.
        this.context = context;
        this.appId = appId;
        fetchToken();
    }

    @Override
    public void setOpenCallback(final OpenCallback callback) {
        Logger2.info(TAG + "open HuaweiClient...");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                // turnOnPush completes asynchronously. The listener reports success, or
                // RESULT_ERROR for any unsuccessful task, and does nothing when callback is null.
                HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {

                    @Override
                    public void onComplete(Task<Void> task) {
                        if (null != callback) {
                            if (task.isSuccessful()) {
                                callback.openSuccess();
                            } else {
                                callback.openFail(PushCommand.RESULT_ERROR);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Alias and tag operations are empty for this client.
     */
    @Override
    public void bindAlias(String alias) { }

    @Override
    public void bindTag(String tag) { }

    @Override
    public void unbindTag(String tag) { }

    @Override
    public void unregister() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Only turns push off; no result is reported back.
                HmsMessaging.getInstance(context).turnOffPush();
            }
        });
    }

    @Override
    public void unbindAlias(String alias) { }
}
