/*
 * Exercises the OneSDK API end to end in Robolectric, against a stub game and account server and a
 * test double of the Xiaomi channel. Each test first gets a successful init in setUp, then drives
 * login, logout, the real-name query or pay through a Result listener that waits on the main
 * looper. tearDown puts the channel and account stubs back to their default results and logs out,
 * so no test leaves a login or a forced failure behind for the next one.
 */
package com.brimemex.onesdk.onesdkcore.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.stubserver.AccountRoutes;
import com.brimemex.stubserver.GameServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneSDKAPITest {
    private Activity activity;
    private OneSDKAPI api;

    /**
     * Keeps only the latest callback; code stays null until the API answers, which is how await
     * tells an answer has arrived.
     */
    static class Result implements IOneSDKListener {
        Integer code;
        String msg;

        @Override
        public void onOneSDKListenerCallBack(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * Polls up to 500 times at 10 ms, roughly five seconds, running main-looper tasks each
         * round so posted callbacks can fire; it returns whether or not an answer came.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 500 && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        GameServer.start(activity);
        api = OneSDKManagerAPI.INSTANCE.getOneSDKAPI();
        Result init = new Result();
        api.onesdkInit(activity, init);
        // init.code is read without await, so this relies on init answering before onesdkInit
        // returns.
        assertEquals(IOneSDKListener.SUCCESS, (int) init.code);
        assertTrue(api.onesdkHasInit());
    }

    @After
    public void tearDown() {
        MiCommplatform.getInstance().setLoginResult(0);
        MiCommplatform.getInstance().setPayResult(-18003);
        AccountRoutes.refuseLoginCode = 0;
        api.onesdkLogout(null);
    }

    private Result login() throws InterruptedException {
        Result r = new Result();
        api.onesdkLogin(r);
        return r.await();
    }

    /**
     * Reads r.msg straight away without await, so the certification answer must be delivered
     * synchronously; it arrives as JSON text.
     */
    private JSONObject certification(Result r) throws Exception {
        api.onesdkCommonCallFunction("funGetCertificationInfo", null, r);
        return new JSONObject(r.msg);
    }

    @Test
    public void loginKeepsUserTokenAndRealNameInfo() throws Exception {
        int count = api.onesdkGetLoginCount();
        Result r = login();
        assertEquals(IOneSDKListener.SUCCESS, (int) r.code);
        assertTrue(api.onesdkHasLogin());
        assertEquals(r.msg, api.onesdkGetUserId());
        assertFalse(api.onesdkGetToken().isEmpty());
        // Each successful login raises the count by exactly one, measured against the value taken
        // before.
        assertEquals(count + 1, api.onesdkGetLoginCount());
        Result info = new Result();
        // A logged-in user reports statusCode 0 both in the JSON and as the callback code; after
        // logout both become 1.
        assertEquals(0, certification(info).getInt("statusCode"));
        assertEquals(0, (int) info.code);
    }

    @Test
    public void failedChannelLogin() throws Exception {
        // The channel stub's login result is switched from its default of 0 to -102, so the
        // channel login fails before the account server is asked.
        MiCommplatform.getInstance().setLoginResult(-102);
        assertEquals(IOneSDKListener.FAIL, (int) login().code);
        assertFalse(api.onesdkHasLogin());
    }

    @Test
    public void loginRefusedByAccountServer() throws Exception {
        AccountRoutes.refuseLoginCode = 1003;
        Result r = login();
        assertEquals(IOneSDKListener.FAIL, (int) r.code);
        // The account server's refusal code is passed on as the message prefix, for example 1003
        // gives "1003:...".
        assertTrue(r.msg.startsWith("1003:"));
        assertFalse(api.onesdkHasLogin());
    }

    @Test
    public void logoutClearsLoginAndRealNameInfo() throws Exception {
        login();
        Result r = new Result();
        api.onesdkLogout(r);
        assertEquals(IOneSDKListener.SUCCESS, (int) r.code);
        assertFalse(api.onesdkHasLogin());
        assertEquals("", api.onesdkGetToken());
        Result info = new Result();
        assertEquals(1, certification(info).getInt("statusCode"));
        assertEquals(1, (int) info.code);
    }

    private OneSDKOrderParams order(int price) {
        OneSDKOrderParams params = new OneSDKOrderParams();
        params.setProductId("gem_60");
        params.setPrice(price);
        params.setRoleId("r1");
        params.setServerId("s1");
        return params;
    }

    @Test
    public void payPriceNotWholeYuanFailsWithToast() throws Exception {
        login();
        // The channel would accept the payment here, so the failure can only come from the price
        // check: 650 fen is 6.5 yuan, not a whole number of yuan.
        MiCommplatform.getInstance().setPayResult(0);
        Result r = new Result();
        api.onesdkPay(order(650), r);
        assertEquals(IOneSDKListener.FAIL, (int) r.await().code);
        assertEquals("小米以元为单位，因此金额必须是100分的整数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithoutLoginIsRefusedByOrderServer() throws Exception {
        Result r = new Result();
        api.onesdkPay(order(600), r);
        assertEquals(IOneSDKListener.FAIL, (int) r.await().code);
    }
}
