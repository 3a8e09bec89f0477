/*
 * Adapts the MiCommplatform game SDK to the OneSDKChannelBase framework. It turns the SDK's login,
 * payment and exit results into calls on the framework's IChannelLogin, IChannelPay and exit
 * callbacks. Login runs in two stages: miLogin yields a uid and session, these go to the base
 * class's loginOneSDK, and its JSON reply fills the cached real-name record. Payment converts a
 * price in fen to whole yuan before calling miUniPay. The latest login and pay callbacks are kept
 * in fields so the asynchronous SDK listeners can reach them, and steps are logged through printOp
 * with the channel name and version.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonLoginParams;
import com.brimemex.onesdk.onesdkcommon.onesdkparams.CommonOrderParams;
import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevConfig;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.util.LogUtil;
import com.brimemex.onesdk.onesdkcore.util.ToastUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Holds three pieces of mutable state: the last login callback, the last pay callback and the
 * real-name record. Each onLoginImpl or onPayImpl call replaces the matching callback field, and
 * the SDK listeners read the field when their result arrives rather than capturing the callback.
 */
public final class OneSDKChannel extends OneSDKChannelBase {

    private static final String TAG = "OneSDKChannel";

    /**
     * Name and version also form the prefix of every printOp line, e.g. "[xiaomi 4.7.2]: LOGIN".
     */
    private static final String CHANNEL_NAME = "xiaomi";
    private static final String CHANNEL_VERSION = "4.7.2";
    /**
     * Both identifiers are 6, so getChannelId and getMainChannelId return the same value.
     */
    private static final int CHANNEL_ID = 6; //渠道包号
    private static final int MAIN_CHANNEL_ID = 6; //主包号

    /**
     * These two strings are the only function names commonIsSupportFunction accepts and
     * commonCallFunction acts on; matching is exact and case-sensitive.
     */
    private static final String FUN_GET_CERTIFICATION_INTENT = "funGetCertificationIntent"; // 跳转实名认证
    private static final String FUN_GET_REAL_NAME_AUTH_STATUS = "funGetCertificationInfo"; // 获取实名认证信息

    /**
     * Set by onLoginImpl and read by the miLogin and loginOneSDK listeners; every use is guarded
     * by a null check.
     */
    private IChannelLogin mIChannelLogin;
    /**
     * Set by onPayImpl before xiaomiPay runs; when null, the pay listener drops the result without
     * logging any PAY_* op.
     */
    private IChannelPay mIChannelPay;

    /**
     * Null until a OneSDK login reply parses or the status function is called; logout resets it to
     * null.
     */
    private CertificationInfo mCertificationInfo;

    @Override
    public OneSDKDevConfig initOneSDKDevEnv() {
        return new OneSDKDevConfig
                .Builder(DownloadParams.NetMode.MAINLAND_ONLINE)
                .localeMode(OneSDKLocalConfig.LocaleMode.MAINLAND)
                .build();
    }

    @Override
    public void onInitImpl(IChannelInit mIChannelInit) {
        LogUtil.d(TAG, ("onInitImpl: "));
        printOp(OP_CHAN.INIT);
        MiCommplatform.getInstance();
        mIChannelInit.onChannelInitSucceed();
        printOp(OP_CHAN.INIT_SUCCESS);
    }

    @Override
    public void onLoginImpl(final IChannelLogin mIChannelLogin) {
        LogUtil.d(TAG, ("onLoginImpl: "));
        printOp(OP_CHAN.LOGIN);
        this.mIChannelLogin = mIChannelLogin;
        // onUserAgreed is sent on every login attempt, always before miLogin starts.
        MiCommplatform.getInstance().onUserAgreed(getActivity());
        xiaomiLogin();
    }

    /**
     * Maps miLogin result codes onto the framework: 0 with a full account goes on to OneSDK, -12
     * becomes a cancel, and -102, -18006 and every other code become a failure carrying that code.
     * Only the code-0 failures print a LOGIN_CHANN_FAIL op.
     */
    private void xiaomiLogin() {
        LogUtil.d(TAG, ("xiaomiLogin"));
        MiCommplatform.getInstance().miLogin(getActivity(),
                new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                        LogUtil.d(TAG, ("finishLoginProcess: " + "code: " + code + " accountinfo: " + accountInfo));
                        switch (code) {
                            // 登录成功
                            case 0:
                                LogUtil.d(TAG, "xiaomiLogin: channel login succeed");
                                // A code of 0 can still fail here; the failure is reported with
                                // code 0 and the text "account null".
                                if (accountInfo == null) {
                                    // 登录态数据不正确
                                    if (mIChannelLogin != null) {
                                        mIChannelLogin.onCommonChannelLoginFail(code, "account null");
                                    }
                                    printOp(OP_CHAN.LOGIN_CHANN_FAIL, "account null");
                                    break;
                                }
                                String uid = accountInfo.getUid();
                                String session = accountInfo.getSessionId();
                                LogUtil.d(TAG, "xiaomiLogin: MI_XIAOMI_PAYMENT_SUCCESS: uid: " + uid + " session present: " + !TextUtils.isEmpty(session));
                                // Both uid and session must be non-empty; an empty string fails
                                // just as null does, again with code 0.
                                if ((TextUtils.isEmpty(uid)) || (TextUtils.isEmpty(session))) {
                                    // 登录态数据不正确
                                    if (mIChannelLogin != null) {
                                        mIChannelLogin.onCommonChannelLoginFail(code, "uid or session null");
                                    }
                                    printOp(OP_CHAN.LOGIN_CHANN_FAIL, "uid or session null");
                                } else {
                                    // 登录态数据正确
                                    if (mIChannelLogin != null) {
                                        // The channel stage is reported as succeeded before the
                                        // OneSDK stage starts, so one login produces two success
                                        // calls on the callback.
                                        mIChannelLogin.onCommonChannelLoginSucceed();
                                    }
                                    printOp(OP_CHAN.LOGIN_CHANN_SUCCESS, uid);
                                    loginOneSDK(uid, session);
                                }
                                break;
                            case -102:
                                LogUtil.d(TAG, "MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL");
                                if (mIChannelLogin != null) {
                                    mIChannelLogin.onCommonChannelLoginFail(code, "MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL");
                                }
                                break;
                            case -18006:
                                LogUtil.d(TAG, "MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED");
                                if (mIChannelLogin != null) {
                                    mIChannelLogin.onCommonChannelLoginFail(code, "正在执行，不要重复操作");
                                }
                                break;
                            case -12:
                                LogUtil.d(TAG, "MI_XIAOMI_PAYMENT_ERROR_CANCEL");
                                if (mIChannelLogin != null) {
                                    mIChannelLogin.onCommonChannelLoginCancelled();
                                }
                                break;
                            default:
                                LogUtil.d(TAG, "channel login failed");
                                if (mIChannelLogin != null) {
                                    mIChannelLogin.onCommonChannelLoginFail(code, "登录失败");
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Passes the uid as the channel uid and the session as the channel token to the base class's
     * loginOneSDK, using the current activity.
     */
    private void loginOneSDK(String uid, String session) {
        LogUtil.d(TAG, "loginOneSDK: ");
        CommonLoginParams loginParams = new CommonLoginParams();
        loginParams.setChannelUid(uid);
        loginParams.setChannelToken(session);
        loginOneSDK(getActivity(), loginParams, new IOneSDKChannelLogin() {
            @Override
            public void onOneSDKChannelLoginSucceed(String extrasOne) {
                LogUtil.d(TAG, ("onOneSDKLoginSucceed: " + "extraOne :" + extrasOne));
                printOp(OP_CHAN.LOGIN_ONE_SUCCESS);
                try {
                    // extrasOne is parsed as JSON; a missing "age" or "realNameAuth" key gives 0
                    // through optInt. If parsing throws, the exception is caught before the field
                    // is replaced, so the previous record, or null, stays.
                    JSONObject jsonObject = new JSONObject(extrasOne);
                    mCertificationInfo = new CertificationInfo();
                    int age = jsonObject.optInt("age");
                    int statusCode = jsonObject.optInt("realNameAuth");
                    mCertificationInfo.setAge(age);
                    mCertificationInfo.setRealNameStatus(statusCode);
                    // Only status 2 changes citizenType: {"age":20,"realNameAuth":2} gives age 20,
                    // realNameStatus 2 and citizenType 2, while realNameAuth 1 leaves citizenType
                    // at its default 1.
                    if (mCertificationInfo.realNameStatus == 2) {
                        mCertificationInfo.setCitizenType(mCertificationInfo.realNameStatus);
                    }
                    printOp(OP_CHAN.LOGIN_ONE_SUCCESS, "uid: " + uid + " realNameAuth: " + statusCode + " age: " + age);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached even when the reply could not be parsed, so the OneSDK success is
                // reported whatever the reply's content.
                if (mIChannelLogin != null) {
                    mIChannelLogin.onOneSDKLoginSucceed();
                }
            }

            @Override
            public void onOneSDKChannelLoginFailed(int errorCode, String msg) {
                // Only the caller is told; mCertificationInfo keeps whatever it held before.
                Log.d(TAG, ("onOneSDKLoginFailed errorCode:" + errorCode + "\n msg:" + msg));
                if (mIChannelLogin != null) {
                    mIChannelLogin.onOneSDKLoginFail(errorCode, msg);
                }
                printOp(OP_CHAN.LOGIN_ONE_FAIL);
            }
        });
    }

    @Override
    public BaseOrderParams onPayInit(final OneSDKOrderParams params) {
        CommonOrderParams orderparams = new CommonOrderParams(params);
        printOp(OP_CHAN.PAY_INIT, getPayPrintInfo(params));
        return orderparams;
    }

    @Override
    public void onPayImpl(final OneSDKOrderParams params, String orderId, final IChannelPay mIChannelPay) {
        LogUtil.d(TAG, ("onPayImpl: " + "param: " + params + " \nextra: " + orderId));
        printOp(OP_CHAN.PAY, getPayPrintInfo(params));
        this.mIChannelPay = mIChannelPay;
        xiaomiPay(params);
    }


    /**
     * params.getPrice() is in fen and is divided by 100 for the amount, so 600 becomes 6. The cp
     * user info is the same fixed text for every order.
     */
    private MiBuyInfo getMiBuyInfo(OneSDKOrderParams params, String orderId) {
        LogUtil.d(TAG, ("getMiBuyInfo: " + "orderId: " + orderId));
        // Logs a second PAY op after the one printed by onPayImpl, this time carrying the order
        // id.
        printOp(OP_CHAN.PAY, "orderId: " + orderId);
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // 自有的订单号
        miBuyInfo.setCpOrderId(orderId);
        miBuyInfo.setCpUserInfo("此参数在用户支付成功后会透传给 CP的服务器");
        // 支付时的金额（单位：元）
        miBuyInfo.setAmount(params.getPrice() / 100);
        return miBuyInfo;
    }

    /**
     * For example, 650 leaves remainder 50 and is rejected with code -1 before miUniPay is
     * reached, while 600 passes.
     */
    private void xiaomiPay(final OneSDKOrderParams params) {
        LogUtil.e(TAG, "xiaomiPay orderParams=" + params);
        if (params.getPrice() % 100 != 0) { //小米以元为单位，因此金额必须是100分的整数
            Toast.makeText(getActivity(), "小米以元为单位，因此金额必须是100分的整数", Toast.LENGTH_LONG).show();
            if (mIChannelPay != null) {
                mIChannelPay.onCommonChannelPayFail(-1, "小米以元为单位，因此金额必须是100分的整数");
            }
            printOp(OP_CHAN.PAY_FAIL);
            return;
        }
        // The order id is read from the base class's getOneSDKOrderId at this moment.
        MiBuyInfo miBuyInfo = getMiBuyInfo(params, getOneSDKOrderId());
        MiCommplatform.getInstance().miUniPay(getActivity(), miBuyInfo,
                new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        LogUtil.d(TAG, ("xiaomiPay finishPayProcess: " + "code: " + code));
                        // A null pay callback discards the result entirely, the PAY_* log
                        // included.
                        if (mIChannelPay != null) {
                            switch (code) {
                                case 0:
                                    Log.d(TAG, "finishPayProcess: onCommonChannelPaySucceed");
                                    mIChannelPay.onCommonChannelPaySucceed();
                                    printOp(OP_CHAN.PAY_SUCCESS);

                                    break;
                                case -102:
                                    Log.d(TAG, "finishPayProcess: MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL");
                                    mIChannelPay.onCommonChannelPayFail(code, "您还没有登录，请先登录");
                                    printOp(OP_CHAN.PAY_FAIL);
                                    break;
                                case -18006:
                                    // 正在执行登录或支付操作
                                    Log.d(TAG, "finishPayProcess: onCommonChannelPayUnknow MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED");
                                    // -18006 becomes an unknown result with a message here,
                                    // whereas the login listener reports the same code as a
                                    // failure.
                                    mIChannelPay.onCommonChannelPayUnknow("订单提交中");
                                    printOp(OP_CHAN.PAY_UNKNOWN);
                                    break;
                                // -12 and -18004 both map to a cancel.
                                case -12:
                                case -18004:
                                    Log.d(TAG, "finishPayProcess: onCommonChannelPayCancelled");
                                    mIChannelPay.onCommonChannelPayCancelled();
                                    printOp(OP_CHAN.PAY_CANCEL);
                                    break;
                                // -18003 and the default case send the same message; only the code
                                // passed on differs.
                                case -18003:
                                    Log.d(TAG, "finishPayProcess: MI_XIAOMI_PAYMENT_ERROR_PAY_FAILURE");
                                    mIChannelPay.onCommonChannelPayFail(code, "购买失败");
                                    printOp(OP_CHAN.PAY_FAIL);
                                    break;
                                case -18005:
                                    Log.d(TAG, "finishPayProcess: MI_XIAOMI_PAYMENT_ERROR_PAY_REPEAT");
                                    mIChannelPay.onCommonChannelPayFail(code, "您已经购买过，无需购买");
                                    printOp(OP_CHAN.PAY_FAIL);
                                    break;
                                default:
                                    Log.d(TAG, "finishPayProcess: onCommonChannelPayFail default");
                                    mIChannelPay.onCommonChannelPayFail(code, "购买失败");
                                    printOp(OP_CHAN.PAY_FAIL);
                                    break;
                            }
                        }
                    }
                });
    }

    @Override
    public void onLogoutImpl(IChannelLogout mIChannelLogout) {
        LogUtil.d(TAG, ("onLogoutImpl: "));
        mCertificationInfo = null;
        mIChannelLogout.onChannelLogoutSucceed();
        printOp(OP_CHAN.LOGOUT);
        printOp(OP_CHAN.LOGOUT_SUCCESS);
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public int getMainChannelId() {
        return MAIN_CHANNEL_ID;
    }

    @Override
    public ConfigReader getConfigReader() {
        return new OneSDKChannelConfigReader(getActivity());
    }

    @Override
    protected void submitCreateRoleUserinfo(final OneSDKUserInfo user, IOneSDKAPICallback.ICompleteCallback callback) {
        LogUtil.d(TAG, ("submitCreateRoleUserinfo: " + user));
        super.submitCreateRoleUserinfo(user, callback);
    }

    @Override
    protected void submitEnterServerUserinfo(OneSDKUserInfo user, IOneSDKAPICallback.ICompleteCallback callback) {
        LogUtil.d(TAG, ("submitEnterServerUserinfo: " + user));
        super.submitEnterServerUserinfo(user, callback);
        printOp(OP_CHAN.ENTER_SERVER_ROLE, getRolePrintInfo(user));
    }

    @Override
    protected void submitLevelUpUserinfo(OneSDKUserInfo user, IOneSDKAPICallback.ICompleteCallback callback) {
        LogUtil.d(TAG, ("submitLevelUpUserinfo: " + user));
        super.submitLevelUpUserinfo(user, callback);
    }

    @Override
    protected void submitExitServerUserinfo(OneSDKUserInfo user, IOneSDKAPICallback.ICompleteCallback callback) {
        // Here the base call runs before the log line, unlike the other submit hooks.
        super.submitExitServerUserinfo(user, callback);
        LogUtil.d(TAG, ("submitExitServerUserinfo: " + user));
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event, IOneSDKAPICallback.IExitCallback iExitCallBack) {
        LogUtil.d(TAG, ("onKeyDown: " + keyCode));
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.e(TAG, "onExit KEYCODE_BACK");
            MiCommplatform.getInstance().miAppExit(getActivity(), new OnExitListner() {
                @Override
                public void onExit(int code) {
                    LogUtil.d(TAG, ("onExit: " + "code: " + code));
                    // Only code 10001 reaches onChannelHasExitView; any other code from the dialog
                    // leaves the exit callback untouched.
                    if (code == 10001) {
                        LogUtil.d(TAG, "onExit: exit");
                        iExitCallBack.onChannelHasExitView();
                    }
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
        // Each lifecycle hook below runs the base class first and only then logs.
        super.onRelease(callback);
        LogUtil.d(TAG, "onRelease");
    }

    @Override
    public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onCreate(savedInstanceState, callback);
        LogUtil.d(TAG, "onCreate " + savedInstanceState);
    }

    @Override
    public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onStart(callback);
        LogUtil.d(TAG, "onStart");
    }

    @Override
    public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onRestart(callback);
        LogUtil.d(TAG, "onRestart");
    }

    @Override
    public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onResume(callback);
        LogUtil.d(TAG, "onResume");
    }

    @Override
    public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onPause(callback);
        LogUtil.d(TAG, "onPause");
    }

    @Override
    public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onStop(callback);
        LogUtil.d(TAG, "onStop");
    }

    @Override
    public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onSaveInstanceState(outState, callback);
        LogUtil.d(TAG, "onSaveInstanceState: " + outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onRestoreInstanceState(savedInstanceState, callback);
        LogUtil.d(TAG, "onRestoreInstanceState " + savedInstanceState);
    }

    @Override
    public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
        super.onDestroy(callback);
        LogUtil.d(TAG, "onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
        LogUtil.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode + " permissions: " + Arrays.toString(permissions) + " grantResults: " + Arrays.toString(grantResults));
    }

    @Override
    public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onNewIntent(intent, callback);
        LogUtil.d(TAG, ("onNewIntent"));
        // The intent may be null, so its extras are logged only when it is present;
        // onActivityResult and onConfigurationChanged guard their arguments the same way.
        if (intent != null) {
            LogUtil.d(TAG, ("onNewIntent: " + "extras: " + intent.getExtras()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onActivityResult(requestCode, resultCode, data, callback);
        LogUtil.d(TAG, ("onActivityResult: " + "requestCode: " + requestCode + " resultCode: " + resultCode));
        if (data != null) {
            LogUtil.d(TAG, ("onActivityResult: " + "extras: " + data.getExtras()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, IOneSDKAPICallback.ICompleteCallback callback) {
        super.onConfigurationChanged(newConfig, callback);
        LogUtil.d(TAG, ("onConfigurationChanged"));
        if (newConfig != null) {
            LogUtil.d(TAG, ("onConfigurationChanged: " + "orientation: " + newConfig.orientation));
        }
    }

    @Override
    protected void showFloatViewImpl() {
        LogUtil.d(TAG, ("showFloatViewImpl"));
    }

    @Override
    protected void dismissFloatViewImpl() {
        LogUtil.d(TAG, ("dismissFloatViewImpl"));
    }

    @Override
    protected void destroyFloatViewImpl() {
        LogUtil.d(TAG, ("destroyFloatViewImpl"));
    }

    @Override
    public boolean commonIsSupportFunction(String functionName) {
        LogUtil.d(TAG, ("commonIsSupportFunction: " + functionName));
        return (FUN_GET_CERTIFICATION_INTENT.equals(functionName))
                || (FUN_GET_REAL_NAME_AUTH_STATUS.equals(functionName));
    }

    @Override
    public void commonCallFunction(final String functionName, OneSDKParam param, IOneSDKListener... listeners) {
        LogUtil.d(TAG, ("commonCallFunction: " + functionName));
        // With no listener nothing happens for either function, not even the certification toast.
        if ((listeners == null) || (listeners.length == 0)) {
            return;
        }
        if (FUN_GET_CERTIFICATION_INTENT.equals(functionName)) {
            //跳转实名认证
            ToastUtil.makeToast(getActivity(), "为了您能更好的体验游戏，请自行打开游戏个人中心，或去下载本游戏的应用市场或APP，进行实名认证。", false);
        } else if (FUN_GET_REAL_NAME_AUTH_STATUS.equals(functionName)) {
            // Only the first listener is used; a null first listener ends the call.
            if (null == listeners[0]) {
                return;
            }
            // Before any OneSDK login, or after logout, a default record with statusCode 1, age 0
            // and realNameStatus 0 is created and kept, so later queries return it until the next
            // login replaces it.
            if (mCertificationInfo == null) {
                mCertificationInfo = new CertificationInfo();
                mCertificationInfo.setStatusCode(1);
                mCertificationInfo.setAge(0);
                mCertificationInfo.setRealNameStatus(0);
            }
            Log.d(TAG, "commonCallFunction: isRealName: " + mCertificationInfo.realNameStatus + " age: " + mCertificationInfo.age);
            // That default yields JSON with statusCode 1, empty statusMsg, realNameStatus 0,
            // citizenType 1 and age 0, and statusCode is also passed as the first argument. After
            // a parsed login reply statusCode stays 0.
            listeners[0].onOneSDKListenerCallBack(mCertificationInfo.statusCode, mCertificationInfo.toJsonString());
        }
    }

    /**
     * Both overloads write through android.util.Log directly rather than LogUtil;
     * printOp(OP_CHAN.PAY_FAIL) prints "[xiaomi 4.7.2]: PAY_FAIL".
     */
    private void printOp(String op) {
        Log.d(TAG, String.format("[%s %s]: %s", CHANNEL_NAME, CHANNEL_VERSION, op));
    }

    /**
     * A comma separates the op from its detail, as in "[xiaomi 4.7.2]: LOGIN_CHANN_SUCCESS,
     * <uid>".
     */
    private void printOp(String op, String detail) {
        Log.d(TAG, String.format("[%s %s]: %s, %s", CHANNEL_NAME, CHANNEL_VERSION, op, detail));
    }

    /**
     * Returns an empty string for null params so the detail is never null; each field is labelled
     * and space-separated.
     */
    private String getPayPrintInfo(OneSDKOrderParams params) {
        if (params == null) {
            return "";
        }
        return " productid: " + params.getProductId()
                + " price: " + params.getPrice()
                + " roleid: " + params.getRoleId()
                + " rolename: " + params.getRoleName()
                + " serverid: " + params.getServerId()
                + " servername: " + params.getServerName();
    }

    /**
     * Zone id and zone name are printed under the labels serverid and servername; null user gives
     * an empty string.
     */
    private String getRolePrintInfo(OneSDKUserInfo user) {
        if (user == null) {
            return "";
        }
        return " roleid: " + user.getRoleId()
                + " rolename: " + user.getRoleName()
                + " serverid: " + user.getZoneId()
                + " servername: " + user.getZoneName()
                + " vip: " + user.getVip()
                + " lv: " + user.getLv()
                ;
    }

    /**
     * Logs nothing for a null userInfo; otherwise prints every user field on one debug line.
     */
    private void printOneChannelUserInfo(OneSDKChannelUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        LogUtil.d(TAG, "printOneChannelUserInfo: { channel_uid: " + userInfo.getChannelUid() + " realNameAuth: " + userInfo.getRealNameAuth()
                + " age: " + userInfo.getAge() + " adult: " + userInfo.getAdult() + " \noneUid: " + userInfo.getOneUid() + " birthday: "
                + userInfo.getBirthday() + " sex: " + userInfo.getSex() + " }");
    }

    /**
     * Op labels passed to printOp; they appear only in log output.
     */
    static interface OP_CHAN {
        String INIT = "INIT";
        String LOGIN = "LOGIN";
        String PAY = "PAY";

        String LOGIN_CHANN_FAIL = "LOGIN_CHANN_FAIL";
        String LOGIN_CHANN_SUCCESS = "LOGIN_CHANN_SUCCESS";
        String LOGIN_CHANN_CANCEL = "LOGIN_CHANN_CANCEL";

        String LOGIN_ONE_SUCCESS = "LOGIN_ONE_SUCCESS";
        String LOGIN_ONE_FAIL = "LOGIN_ONE_FAIL";

        String PAY_INIT = "PAY_INIT";
        String PAY_SUCCESS = "PAY_SUCCESS";
        String PAY_FAIL = "PAY_FAIL";
        String PAY_CANCEL = "PAY_CANCEL";
        String PAY_UNKNOWN = "PAY_UNKNOWN";

        String LOGOUT = "LOGOUT";
        String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";
        String LOGOUT_FAIL = "LOGOUT_FAIL";

        String INIT_SUCCESS = "INIT_SUCCESS";
        String INIT_FAIL = "INIT_FAIL";

        String ENTER_SERVER_ROLE = "ENTER_SERVER_ROLE";
    }

    /**
     * Real-name record returned to the game by commonCallFunction. statusCode and statusMsg stay
     * at 0 and empty unless set; citizenType starts at 1 and becomes 2 only when the login reply
     * reports realNameStatus 2.
     */
    static class CertificationInfo {
        int statusCode = 0;
        String statusMsg = "";

        private int age = 0;
        private int realNameStatus = 0;
        private int citizenType = 1;

        void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        void setAge(int age) {
            this.age = age;
        }

        void setRealNameStatus(int realNameStatus) {
            this.realNameStatus = realNameStatus;
        }

        void setCitizenType(int citizenType) {
            this.citizenType = citizenType;
        }

        /**
         * Serialises all five fields; if JSONObject throws, the stack trace is printed and an
         * empty string is returned. Each successful call also logs the JSON at error level.
         */
        String toJsonString() {
            String result = "";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("statusCode", statusCode);
                jsonObject.put("statusMsg", statusMsg);

                jsonObject.put("realNameStatus", realNameStatus);
                jsonObject.put("citizenType", citizenType);
                jsonObject.put("age", age);

                result = jsonObject.toString();
                LogUtil.e(TAG, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

}
