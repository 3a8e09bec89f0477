package com.brimemex.onesdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.stubdevice.QrCamera;
import com.brimemex.userterm.support.UserTermCache;
import com.tortatix.activity.models.GameUserCache;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.push.core.xiaomi.MiPushReceiver;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The agent's jobs, through MainActivity's public methods as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Unity.start();
    }

    private void login() throws Exception {
        activity.Login();
        first("login");
    }

    /** Waits for the first SDKCallbackUnity message with that key. */
    private String first(String key) throws Exception {
        for (int i = 0; i < 100 && Unity.sdk(key).isEmpty(); i++) {
            Unity.settle();
        }
        return Unity.sdk(key).get(0);
    }

    @Test
    public void startAgreesTheTermsInitialisesTheSdksAndRegistersPush() throws Exception {
        View terms = ShadowDialog.getLatestDialog().findViewById(R.id.lib_tip_textview);
        assertTrue(((TextView) terms).getText().toString().contains("当您通过小米渠道使用我们的服务"));
        assertEquals(Collections.singletonList("result=agree"), Unity.sdk("userterm"));
        assertEquals("code=0,msg=", first("init"));
        assertTrue(first("push_register").matches("code=200,regId=\\w+"));
        assertTrue(activity.IsSDKInit());
        activity.UnityInitFinished();
        assertTrue(first("init_state").startsWith("init=1,login="));
    }

    @After
    public void tearDown() {
        Unity.stop();
    }

    @Test
    public void pushEventsReachUnity() throws Exception {
        MiPushMessage message = new MiPushMessage("m1", "title", "hello", null, null, null, null);
        new MiPushReceiver().onReceivePassThroughMessage(activity, message);
        new MiPushReceiver().onNotificationMessageArrived(activity, message);
        assertEquals("subType=2028,code=200,title=title,content=hello", first("push_message"));
        assertEquals("subType=2027,code=200,title=title,content=hello", first("push_notification"));
    }

    @Test
    public void loginLogoutAndExit() throws Exception {
        int count = activity.GetLoginCount();
        login();
        assertTrue(first("login").matches("code=0,msg=\\d+"));
        assertTrue(activity.IsHasLogin());
        assertEquals(count + 1, activity.GetLoginCount());
        activity.Logout();
        assertEquals("code=0,msg=", first("logout"));
        assertFalse(activity.IsHasLogin());

        MiCommplatform.getInstance().setLoginResult(-12);
        activity.Login();
        MiCommplatform.getInstance().setLoginResult(0);
        assertEquals(Arrays.asList(first("login"), "code=2,msg="), Unity.sdk("login"));

        activity.Exit();
        assertEquals("code=0", first("exit"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payIsReportedUnpaidUnlessTheChannelPaid() throws Exception {
        login();
        activity.SyncUserInfo("r1", "Hero", "12", 3, "S3", "G", "100", "2", "0");
        activity.Pay("", 600, "gem60", "xiaomi", "60 gems", "cb1", "3");
        assertEquals("code=1,msg=-18003:购买失败", first("pay"));
        MiCommplatform.getInstance().setPayResult(0);
        activity.Pay("", 600, "gem60", "xiaomi", "60 gems", "cb1", "3");
        for (int i = 0; i < 100 && Unity.sdk("pay").size() < 2; i++) {
            Unity.settle();
        }
        MiCommplatform.getInstance().setPayResult(-18003);
        assertTrue(Unity.sdk("pay").get(1).matches("code=0,msg=\\S+"));
    }

    @Test
    public void roleReportsReachTheCoreAndTheModules() throws Exception {
        login();
        activity.SyncUserInfo("r1", "Hero", "12", 3, "S3", "G", "100", "2", "0");
        activity.SubmitUserInfo_CREATE_ROLE("{}");
        activity.SubmitUserInfo_LOGIN("{}");
        activity.SubmitUserInfo_ROLE_LEVEL_CHANGE();
        activity.SubmitUserInfo_ROLE_EXIT();
        activity.SubmitUserInfo_LOGIN_ERROR("timeout");
        Unity.settle();
        assertEquals(Arrays.asList("type=1", "type=2", "type=3", "type=4"), Unity.sdk("submit_user_info"));
        assertEquals("Hero", GameUserCache.getInstance().getUserInfo(activity).optString("roleName"));
        assertTrue(DfgaPlatform.getInstance().getEvents().contains("event role_login_error {\"info\":\"timeout\"}"));
    }

    @Test
    public void fatigueBeforeAndAfterRoleLoginThenLogoutAndClear() throws Exception {
        login();
        activity.SyncUserInfo("r1", "Hero", "12", 3, "S3", "G", "100", "2", "0");
        activity.FatigueBeforeRoleLogin("");
        JSONObject before = JSON.parseObject(first("fatigue_before_role_login"));
        assertEquals(first("login").replace("code=0,msg=", ""), before.getString("userId"));
        assertEquals(0, before.getIntValue("status"));
        activity.FatigueAfterRoleLogin("Hero", 12, "3");
        assertTrue(first("fatigue_check").startsWith("result=continue,info={"));
        assertEquals("127.0.0.1", OneFunctionSDK.fatigueAPI().getFatigueBaseInfo().getRequestIp());
        activity.FatigueAfterRoleLogout();
        assertTrue(DfgaPlatform.getInstance().getEvents().stream().anyMatch(e -> e.contains("FatigueRoleLogout")));
        activity.FatigueClearCache();
        assertEquals("0.0.0.0", OneFunctionSDK.fatigueAPI().getFatigueBaseInfo().getRequestIp());
    }

    @Test
    public void scanLoginConfirmsThePcCodeOnlyWhenLoggedIn() throws Exception {
        activity.Logout();
        activity.IsShowQrCodeScan();
        login();
        activity.IsShowQrCodeScan();
        assertEquals(Arrays.asList("show=0", "show=1"), Unity.sdk("qrcode_scan"));
        try (InputStream in = new URL("http://127.0.0.1:18090/scanlogin/qrcode").openStream()) {
            QrCamera.show(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getString("qrcode"));
        }
        activity.ScanBusinessAllPlatform("pc");
        assertEquals("success=1", first("scan_login"));
        activity.ScanBusiness();
        for (int i = 0; i < 100 && Unity.sdk("scan_login").size() < 2; i++) {
            Unity.settle();
        }
        assertEquals("success=0", Unity.sdk("scan_login").get(1));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private DialogFragment page() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("activity");
    }

    /** The last message the page's _handleMessageFromNative got. */
    private static JSONObject toPage(WebView web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return JSON.parseObject(js.substring(js.indexOf("('") + 2, js.lastIndexOf("')")).replace("\\\\", "\u0000")
                .replace("\\", "").replace("\u0000", "\\"));
    }

    @Test
    public void activityPageOpensTalksToJsAnswersItsActionAndFollowsTheConfig() throws Exception {
        String url = "http://127.0.0.1:18090/activity/index.html";
        activity.OpenWebUrl(url);
        Unity.settle();
        WebView web = find(page().getDialog().getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);

        activity.ActivitySdkNativeToJs("{\"gift\":1}", "giftUpdate");
        Unity.settle();
        assertEquals("giftUpdate", JSON.parseObject(toPage(web).getString("data")).getString("type"));

        String queue = "[{\"handlerName\":\"callWmNative\",\"data\":\"{\\\"funcname\\\":\\\"getUserMes\\\"}\",\"callbackId\":\"cb_1\"}]";
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));
        assertEquals("{\"funcname\":\"getUserMes\"}", first("activity_js_action"));
        activity.ActivitySdkOnJsActionResultCallback("0", "Hero");
        Unity.settle();
        assertEquals("cb_1", toPage(web).getString("responseId"));
        assertEquals("Hero", JSON.parseObject(toPage(web).getString("responseData")).getString("msg"));

        activity.CloseWebView();
        Unity.settle();
        assertNull(page());
        assertEquals(Collections.singletonList(""), Unity.sdk("activity_web_close"));

        activity.ActivitySdkSetConfig("{\"barStyle\":1,\"signInfo\":{\"act\":\"k1\"}}");
        activity.OpenWebUrl(url);
        Unity.settle();
        activity.CloseWebView();
        activity.ActivitySdkClearConfig();
        activity.OpenWebUrl(url);
        Unity.settle();
        assertNull(page());
        assertEquals(2, Unity.sdk("activity_web_close").size());
    }

    @Test
    public void anOpenActivityPageDoesNotStopTheGameClosing() throws Exception {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        game.get().OpenWebUrl("http://127.0.0.1:18090/terms/contract.html");
        Unity.settle();
        game.destroy();
    }

    @Test
    public void compliancePageShowsTheSettingsUrl() throws Exception {
        activity.OpenComplianceOnWebView();
        Unity.settle();
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:18090/terms/compliance.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareAnswersUnity() throws Exception {
        activity.Share("Hero", "gear", new File("example/share.png").getAbsolutePath(), 5, "102");
        assertEquals("code=0", first("share"));
        activity.Share("Hero", "gear", "", 3, "103");
        Unity.settle();
        assertTrue(Unity.sdk("share").get(1).startsWith("code="));
        assertFalse(Unity.sdk("share").get(1).equals("code=0"));
    }

    @Test
    public void commonCallAgreesTermsCallsTheChannelOrRefuses() throws Exception {
        login();
        activity.SDKCommonCallFunction("AgreeUserTerm", "");
        activity.SDKCommonCallFunction("funGetCertificationInfo", "");
        activity.SDKCommonCallFunction("funNothing", "");
        Unity.settle();
        assertTrue(UserTermCache.isUserTermAgreed(activity));
        assertEquals(Arrays.asList("api=AgreeUserTerm,code=0", "api=funNothing,code=-1,msg=not supported"),
                Unity.sdk("common_call"));
        assertTrue(first("common_call_funGetCertificationInfo").startsWith("code=0,msg={"));
    }

    @Test
    public void phoneInfoAndEvents() throws Exception {
        activity.SyncPhoneInfoToUnity();
        assertTrue(first("phone_info").matches("manufacturer=robolectric,model=robolectric,android=35,ram=4096,notch=0,gpu=.*"));
        activity.LogEvent("enter_game", "{\"level\":\"12\"}", 1);
        activity.LogEventOnlyName("open_bag", 1);
        activity.LogEvent("ignored", "{}", 2);
        List<String> events = DfgaPlatform.getInstance().getEvents();
        assertTrue(events.contains("event enter_game {\"level\":\"12\"}"));
        assertTrue(events.contains("event open_bag {}"));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("event ignored")));
    }
}
