package com.brimemex.onesdk.onesdkcore.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKChannelBase;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.brimemex.onesdk.onesdkcore.util.AppInfoUtils;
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

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class OneSDKAPITest {
    private Activity activity;
    private OneSDKAPI api;

    static class Result implements IOneSDKListener {
        Integer code;
        String msg;

        @Override
        public void onOneSDKListenerCallBack(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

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
        assertEquals(count + 1, api.onesdkGetLoginCount());
        Result info = new Result();
        assertEquals(0, certification(info).getInt("statusCode"));
        assertEquals(0, (int) info.code);
    }

    @Test
    public void cancelledAndFailedChannelLogins() throws Exception {
        MiCommplatform.getInstance().setLoginResult(-12);
        assertEquals(IOneSDKListener.CANCEL, (int) login().code);
        MiCommplatform.getInstance().setLoginResult(-102);
        assertEquals(IOneSDKListener.FAIL, (int) login().code);
        assertFalse(api.onesdkHasLogin());
    }

    @Test
    public void loginRefusedByAccountServer() throws Exception {
        AccountRoutes.refuseLoginCode = 1003;
        Result r = login();
        assertEquals(IOneSDKListener.FAIL, (int) r.code);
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
    public void payMakesAnOrderAndReportsUnpaidOrPaid() throws Exception {
        login();
        Result unpaid = new Result();
        api.onesdkPay(order(600), unpaid);
        assertEquals(IOneSDKListener.FAIL, (int) unpaid.await().code);
        assertEquals("-18003:购买失败", unpaid.msg);
        MiCommplatform.getInstance().setPayResult(0);
        Result paid = new Result();
        api.onesdkPay(order(600), paid);
        assertEquals(IOneSDKListener.SUCCESS, (int) paid.await().code);
        assertTrue(paid.msg.startsWith("OD"));
    }

    @Test
    public void payPriceNotWholeYuanFailsWithToast() throws Exception {
        login();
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

    @Test
    public void backKeyOpensChannelExitView() {
        boolean[] exited = {false};
        assertTrue(api.onesdkOnKeyDown(KeyEvent.KEYCODE_BACK, null, () -> exited[0] = true));
        assertTrue(exited[0]);
        assertFalse(api.onesdkOnKeyDown(KeyEvent.KEYCODE_MENU, null, () -> exited[0] = false));
    }

    @Test
    public void roleSubmitsComplete() {
        OneSDKUserInfo user = new OneSDKUserInfo();
        user.setRoleId("r1");
        user.setZoneId(3);
        int[] done = {0};
        for (int type = OneSDKChannelBase.SUBMIT_CREATE_ROLE; type <= OneSDKChannelBase.SUBMIT_EXIT_SERVER; type++) {
            api.onesdkSubmitUserInfo(type, user, () -> done[0]++);
        }
        assertEquals(4, done[0]);
    }

    @Test
    public void channelFunctionsSupported() {
        assertTrue(api.onesdkCommonIsSupportFunction("funGetCertificationInfo"));
        assertTrue(api.onesdkCommonIsSupportFunction("funGetCertificationIntent"));
        assertFalse(api.onesdkCommonIsSupportFunction("FUN_GET_REAL_NAME_AUTH_STATUS"));
    }

    @Test
    public void channelIdsByReflectionAsOneSdkBridgeReadsThem() throws Exception {
        Class<?> cls = Class.forName("com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI");
        Method getInstance = cls.getDeclaredMethod("GETINSTANCE");
        getInstance.setAccessible(true);
        Object obj = getInstance.invoke(cls);
        assertEquals("6", cls.getDeclaredMethod("onesdkGetChannelId").invoke(obj).toString());
        assertEquals("0", cls.getDeclaredMethod("onesdkGetSubchannelId").invoke(obj).toString());
    }

    @Test
    public void appInfoFromManifest() {
        assertEquals("1.0", AppInfoUtils.getVersionName(activity));
        assertEquals(1, AppInfoUtils.getVersionCode(activity));
        assertEquals("OneSDK Demo", AppInfoUtils.getAppName(activity));
    }
}
