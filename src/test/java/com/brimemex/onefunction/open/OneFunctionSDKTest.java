/*
 * Robolectric tests of OneFunctionSDK's fatigue and extension features against a local stub game
 * server. setUp starts the server, logs in through OneSDK and waits for the login, then
 * initializes OneFunctionSDK and sets the logged-in user's game info. tearDown logs the role and
 * the user out and stops the server. Asynchronous answers are awaited by draining the main looper
 * and sleeping in short steps, and heartbeat timers are driven by advancing the main looper's
 * clock. Results are gathered in lists and AtomicReferences, and the events that DfgaPlatform
 * records are checked for reporting.
 */
package com.brimemex.onefunction.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;

import com.brimemex.fatigue.open.FatigueManagerApi;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.stubserver.GameServer;
import com.brimemex.userterm.UserTermManager;
import com.tortatix.dfga.sdk.DfgaPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class OneFunctionSDKTest {
    private Activity activity;
    /**
     * The logged-in OneSDK instance; its user id and token feed the game user info.
     */
    private OneSDKAPI one;
    /**
     * User id read after login; the tests expect it in the fatigue info and in reported events.
     */
    private String uid;

    /** Verdicts of afterRoleLogin and the heartbeat, "continue:<status>" or "forbid:<status>". */
    private final List<String> verdicts = new ArrayList<>();
    /**
     * Shared by afterRoleLogin and the heartbeat. Each answer appends one entry, so the tests
     * count answered checks by the size of verdicts.
     */
    private final IFatigueCallback.IFatigueCheckCallback check = new IFatigueCallback.IFatigueCheckCallback() {
        @Override
        public void continueGame(FatigueBaseInfo info) {
            verdicts.add("continue:" + info.getStatus());
        }

        @Override
        public void forbidGame(FatigueBaseInfo info) {
            verdicts.add("forbid:" + info.getStatus());
        }
    };

    /**
     * Tries up to 500 times, idling the main looper and then sleeping 10 ms. The sleep gives
     * background requests time to answer, and the idle runs whatever they posted to the main
     * looper. That is about 5 s in all.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the condition never held within the attempts, this assertion fails the test.
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        // A bare started Activity serves as the context for every SDK call.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stopping and then starting gives each test a freshly started server.
        GameServer.stop();
        GameServer.start(activity);
        one = OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
        one.onesdkInit(activity, null);
        one.onesdkLogin(null);
        // Login finishes asynchronously, so the user id is read only after onesdkHasLogin turns
        // true.
        await(one::onesdkHasLogin);
        uid = one.onesdkGetUserId();
        // The app id 1001 given here is the value the init test reads back from the fatigue info.
        OneFunctionSDK.initConfig(activity, new FunctionConfig(1001, "demo_app_key_1001", "1.0", 0,
                new FunctionConfig.ExtensionConfig(), new FunctionConfig.FatigueConfig(true)));
        // Role id role1 set here is what the role list test and the logout event expect.
        OneFunctionSDK.setGameUserInfo(activity, new GameUserInfo(uid, one.onesdkGetToken(), "role1", 1, 10, 0));
    }

    @After
    public void tearDown() {
        // Ending the role session stops its heartbeat, as onStopPausesAndLogoutStopsTheHeartbeat
        // shows, so no timer carries into the next test.
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
        one.onesdkLogout(null);
        GameServer.stop();
    }

    private FatigueBaseInfo beforeRoleLogin() throws InterruptedException {
        AtomicReference<FatigueBaseInfo> info = new AtomicReference<>();
        OneFunctionSDK.fatigueAPI().beforeRoleLogin(activity, info::set);
        await(() -> info.get() != null);
        return info.get();
    }

    /**
     * Waits until the verdict list grows, that is, until the check callback has answered once.
     */
    private void afterRoleLogin() throws InterruptedException {
        int before = verdicts.size();
        OneFunctionSDK.fatigueAPI().afterRoleLogin(activity, check);
        await(() -> verdicts.size() > before);
    }

    /** Lets the given seconds pass on the main looper, then waits for any request sent to answer. */
    private void play(int seconds) throws InterruptedException {
        // idleFor runs every main-looper task due within the given seconds, which fires heartbeat
        // timers. Then up to 30 waits of 10 ms give a sent request time to answer. It returns
        // whether or not a verdict came, so callers assert the count themselves.
        int before = verdicts.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        for (int i = 0; i < 30 && verdicts.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Collects EditText views depth first in child order, which is the order fill pairs its texts
     * with.
     */
    private static void edits(View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Fills the latest dialog's fields and presses its positive button. */
    private static AlertDialog fill(String... texts) {
        // Only the first texts.length fields are set; more texts than fields would throw
        // IndexOutOfBoundsException. The dialog is returned so callers can check whether it stayed
        // open.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        edits(dialog.getWindow().getDecorView(), fields);
        for (int i = 0; i < texts.length; i++) {
            fields.get(i).setText(texts[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void initConfigInitsBothModulesOnTheOneSDKChannel() {
        // The recorded init line must contain appId 1001 from setUp; the rest of the line is
        // matched exactly as recorded.
        assertTrue(DfgaPlatform.getInstance().getEvents().contains(
                "initAppInfo taskId=12 appId=1001 channelId=6 taskVersion=1.12.2 accessType=MAIN_LAND"));
        assertEquals(1001, OneFunctionSDK.fatigueAPI().getFatigueBaseInfo().getAppId());
    }

    @Test
    public void guestPlaysUntilTheServerForbidsThenLoginIsForbidden() throws Exception {
        FatigueBaseInfo info = beforeRoleLogin();
        assertEquals(uid, info.getUserId());
        assertEquals(0, info.getRealUser());
        // The heartbeat interval of 600 s read here sets the timings below.
        assertEquals(600, info.getNewHeartbeatInterval());
        afterRoleLogin();
        // The first verdict comes from afterRoleLogin itself, before any heartbeat.
        assertEquals("continue:0", verdicts.get(0));
        // 599 s is one second short of the 600 s interval, so no beat has fired and the count
        // stays 1.
        play(599);
        assertEquals(1, verdicts.size());
        // each beat counts 600 s of the guest's 3600 s
        for (int beat = 1; beat <= 6; beat++) {
            // The first step adds the missing second to reach 600 s, and each later step adds one
            // full interval. Beats 1 to 6 give verdicts 1 to 6, and 6 × 600 = 3600 s makes the
            // sixth beat, at index 6, the forbid.
            play(beat == 1 ? 1 : 600);
            assertEquals(beat + 1, verdicts.size());
        }
        assertEquals("forbid:1", verdicts.get(6));
        assertEquals(3600, OneFunctionSDK.fatigueAPI().getFatigueBaseInfo().getDayOnlineDuration());
        // After the forbid no further beat answers: another 600 s leaves the count at 7.
        play(600);
        assertEquals(7, verdicts.size());
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
        // Logging out and in again sends a new check, and the eighth verdict, index 7, is still
        // the forbid.
        afterRoleLogin();
        assertEquals("forbid:1", verdicts.get(7));
        List<String> events = DfgaPlatform.getInstance().getEvents();
        assertTrue(events.stream().anyMatch(e -> e.startsWith("event 12 FatigueTimer") && e.contains("status=1")));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("event 12 FatigueRoleLogout") && e.contains("roleid=role1")));
    }

    @Test
    public void onStopPausesAndLogoutStopsTheHeartbeat() throws Exception {
        // With onStop, 1200 s (two intervals) pass without a verdict; after onStart one interval
        // adds exactly one; after role logout, 1200 s add none.
        afterRoleLogin();
        OneFunctionSDK.onStop();
        play(1200);
        assertEquals(1, verdicts.size());
        OneFunctionSDK.onStart();
        play(600);
        assertEquals(2, verdicts.size());
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
        play(1200);
        assertEquals(2, verdicts.size());
    }

    @Test
    public void clearFatigueManageBaseInfoFallsBackToAPassDefault() throws Exception {
        afterRoleLogin();
        OneFunctionSDK.fatigueAPI().clearFatigueManageBaseInfo();
        FatigueBaseInfo info = OneFunctionSDK.fatigueAPI().getFatigueBaseInfo();
        assertEquals(0, info.getStatus());
        assertEquals("0.0.0.0", info.getRequestIp());
        assertEquals(0, info.getDayOnlineDuration());
        play(1200);
        assertEquals(1, verdicts.size());
    }

    @Test
    public void certifyDialogRealNamesTheUserAndPreLoginIsThenCached() throws Exception {
        AtomicReference<Integer> certified = new AtomicReference<>();
        AtomicReference<String> certifyInfo = new AtomicReference<>();
        OneFunctionSDK.fatigueAPI().getCertifyInfo(activity, (isCertify, msg) -> certifyInfo.set(isCertify + msg));
        await(() -> certifyInfo.get() != null);
        // The callback text is isCertify followed by msg, so 0 plus the not-certified message is
        // expected before any certification.
        assertEquals("0用户未实名", certifyInfo.get());

        OneFunctionSDK.fatigueAPI().setCertifyIntent(activity, certified::set);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // An empty id number is refused: a toast appears and the same dialog stays open for
        // another try.
        AlertDialog dialog = fill("张三", "");
        await(() -> "身份信息有误，请重新填写".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // With both fields filled, the intent callback receives 1 and the dialog closes.
        fill("张三", "11010519491231002X");
        await(() -> certified.get() != null);
        assertEquals(1, (int) certified.get());
        assertFalse(dialog.isShowing());

        certifyInfo.set(null);
        OneFunctionSDK.fatigueAPI().getCertifyInfo(activity, (isCertify, msg) -> certifyInfo.set(isCertify + msg));
        // Asserted right after the call with no await, so once certified the answer arrives
        // synchronously.
        assertEquals("1用户已实名", certifyInfo.get());
        FatigueBaseInfo adult = beforeRoleLogin();
        assertEquals(1, adult.getAccountType());
        // now cached: the answer comes without a request
        AtomicReference<FatigueBaseInfo> cached = new AtomicReference<>();
        // No await either: the callback must already have run inside beforeRoleLogin, which shows
        // the cached answer is used.
        OneFunctionSDK.fatigueAPI().beforeRoleLogin(activity, cached::set);
        assertEquals(1, cached.get().getRealUser());

        // another account asks while the server is down: the real-named user's state is not its answer
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
        GameServer.stop();
        certifyInfo.set(null);
        // Asked through FatigueManagerApi for user 20000 while the server is down; the answer must
        // be not certified rather than the certified state cached for the logged-in user.
        FatigueManagerApi.INSTANCE.getCertifyInfo(activity, "20000", 6, (isCertify, msg) -> certifyInfo.set(isCertify + msg));
        await(() -> certifyInfo.get() != null);
        assertEquals("0用户未实名", certifyInfo.get());
    }

    @Test
    public void cdkeyActivationPassesFailsAndNeedsALogin() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        IExtensionCallback.IOpenCdkeyCetifyCallback callback = new IExtensionCallback.IOpenCdkeyCetifyCallback() {
            @Override
            public void cdkeyPass(int errCode, String errMsg) {
                result.set("pass " + errCode + " " + errMsg);
            }

            @Override
            public void cdkeyFail(int errCode, String errMsg) {
                result.set("fail " + errCode + " " + errMsg);
            }
        };
        // Three cases follow: a code that passes with its toast, an empty code that fails with
        // result toasts off, and a call after logout.
        OneFunctionSDK.extensionAPI().openCdkeyCertify(activity, callback);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        fill("ABCD1234EFGH");
        await(() -> result.get() != null);
        assertEquals("pass 0 激活成功", result.get());
        assertEquals("激活成功", ShadowToast.getTextOfLatestToast());

        result.set(null);
        OneFunctionSDK.extensionAPI().setShowActivationResultToast(false);
        OneFunctionSDK.extensionAPI().openCdkeyCertify(activity, callback);
        // isShowing is awaited rather than instanceof, because the first dialog already satisfies
        // instanceof.
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        int toasts = ShadowToast.shownToastCount();
        fill("");
        await(() -> result.get() != null);
        assertEquals("fail 2001 激活码无效", result.get());
        // An unchanged toast count shows that setShowActivationResultToast(false) kept the failure
        // silent.
        assertEquals(toasts, ShadowToast.shownToastCount());
        OneFunctionSDK.extensionAPI().setShowActivationResultToast(true);

        one.onesdkLogout(null);
        OneFunctionSDK.extensionAPI().openCdkeyCertify(activity, callback);
        // No await: without a login the failure is reported at once.
        assertEquals("fail -1001 激活过程已取消，未登录。", result.get());
    }

    @Test
    public void redeemCodeVerifiesOncePerRole() throws Exception {
        List<String> results = new ArrayList<>();
        // Redeems the same code twice for one role; the first call succeeds and the second is
        // refused with 3002 in its json.
        OneFunctionSDK.extensionAPI().verifyRedeemCode(activity, "GIFT2024", (ok, json) -> results.add(ok + " " + json));
        await(() -> results.size() == 1);
        OneFunctionSDK.extensionAPI().verifyRedeemCode(activity, "GIFT2024", (ok, json) -> results.add(ok + " " + json));
        await(() -> results.size() == 2);
        assertTrue(results.get(0), results.get(0).startsWith("true ") && results.get(0).contains("兑换成功"));
        assertTrue(results.get(1), results.get(1).startsWith("false ") && results.get(1).contains("3002"));
    }

    private List<UserRoleInfoResult.UserRoleInfoBean> roles(int serverId) throws InterruptedException {
        AtomicReference<List<UserRoleInfoResult.UserRoleInfoBean>> roles = new AtomicReference<>();
        // Only the list is kept; code and msg are ignored.
        OneFunctionSDK.extensionAPI().getUserRoleInfoList(activity, serverId, (code, msg, list) -> roles.set(list));
        await(() -> roles.get() != null);
        return roles.get();
    }

    @Test
    public void roleListHoldsTheRolesThatLoggedIn() throws Exception {
        afterRoleLogin();
        // the role login reaches the redeem server on its own request
        List<UserRoleInfoResult.UserRoleInfoBean> all = roles(-1);
        // Up to 50 more fetches, each waiting for its own reply, allow the role to appear late.
        for (int i = 0; i < 50 && all.isEmpty(); i++) {
            all = roles(-1);
        }
        assertEquals("role1", all.get(0).roleId);
        assertEquals(1, all.get(0).serverId);
        // The role was fetched with -1, while server 2 has no roles.
        assertTrue(roles(2).isEmpty());
    }

    @Test
    public void disabledDataCollectSkipsTheTermsLoadErrorReport() {
        int before = DfgaPlatform.getInstance().getEvents().size();
        // With data collection off, the terms load error adds no event; turned back on, the same
        // call adds exactly one.
        OneFunctionSDK.extensionAPI().disableDataCollect(activity);
        UserTermManager.INSTANCE.reportLoadError(activity, "http://127.0.0.1/terms");
        assertEquals(before, DfgaPlatform.getInstance().getEvents().size());
        OneFunctionSDK.extensionAPI().enableDataCollect(activity);
        UserTermManager.INSTANCE.reportLoadError(activity, "http://127.0.0.1/terms");
        assertEquals(before + 1, DfgaPlatform.getInstance().getEvents().size());
    }

    @Test
    public void networkErrorIsReportedThroughDfga() throws Exception {
        // With the server stopped, the certify query still answers not certified, and the failure
        // shows up as a netError event for the prelogin path and a FatigueNetworkError event
        // carrying the user id.
        GameServer.stop();
        AtomicReference<String> certifyInfo = new AtomicReference<>();
        OneFunctionSDK.fatigueAPI().getCertifyInfo(activity, (isCertify, msg) -> certifyInfo.set(isCertify + msg));
        await(() -> certifyInfo.get() != null);
        assertEquals("0用户未实名", certifyInfo.get());
        List<String> events = DfgaPlatform.getInstance().getEvents();
        assertTrue(events.stream().anyMatch(e -> e.startsWith("netError 12 http://127.0.0.1:") && e.contains("/fatigue/prelogin 0 -1 volley")));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("event 12 FatigueNetworkError") && e.contains("uid=" + uid)));
    }
}
