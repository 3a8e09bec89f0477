/*
 * Drives the push agent under Robolectric the way an app would. Each test either starts a client
 * through the SupportPushClientAgent singleton or feeds vendor callbacks straight into
 * MiPushReceiver, then idles the main looper so posted work runs. Start results reach the
 * ResultCallback and land in results. App-facing events arrive as broadcasts on AppReceiver and
 * land in receiver.got, so assertions compare those two string lists. setUp registers the receiver
 * before each test body, since a broadcast sent before registration would not be recorded.
 */
package com.tortatix.push.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Looper;

import com.tortatix.push.base.message.PushCommand;
import com.tortatix.push.core.huawei.HuaweiPushClient;
import com.tortatix.push.core.xiaomi.MiPushReceiver;
import com.tortatix.push.core.xiaomi.XiaomiPushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SupportPushClientAgentTest {

    /** The app's side: records each callback as "kind subType resultCode content". */
    public static class AppReceiver extends BaseSupportPushReceiver<Object> {
        /**
         * Each event becomes one line of text, so a test checks order and content with a single
         * list equality, numeric subType codes included.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void onReceiveNotification(Context context, PushCommand m) {
            got.add("notification " + m.getSubType() + " " + m.getContent());
        }

        @Override
        public void onReceiveNotificationClick(Context context, PushCommand m) {
            got.add("click " + m.getSubType() + " " + m.getContent());
        }

        @Override
        public void onReceiveCommandResult(Context context, PushCommand m) {
            got.add("command " + m.getSubType() + " " + m.getResultCode() + " " + m.getContent());
        }

        @Override
        public void onReceiveMessage(Context context, PushCommand m) {
            got.add("message " + m.getSubType() + " " + m.getContent());
        }

        @Override
        public void onRegisterResult(Context context, int errorCode, String regId) {
            // Register results carry an error code and reg id instead of a PushCommand; a null id
            // is concatenated as the text "null".
            got.add("register " + errorCode + " " + regId);
        }
    }

    private Application app;
    private AppReceiver receiver;
    /**
     * JUnit builds a new test instance for each test method, so results and receiver start empty
     * every time.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Shared by every startClient call here; it only records, and tests read results after
     * settle().
     */
    private final SupportPushClientAgent.ResultCallback callback = new SupportPushClientAgent.ResultCallback() {
        @Override
        public void onSuccess(PushClient pushClient) {
            results.add("success");
        }

        @Override
        public void onFailed(int errorCode, String error) {
            results.add("failed " + errorCode + " " + error);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        receiver = new AppReceiver();
        IntentFilter filter = new IntentFilter();
        // The five action suffixes match the five AppReceiver callbacks; only broadcasts with one
        // of these full action names reach it.
        for (String a : new String[]{"NOTIFICATION", "NOTIFICATION_CLICK", "COMMAND_RESULT", "MESSAGE", "REGISTER_RESULT"}) {
            filter.addAction("com.brimemex.push.ACTION_RECEIVE_" + a);
        }
        // The broadcast permission argument means a sender must hold this app-specific permission
        // to reach the receiver, and RECEIVER_NOT_EXPORTED limits it to broadcasts from within the
        // app.
        app.registerReceiver(receiver, filter, app.getPackageName() + ".permission.PW_PUSH_PROCESS_MSG",
                null, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Uses a fixed app id and the given key, then returns whatever client the agent holds once the
     * looper has drained; callers pass an empty key to force a registration failure.
     */
    private PushClient startXiaomi(Context context, String appKey) throws Exception {
        SupportPushClientAgent.getInstance().startClient(context, new XiaomiPushClient(context, "2882303761", appKey), callback);
        // Without idling, results posted to the main looper would not have run and the lists would
        // still be empty.
        settle();
        return SupportPushClientAgent.getInstance().getClient();
    }

    private void settle() {
        // Runs the main looper's due tasks, so callbacks and broadcasts posted during the call are
        // delivered before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsClientAndDeliversRegistrationId() throws Exception {
        // Expects one "success" and one register broadcast with code 200 whose id equals
        // MiPushClient.getRegId, tying the broadcast to the id the Xiaomi SDK stored.
        startXiaomi(app, "5601234567890");
        assertEquals(Collections.singletonList("success"), results);
        assertNotNull(MiPushClient.getRegId(app));
        assertEquals(Collections.singletonList("register 200 " + MiPushClient.getRegId(app)), receiver.got);
    }

    @Test
    public void registrationFailureReachesAppAs400() throws Exception {
        // An empty app key is expected to surface to the app as error 400 with a null reg id.
        startXiaomi(app, "");
        assertEquals(Collections.singletonList("register 400 null"), receiver.got);
    }

    @Test
    public void chainFailsForMissingOrUnsupportedClient() {
        SupportPushClientAgent agent = SupportPushClientAgent.getInstance();
        // Three failing starts: a null client, a Huawei client the agent should reject, and a
        // Xiaomi subclass whose initClient throws. Each should call onFailed with 400, with the
        // thrown message expected as the error text.
        agent.startClient(app, null, callback);
        agent.startClient(app, new HuaweiPushClient(app), callback);
        agent.startClient(app, new XiaomiPushClient(app, "id", "key") {
            @Override
            public void initClient(Context context, String appId, String appKey) {
                throw new IllegalStateException("vendor init failed");
            }
        }, callback);
        // All three settle together, so the order of results follows the order of the startClient
        // calls.
        settle();
        assertEquals(3, results.size());
        // Only the prefix is checked for the null client; its error text is not asserted.
        assertTrue(results.get(0).startsWith("failed 400"));
        assertEquals("failed 400 HuaweiPushClient is not supported", results.get(1));
        assertEquals("failed 400 vendor init failed", results.get(2));
        // None of these failures should reach the app's receiver; they go only to the callback.
        assertTrue(receiver.got.isEmpty());
    }

    @Test
    public void turnsPushOnAndOff() throws Exception {
        PushClient client = startXiaomi(app, "5601234567890");
        final List<String> opened = new ArrayList<>();
        // openSuccess is expected during setOpenCallback itself, before any settle(), for a client
        // that has already started.
        client.setOpenCallback(new OpenCallback() {
            @Override
            public void openSuccess() {
                opened.add("ok");
            }

            @Override
            public void openFail(int code) {
                opened.add("fail " + code);
            }
        });
        assertEquals(Collections.singletonList("ok"), opened);
        // Cleared so the check after unregister sees only what unregister causes, which is
        // expected to be nothing.
        receiver.got.clear();
        client.unregister();
        settle();
        assertTrue(receiver.got.isEmpty());
    }

    @Test
    public void bindsAndUnbindsAliasAndTag() throws Exception {
        PushClient client = startXiaomi(app, "5601234567890");
        receiver.got.clear();
        client.bindAlias("player42");
        client.bindTag("vip");
        client.setOpenCallback(null);
        settle();
        // The bind results are expected in call order, alias as 2025 before tag as 2023, each with
        // result 200.
        assertEquals(Arrays.asList("command 2025 200 player42", "command 2023 200 vip"), receiver.got);

        receiver.got.clear();
        client.unbindAlias("player42");
        client.unbindTag("vip");
        client.setOpenCallback(null);
        settle();
        // Unbinding alias and tag is expected to send no broadcast to the app.
        assertTrue(receiver.got.isEmpty());
    }

    @Test
    public void unsubscribedTopicReachesApp() throws Exception {
        // The command message is built through its (String, List, long, String) constructor by
        // reflection; setAccessible lets the test call it even if it is not public.
        java.lang.reflect.Constructor<MiPushCommandMessage> result = MiPushCommandMessage.class
                .getDeclaredConstructor(String.class, List.class, long.class, String.class);
        result.setAccessible(true);
        MiPushReceiver miReceiver = new MiPushReceiver();
        // With the long argument 0, "set-alias" is expected to reach the app as 2025 and
        // "unsubscibe-topic" as 2024, both with result 200.
        miReceiver.onCommandResult(app, result.newInstance("set-alias", Collections.singletonList("player42"), 0L, null));
        miReceiver.onCommandResult(app, result.newInstance("unsubscibe-topic", Collections.singletonList("vip"), 0L, null));
        settle();
        assertEquals(Arrays.asList("command 2025 200 player42", "command 2024 200 vip"), receiver.got);
    }

    private MiPushMessage message(String msgIdExtra) {
        // The only extra is "msgId". Passing null leaves the extras map null, which the click
        // tests use to tell a droppable click from a valid one.
        return new MiPushMessage("m1", "title", "hello", null, null, null,
                msgIdExtra == null ? null : Collections.singletonMap("msgId", msgIdExtra));
    }

    @Test
    public void passThroughMessageReachesApp() {
        // A pass-through message is expected as subType 2028 carrying the message content "hello".
        new MiPushReceiver().onReceivePassThroughMessage(app, message(null));
        settle();
        assertEquals(Collections.singletonList("message 2028 hello"), receiver.got);
    }

    @Test
    public void arrivedNotificationReachesApp() {
        new MiPushReceiver().onNotificationMessageArrived(app, message(null));
        settle();
        assertEquals(Collections.singletonList("notification 2027 hello"), receiver.got);
    }

    @Test
    public void clickedNotificationOpensAppAndReachesIt() {
        // A click with a msgId is expected both to broadcast subType 2029 and to start the demo's
        // MainActivity, which the shadow application records as the next started activity.
        new MiPushReceiver().onNotificationMessageClicked(app, message("7"));
        settle();
        assertEquals(Collections.singletonList("click 2029 hello"), receiver.got);
        assertEquals("com.brimemex.onesdk.demo.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clickWithoutMsgIdIsDropped() {
        // Without a msgId the click is expected to be dropped, with no broadcast to the app.
        new MiPushReceiver().onNotificationMessageClicked(app, message(null));
        settle();
        assertTrue(receiver.got.isEmpty());
    }

    @Test
    public void defaultChannelWithoutConfig() throws Exception {
        startXiaomi(app, "5601234567890");
        // With no channel config asset, starting a client is expected to create channel "0" named
        // "默认".
        assertEquals("默认", app.getSystemService(NotificationManager.class).getNotificationChannel("0").getName());
    }

    @Test
    public void channelsFromAssetConfig() throws Exception {
        // The zip is laid out like an APK: its entry under assets/ is readable as an asset once
        // the AssetManager below has the zip as an asset path.
        File apk = new File(app.getCacheDir(), "push_assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/push_sdk_channel_config_file.config"));
            // The first entry is a full channel (id news, group g1, importance 3); the second has
            // an empty id and only a name, and nothing is asserted about it.
            zip.write(("[{\"id\":\"news\",\"name\":\"News\",\"gId\":\"g1\",\"gName\":\"Game\",\"description\":\"d\",\"importance\":3},"
                    + "{\"id\":\"\",\"name\":\"bad\"}]").getBytes("UTF-8"));
        }
        // AssetManager's no-arg constructor and addAssetPath are reached by reflection. The
        // wrapper's getAssets returns this manager, so the agent reads its config from the zip
        // while every other call still goes to app.
        final AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        startXiaomi(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }, "5601234567890");
        // Channels are read back from app's NotificationManager, which the wrapped context also
        // reaches; default channel "0" is expected alongside the configured one.
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertEquals("News", nm.getNotificationChannel("news").getName());
        assertEquals("d", nm.getNotificationChannel("news").getDescription());
        assertEquals("g1", nm.getNotificationChannel("news").getGroup());
        assertEquals("默认", nm.getNotificationChannel("0").getName());
    }
}
