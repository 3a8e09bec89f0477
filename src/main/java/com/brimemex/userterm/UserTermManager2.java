/*
 * Shows a one-time consent dialog with HTML terms text and reports the user's choice through a
 * callback. show() first looks up a numeric channel code. It reads a JSON channel file from the
 * classpath and matches its sdkName against a static table. checkAndShow then either reports
 * agreement at once from a SharedPreferences flag, or loads the terms HTML and builds the dialog.
 * The first-page text comes from a matching entry in an assets JSON list, or else from built-in
 * HTML chosen by the channel code. Agreement is kept in a static flag for the process and saved to
 * preferences, so later calls skip the dialog.
 */
package com.brimemex.userterm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class UserTermManager2 {

    /**
     * Log tag for every message here; it is also passed into isContextValid, so validity failures
     * log under the same tag.
     */
    private final static String TAG = "FatiguePlatform";

    /**
     * Matching entry from the assets JSON, replaced on each load and null when nothing matches;
     * the disagree listener reads it later for the second-page text.
     */
    private ChannelTerms assetConfig;

    /**
     * Replaced on each show() call that gets past the in-memory agreed check; onAgree, onDisagree
     * and the exception path in show() all report to whichever callback was stored last.
     */
    private TermsCallback callback;
    /**
     * Set just before an older, still-showing dialog is dismissed to make way for a new one, so
     * that its dismiss listener does not report a disagreement; the listener clears it again.
     */
    private boolean dismissing;
    private Dialog dialog;
    /**
     * First-page HTML, filled by loadTermsText before showDialog, which reads it through
     * showTerms.
     */
    private String termsText;
    /**
     * True once the first disagree click has swapped in the second-page text; reset only in
     * onAgree and onDisagree, and shared by every dialog built by this single instance.
     */
    private boolean secondPage = false;
    /**
     * When true the window gets a fixed width of 540 dp and full height; when false, full width
     * and a fixed height of 540 dp.
     */
    private boolean fullWidth = true;
    /**
     * Static, in-memory agreement flag that lasts as long as the process; when it is true, show()
     * reports agreement before any channel lookup or preference read.
     */
    private static boolean agreed;
    /**
     * Stays 0 unless the channel lookup succeeds; 0 is not a case in the switch in loadTermsText,
     * so it selects the default text, and in findChannelConfig it matches asset entries whose
     * channelId is 0 or missing.
     */
    private int channelCode;
    /**
     * Maps the exact sdkName string from the channel file to a decimal code stored as a string,
     * which show() parses with Integer.parseInt.
     */
    private static HashMap<String, String> channelCodes = new HashMap<>();

    static {
        // Keys must equal sdkName character for character, and each value must also appear as a
        // case in loadTermsText to get channel-specific built-in text.
        channelCodes.put("OneSDK渠道_360", "3");
        channelCodes.put("OneSDK渠道_小米", "6");
        channelCodes.put("OneSDK渠道_老虎", "9");
        channelCodes.put("OneSDK渠道_酷派", "44");
        channelCodes.put("OneSDK渠道_52tt", "78");
        channelCodes.put("OneSDK渠道_斗鱼", "126");
        channelCodes.put("OneSDK渠道_虎牙", "166");
        channelCodes.put("OneSDK渠道_哔哩哔哩", "123");
        channelCodes.put("OneSDK渠道_爱奇艺", "29");
        channelCodes.put("OneSDK渠道_游戏fan(聚合)", "154");
        channelCodes.put("OneSDK渠道_4399", "23");
    }

    /**
     * Private, so the holder below creates the only instance.
     */
    private UserTermManager2() {
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private final static UserTermManager2 instance = new UserTermManager2();
    }

    public static UserTermManager2 getInstance() {
        return UserTermManager2.InstanceHolder.instance;
    }

    /**
     * onAgree fires for in-memory, persisted or clicked agreement, and also when show() hits an
     * Exception; onDisagree fires when the dialog closes without agreement.
     */
    public interface TermsCallback {
        void onAgree();

        void onDisagree();
    }

    /**
     * Steps in order: store the size mode, return early on in-memory agreement, resolve the
     * channel code, store the callback, then check preferences or show the dialog. If checkAndShow
     * throws an Exception, the stored callback gets onAgree, so the caller still receives a
     * result; an Error is only logged.
     */
    public void show(final Activity context, boolean fullW, TermsCallback callback) {
        fullWidth = fullW;
        if (callback == null) {
            Log.e(TAG, "UserTermManager IUserTermCallback can't be NULL!!!!");
        }

        // This early return comes before the callback is stored, so the previously stored callback
        // stays in place.
        if (agreed) {
            callback.onAgree();
            return;
        }
        //根据渠道文件中的渠道名确定渠道号
        try {
            // Null or empty when the channel file is absent or unparsable; the check below then
            // leaves channelCode as it was.
            String sdkChannel = getChannelName();
            Log.d(TAG, "channelName=" + sdkChannel);
            // Both the name and its table entry must be non-empty; for example, a name that maps
            // to "44" sets channelCode to 44, while an unknown name keeps the earlier value, 0 on
            // first use.
            if (!TextUtils.isEmpty(sdkChannel) && !TextUtils.isEmpty(channelCodes.get(sdkChannel))) {
                channelCode = Integer.parseInt(channelCodes.get(sdkChannel));
            }
        } catch (Exception e) {
            // Catches parse failures among others; the code is left unchanged and the flow
            // continues.
            Log.e(TAG, e.getMessage());
        } catch (Error error) {
            Log.e(TAG, error.getMessage());
        }
        this.callback = callback;
        try {
            checkAndShow(context);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onAgree();
            }
            Log.e(TAG, "openUserTerm Exception:" + e.getMessage());
        } catch (Error error) {
            Log.e(TAG, error.getMessage());
        }
    }

    /**
     * A persisted agreement reports onAgree without setting the static agreed flag, so each later
     * show() reads the preferences again instead of taking the early return.
     */
    private void checkAndShow(Context context) {
        if (isCachedAgree(context)) {
            if (callback != null) {
                callback.onAgree();
            }
        } else {
            // Must run before showDialog, because showTerms reads termsText while the dialog is
            // being built.
            termsText = loadTermsText(context);
            showDialog(context);
        }
    }

    /**
     * 加载内容，优先用assets文件夹下面的配置文件，如果没有，再使用内置的服务协议
     */
    private String loadTermsText(Context context) {
        // Done on every non-cached show, so the second-page lookup in the disagree listener sees
        // the entry for the current channel code.
        assetConfig = findChannelConfig(context);
        String result = "";
        // 首先读取assets的配置文件
        if (assetConfig != null && !TextUtils.isEmpty(assetConfig.getContentPart1())) {
            Log.d(TAG, "use asset contentFirst");
            result = assetConfig.getContentPart1();
        } else {
            //没有就用内置协议
            switch (channelCode) {
                // Case values match the codes in channelCodes; any other code, including 0, takes
                // default. Case 9 yields the same text as default. The result is therefore never
                // empty.
                case 44://酷派渠道
                    result = "<body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>当您通过酷派渠道使用我们的服务，酷派SDK所收集的您的个人信息参见<u><a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://static.coolpad.com/help/coolpad_agreement.html\" target=\"_blank\" t=\"酷派用户协议\">酷派用户协议</a></u>、<u><a href=\"https://static.coolpad.com/help/coolpad_privacy.html\" target=\"_blank\" t=\"酷派SDK隐私政策\">酷派隐私政策</a></u></li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
                case 23://4399渠道
                    result = " <body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>当您通过4399渠道使用我们的服务，4399渠道SDK所收集的您的个人信息参见<u><a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"http://web.4399.com/local/200810/22-1230.html\" target=\"_blank\" t=\"4399通行证用户服务协议\">4399通行证用户服务协议</a></u>。</li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
                case 3://360渠道
                    result = "<body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>(当您通过360渠道使用我们的服务，360 SDK所收集的您的个人信息参见<u><a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"http://sqhd.u.360.cn/prod_use_agreement.html\" target=\"_blank\" t=\"360手游SDK用户协议\">360手游SDK用户协议</a></u>、<u><a href=\"http://sqhd.u.360.cn/ue_plan.html\" target=\"_blank\" t=\"360手游SDK隐私政策\">隐私政策</a></u></li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
                case 6://小米渠道
                    result = "<body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>当您通过小米渠道使用我们的服务，小米SDK所收集的您的个人信息参见<u><a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://privacy.mi.com/xiaomigame-sdk/zh_CN/\" target=\"_blank\" t=\"小米游戏服务隐私政策\">小米游戏服务隐私政策</a></u>》</li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
                case 9://老虎渠道
                    result = "<body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>如您通过第三方游戏应用分发平台等渠道方登录和使用我们的手游服务时，该渠道方通过我们的服务所收集和分享您的个人信息可以参见<a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\">这里</a>，并适用该渠道方的相应隐私政策。</li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
                case 29://爱奇艺渠道
                    result = "<body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>当您通过爱奇艺渠道使用我们的服务，爱奇艺SDK所收集的您的个人信息参见<u><a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://static.g.iqiyi.com/game/mobile/agreement.html\" target=\"_blank\" t=\"爱奇艺PPS用户网络服务使用协议\">爱奇艺服务协议</a></u>、<u><a href=\"https://www.iqiyi.com/common/privateh5.html\" target=\"_blank\" t=\"爱奇艺隐私政策\">爱奇艺隐私政策</a></u></li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
                case 166://虎牙渠道
                    result = "<body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>当您通过虎牙渠道使用我们的服务，虎牙联运SDK所收集的您的个人信息参见<u><a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://hd.huya.com/huyaDIYzt/6811/pc/index.html#diySetTab=1\" target=\"_blank\" t=\"虎牙游戏联运SDK隐私政策\">虎牙游戏联运SDK隐私政策</a></u></li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
                case 78://52tt渠道
                    result = "<body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>当您通过TT玩加渠道使用我们的服务，TT玩加SDK所收集的您的个人信息参见<u><a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"http://tg.ttwanjia.com/tt/yisi20210316.html\" target=\"_blank\" t=\"TT玩加隐私保护指引\">TT玩加隐私保护指引</a></u>》</li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
                case 126://斗鱼渠道
                    result = "<body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>当您通过斗鱼渠道使用我们的服务，斗鱼SDK所收集的您的个人信息参见<u><a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用《<u><a href=\"https://www.douyu.com/cms/ptgz/202007/31/16102.shtml\" target=\"_blank\" t=\"斗鱼用户注册协议\">斗鱼用户注册协议</a></u>》、《<u><a href=\"https://www.douyu.com/cms/ptgz/202008/06/16154.shtml\" target=\"_blank\" t=\"斗鱼隐私权协议\">斗鱼隐私权协议</a></u>》</li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
                case 123://哔哩哔哩渠道
                    result = "<body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>当您通过哔哩哔哩渠道使用我们的服务，哔哩哔哩SDK所收集的您的个人信息参见<u><a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\" t=\"星辰互娱渠道方信息收集与分享情况表\">这里</a></u>，并适用<u><a href=\"https://game.bilibili.com/yhxy/\" target=\"_blank\" t=\"哔哩哔哩游戏中心用户协议\">哔哩哔哩游戏中心用户协议</a></u>、<u><a href=\"https://www.bilibili.com/blackboard/privacy-h5.html\" target=\"_blank\" t=\"哔哩哔哩隐私政策\">哔哩哔哩隐私政策</a></u></li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
                case 154://游戏fan(聚合)渠道
                    // Unlike the other cases, this one uses a shorter template with different
                    // links and no channel bullet list.
                    result = "<body>\n" +
                            "<!-- 温馨提示1-0 -->\n" +
                            "<p>欢迎您使用安久的服务！我们将按照 《<a href=\"https://wap.youxifan.com/protocol/services\" target=\"_blank\" t=\"安久用户协议</\">安久用户协议</a>》向您提供服务，并按照《<a href=\"https://wap.youxifan.com/protocol/privacy\" target=\"_blank\" t=\"安久个人信息保护政策\">安久个人信息保护政策</a>》收集和处理您的个人信息。</p>\n" +
                            "<p><b><u>请您仔细阅读并充分理解上述协议，尤其以粗体字进行标注的条款。</u></b></p>\n" +
                            "<p><b>点击“同意”表示您已理解并接受：</b></p>\n" +
                            "<p>《<a href=\"https://wap.youxifan.com/protocol/services\" target=\"_blank\" t=\"安久用户协议\">安久用户协议</a>》\n" +
                            "《<a href=\"https://wap.youxifan.com/protocol/privacy\" target=\"_blank\" t=\"安久个人信息保护政策\">安久个人信息保护政策</a>》</p>\n" +
                            "</body>";
                    break;
                default:
                    result = "<body>\n" +
                            "<!-- 温馨提示2-1 -->\n" +
                            "<p>欢迎使用星辰互娱游戏服务！</p>\n" +
                            "<li>当您注册星辰互娱游戏账号时，我们将收集您的手机号或电子邮箱地址。</li>\n" +
                            "<li>当您使用我们的账号开启游戏服务前，我们将收集您的<b>身份证号码</b>和姓名，以满足法定的实名认证要求。</li>\n" +
                            "<li>当您使用游戏、客服、社区、购物等不同服务或不同的业务功能时，我们会相应收集您不同的个人信息，届时会另行取得您的同意或基于其他合法性依据处理您的个人信息。</li>\n" +
                            "<li>如您通过第三方游戏应用分发平台等渠道方登录和使用我们的手游服务时，该渠道方通过我们的服务所收集和分享您的个人信息可以参见<a href=\"https://terms.example/www/channelprivacy.html\" target=\"_blank\">这里</a>，并适用该渠道方的相应隐私政策。</li>\n" +
                            "<p>我们将通过<a href=\"https://terms.example/www/contract.html\" target=\"_blank\">《星辰互娱用户协议》</a><a href=\"https://terms.example/www/privacy.html\" target=\"_blank\">《星辰互娱游戏个人信息保护政策》</a><a href=\"https://terms.example/www/kidsprivacy.html\" target=\"_blank\">《星辰互娱游戏儿童个人信息保护指引》</a>帮助您具体了解我们为您提供的服务及处理个人信息的规则。</p>\n" +
                            "<p>点击“同意”即代表您已阅读并同意上述协议及文件。</p>\n" +
                            "</body>";
                    break;
            }
        }
        return result;
    }

    /**
     * Sets the flag, clears the page state, persists agreement, then notifies. The dismiss
     * listener skips onDisagree only when agreed is true or dismissing is set, so the agree path
     * depends on the flag set here.
     */
    private void onAgree(Context context) {
        agreed = true;
        secondPage = false;
        saveCachedAgree(context);
        if (callback != null) {
            callback.onAgree();
        }
    }

    /**
     * Only the in-memory flag is cleared; a previously persisted agreement in preferences is left
     * untouched.
     */
    private void onDisagree() {
        agreed = false;
        secondPage = false;
        if (callback != null) {
            callback.onDisagree();
        }
    }

    private void showDialog(final Context context) {
        try {
            // Replaces a dialog that is still showing; dismissing marks this as a replacement so
            // the old dialog's listener does not report a disagreement.
            if (dialog != null && dialog.isShowing()) {
                // With an invalid context the old dialog stays up and no new one is built.
                if (!isContextValid(TAG, context)) {
                    Log.d(TAG, "showUserTermDialog dismiss context not invalid!!!");
                    return;
                }
                dismissing = true;
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            // Failures while dismissing the old dialog are only printed, and a new dialog is built
            // anyway.
            e.printStackTrace();
        }

        // Created even if the context later proves invalid, in which case it is never shown.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Layout, view ids, and the animation style below are all looked up by name at runtime, so
        // they must exist under these names in the host app's package; getIdentifier returns 0 for
        // a missing name.
        View container = LayoutInflater.from(context).inflate(findResourceId(context, "lib_tip_textview_user_term", "layout"), null);

        Button disagreeBtn = (Button) container.findViewById(findResourceId(context, "lib_tip_serveTerms_disagreeButton", "id"));
        Button agreeBtn = (Button) container.findViewById(findResourceId(context, "lib_tip_serveTerms_agreeButton", "id"));
        TextView contentView = (TextView) container.findViewById(findResourceId(context, "lib_tip_textview", "id"));

        showTerms(contentView);
        bindListeners(agreeBtn, disagreeBtn, contentView, dialog, context);

        dialog.setContentView(container);
        dialog.setCanceledOnTouchOutside(false);
        // Any dismissal counts, including a back-key cancel, since only outside touches are
        // disabled; with no agreement and no replacement in progress, the user is treated as
        // having disagreed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!agreed && !dismissing) {
                    onDisagree();
                }
                dismissing = false;
            }
        });
        // An invalid context, such as a finishing Activity or a non-Activity, means the dialog is
        // never shown and the callback is never called.
        if (!isContextValid(TAG, context)) {
            Log.d(TAG, "showUserTermDialog show context not invalid!!!");
        } else {
            dialog.show();

            //设置弹窗的大小
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Sizing starts from the window's current attributes and overrides only width and
            // height; for example, at density 2.0 the fixed 540 dp side becomes 1080 px.
            Window window = dialog.getWindow();
            if (window != null) {
                layoutParams.copyFrom(window.getAttributes());
                if (fullWidth) {
                    layoutParams.width = dpToPx(context, 540);
                    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = dpToPx(context, 540);
                }
                window.setAttributes(layoutParams);
                //设置弹窗的全屏显示
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Animation style is resolved by name; the same runtime lookup rules apply as for
                // the layout.
                window.setWindowAnimations(findResourceId(context, "LibTipDialog_EnterAnimationDialog", "style"));
            }
        }
    }

    /**
     * Leaves the layout's own text in place if termsText is empty.
     */
    private void showTerms(TextView textView) {
        setHtmlText(textView, termsText);
    }

    /**
     * The dialog parameter shadows the field, so each listener acts on the dialog it was built
     * for, even after the field points to a newer one.
     */
    private void bindListeners(final View agreeBtn, final View disagreeBtn, final TextView textView, final Dialog dialog, final Context context) {
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!secondPage) {
                }
                // With an invalid context nothing happens: the dialog stays open and no callback
                // fires.
                if (!isContextValid(TAG, context)) {
                    Log.d(TAG, "initDialogListener agreeBtn context not invalid!!!");
                } else {
                    // Dismissal runs before onAgree, which sets agreed, persists the choice and
                    // notifies the callback.
                    dialog.dismiss();
                    onAgree(context);
                }
            }
        });
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 第一次拒绝时显示第二页说明，再次拒绝才关闭弹窗
                if (!secondPage) {
                    // The flag is set before the text is swapped, so the next disagree click on
                    // this or any later dialog closes instead of switching pages.
                    secondPage = true;
                    String second = "<body>\n" +
                            "<!-- 温馨提示2 -->\n" +
                            "<p>收集个人信息为我们向您提供服务所必需哦。我们仅会将您的个人信息用于为您提供服务，且已采用符合业界标准的安全防护措施保护这些信息。</p> \n" +
                            "</body>";
                    // A non-empty contentPart2 from the asset entry replaces the built-in
                    // second-page text.
                    if (assetConfig != null && !TextUtils.isEmpty(assetConfig.getContentPart2())) {
                        second = assetConfig.getContentPart2();
                        Log.d(TAG, "use asset contentSecond");
                    }
                    setHtmlText(textView, second);
                } else {
                    if (!isContextValid(TAG, context)) {
                        Log.d(TAG, "initDialogListener disagreeBtn context not invalid!!!");
                    } else {
                        // This close is not flagged as a replacement and agreed is false, so the
                        // dismiss listener reports onDisagree.
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Empty input is ignored, so the view keeps its earlier text. LinkMovementMethod makes the
     * anchors in the HTML clickable.
     */
    private void setHtmlText(TextView textView, String htmlText) {
        if (!TextUtils.isEmpty(htmlText)) {
            textView.setText(Html.fromHtml(htmlText));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private <T> T fromJson(String json, Type typeOfT) {
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        T result = null;
        try {
            result = gson.fromJson(json, typeOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only for a non-null Activity that is not finishing; an application or service context
     * is always rejected.
     */
    private boolean isContextValid(String tag, Context activityContext) {
        boolean isValid = false;
        if (null != activityContext) {
            if (activityContext instanceof Activity) {
                if (!((Activity) activityContext).isFinishing()) {
                    isValid = true;
                } else {
                    Log.d(tag, "isActivityInvalid " + activityContext.getClass().getName() + " is finishing!!!");
                }
            } else {
                Log.d(tag, "isActivityInvalid " + activityContext.getClass().getName() + " is Not Activity!!!");
            }
        } else {
            Log.d(tag, "isActivityInvalid context is NULL!!!");
        }
        return isValid;
    }


    /**
     * 用户是否本地同意
     *
     * @param context
     * @return true本地已同意
     */
    private boolean isCachedAgree(Context context) {
        // False by default and for a null context, which leads to showing the dialog.
        boolean isLocalAgree = false;
        if (null == context) {
            Log.d(TAG, "isUserTermCacheAgree context null!");
        } else {
            Log.d(TAG, "isUserTermCacheAgree");
            Context appContext = context.getApplicationContext();
            // The file name and key must match saveCachedAgree, or a saved agreement would never
            // be found.
            SharedPreferences sharedPreference = appContext.getSharedPreferences("sp_fatigue_user_term_cache_file",
                    Context.MODE_PRIVATE);
            if (null != sharedPreference) {
                isLocalAgree = sharedPreference.getBoolean("sp_fatigue_user_term_agree_key", false);
                Log.d(TAG, "isUserTermCacheAgree isLocalAgree=" + isLocalAgree);
            } else {
                Log.d(TAG, "isUserTermCacheAgree sharedPreferences null.");
            }
        }
        return isLocalAgree;
    }

    /**
     * 保存同意记录
     *
     * @param context
     */
    private void saveCachedAgree(Context context) {
        if (null == context) {
            Log.d(TAG, "saveUserTermCacheAgree context null!");
        } else {
            Log.d(TAG, "saveUserTermCacheAgree");
            Context appContext = context.getApplicationContext();
            SharedPreferences sharedPreference = appContext.getSharedPreferences("sp_fatigue_user_term_cache_file",
                    Context.MODE_PRIVATE);
            if (null != sharedPreference) {
                // commit() writes synchronously; its boolean result is not checked.
                sharedPreference.edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
                Log.d(TAG, "saveUserTermCacheAgree isLocalAgree=true");
            }
        }
    }

    /**
     * Looks the name up in the app's own package; returns 0 when the name is not found.
     */
    private static int findResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private int dpToPx(Context c, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, density 2.625 ×
        // 540 = 1417.5, plus 0.5 gives 1418.
        return (int) (c.getResources().getDisplayMetrics().density * dp + 0.5F);
    }

    /**
     * 读取assets目录下的渠道隐私配置文件，找到当前渠道号对应的配置
     */
    private ChannelTerms findChannelConfig(Context context) {
        // Returns the first list entry whose channelId equals channelCode, or null if the asset is
        // missing, empty, unparsable or has no match.
        ChannelTerms result = null;
        String jsonText = readPrivacyJson(context);
        try {
            if (!TextUtils.isEmpty(jsonText)) {
                //用fromJson安全解析，防止文件没有正确配置，数据非json导致crash;
                List<ChannelTerms> terms = fromJson(jsonText, new TypeToken<List<ChannelTerms>>() {
                }.getType());
                if (terms != null && terms.size() > 0) {
                    for (ChannelTerms ct : terms) {
                        // For ints, a difference of zero occurs only when the values are equal,
                        // even if the subtraction wraps, so this is a plain equality test.
                        if (channelCode - ct.getChannelId() == 0) {
                            result = ct;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String readPrivacyJson(Context context) {
        // Returns null when the asset cannot be opened or read; otherwise returns its bytes
        // decoded as UTF-8.
        String result = null;
        InputStream is = null;
        try {
            is = context.getAssets().open("lib_tip_channel_customize_privacy.json");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            result = bytesToString(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    // Closed in finally so the asset stream is released on both the success and
                    // the failure paths.
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // 读取渠道文件ver_onesdk_channel.txt的内容
    private String readChannelFile() {
        // Reads the classpath resource line by line with the default charset, ending each line
        // with a newline; on any failure it returns what was read so far, which may be an empty
        // string.
        InputStream is = null;
        StringBuilder result = new StringBuilder();
        is = UserTermManager2.class.getResourceAsStream("/wpsdk/sdk/ver_onesdk_channel.txt");
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                result.append(line).append("\n");
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 解析渠道文件，找到渠道名称
     */
    private String getChannelName() {
        // Expects one JSON object with an sdkName field; returns null for an empty file,
        // unparsable JSON or a missing field.
        String channelFileText = readChannelFile();
        if (TextUtils.isEmpty(channelFileText)) {
            Log.d(TAG, "oneChannel");
        }
        try {
            if (!TextUtils.isEmpty(channelFileText)) {
                SdkChannel channel = fromJson(channelFileText, new TypeToken<SdkChannel>() {
                }.getType());
                if (channel != null) {
                    return channel.getSdkName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Channel-file shape; only sdkName is read, and any other JSON fields are ignored.
     */
    public static class SdkChannel {
        @Expose
        @SerializedName("sdkName")
        private String sdkName;

        public String getSdkName() {
            return sdkName;
        }
    }

    /**
     * One element of the assets JSON list; channelId is an int, so a missing value becomes 0, and
     * either content part may be null.
     */
    public static class ChannelTerms {
        @Expose
        @SerializedName("channelId")
        private int channelId;
        @Expose
        @SerializedName("contentPart1")
        private String contentPart1;
        @Expose
        @SerializedName("contentPart2")
        private String contentPart2;

        public int getChannelId() {
            return channelId;
        }

        public String getContentPart1() {
            return contentPart1;
        }

        public String getContentPart2() {
            return contentPart2;
        }
    }


    /**
     * Decodes the whole array; a null array gives null.
     */
    public static String bytesToString(byte[] bytes, String charset) {
        String ret;
        if (bytes == null) {
            Log.e(TAG, "UserTermManager getString charset may not be null or empty");
            ret = null;
        } else {
            ret = bytesToStringRange(bytes, 0, bytes.length, charset);
        }
        return ret;
    }

    /**
     * Returns null for a null array or an empty or null charset name; an unsupported charset name
     * falls back to the platform's default charset instead of failing.
     */
    public static String bytesToStringRange(byte[] bytes, int offset, int length, String charset) {
        String ret;
        if (bytes == null) {
            Log.e(TAG, "UserTermManager getString charset may not be null or empty");
            ret = null;
        } else if (charset == null || charset.length() == 0) {
            Log.e(TAG, "UserTermManager getString charset may not be null or empty");
            ret = null;
        } else {
            try {
                ret = new String(bytes, offset, length, charset);
            } catch (UnsupportedEncodingException e) {
                ret = new String(bytes, offset, length);
            }
        }
        return ret;
    }
}
