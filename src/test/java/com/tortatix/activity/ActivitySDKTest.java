package com.tortatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brimemex.tool.console.ConsoleManager;
import com.sun.net.httpserver.HttpServer;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.models.GameUserCache;
import com.tortatix.activity.models.GameUserInfo;
import com.tortatix.activity.utils.SignUtils;
import com.tortatix.dfga.sdk.DfgaPlatform;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ActivitySDKTest {
    /**
     * The singleton is shared by all tests, which is why tearDown releases it every time.
     */
    private final IActivity sdk = ActivitySDK.getInstance();
    private Activity activity;
    /**
     * Data handed to the JS action listener, in arrival order.
     */
    private final List<String> jsActions = new ArrayList<>();
    /**
     * The callback from the latest JS action; tests answer through it to play the game's side.
     */
    private ResultCallBack gameCallback;
    /**
     * Counts onWebClose calls.
     */
    private int closed;
    private HttpServer server;
    private String base;
    /**
     * JUnit builds a new instance per test, so ids restart at cb_1 in each test.
     */
    private int callbackIds;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // answers with what it was sent: method, params and the X-Client-Data / X-Game headers
        server.createContext("/echo", exchange -> {
            try {
                echo(exchange);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void echo(com.sun.net.httpserver.HttpExchange exchange) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        JSONObject params = new JSONObject();
        String query = exchange.getRequestURI().getRawQuery();
        // Query pairs are read first and body pairs second, so a body key overwrites the same
        // query key. A pair without "=" maps to "", e.g. "a=1&b" gives a = "1", b = "".
        for (String form : new String[]{query, body.toString("UTF-8")}) {
            if (form != null && !form.isEmpty()) {
                for (String pair : form.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        }
        JSONObject echo = new JSONObject().put("method", exchange.getRequestMethod()).put("params", params)
                .put("client", String.valueOf(exchange.getRequestHeaders().getFirst("X-Client-Data")))
                .put("game", String.valueOf(exchange.getRequestHeaders().getFirst("X-Game")));
        byte[] bytes = echo.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        sdk.release();
        server.stop(0);
    }

    private ActivityConfig.Builder builder() {
        // Each value is checked later: "act" is the signature name a page asks for and "k1" the
        // key the test re-signs with; g1 comes back as the X-Game header and ch9 inside
        // X-Client-Data.
        return new ActivityConfig.Builder()
                .addSignInfo("act", "k1")
                .addHeadInfo("X-Game", "g1")
                .setChannelId("ch9")
                .setOnWebCloseListener(() -> closed++)
                .setOnJsActionListener((data, callBack) -> {
                    jsActions.add(data);
                    gameCallback = callBack;
                });
    }

    /**
     * Runs every task queued on the main looper, where the SDK's posted work lands.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, draining the main looper each round so results
     * posted from background threads get delivered; fails if still not done.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("activity");
    }

    /**
     * Depth first, returning the first match in child order. A null text matches any view of the
     * type; a given text is compared as a TextView, so type must be one.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the page in the dialog and lets it finish loading. */
    private WebView open(String url) {
        sdk.showWebViewWithUrl(activity, url);
        // The fragment is only added once the looper runs; the shadow WebView loads nothing, so
        // load then fires the page callbacks by hand.
        idle();
        WebView webView = find(dialog().getDialog().getWindow().getDecorView(), WebView.class, null);
        load(webView, url);
        return webView;
    }

    private static void load(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
    }

    /** What the bridge script does for callHandler("callWmNative", json, cb); returns the callback id. */
    private String send(WebView webView, String json) throws Exception {
        // Plays the two-step fetch: the queue-message URL must be intercepted and answered by
        // loading _fetchQueue, then the return URL carries the URL-encoded one-message array, e.g.
        // with callbackId cb_1 for the first send in a test. URLEncoder writes spaces as "+", so
        // those become %20.
        String id = "cb_" + (++callbackIds);
        String queue = "[" + new JSONObject().put("handlerName", "callWmNative").put("data", json).put("callbackId", id) + "]";
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/"
                + URLEncoder.encode(queue, "UTF-8").replace("+", "%20")));
        return id;
    }

    /** The last message handed to the page's _handleMessageFromNative, or null. */
    private static JSONObject toPage(WebView webView) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        if (js == null) {
            return null;
        }
        // Takes the text between the first "('" and the last "')" and keeps the character after
        // each backslash, so \" becomes " and \\ becomes \.
        String literal = js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"));
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            s.append(c == '\\' ? literal.charAt(++i) : c);
        }
        return new JSONObject(s.toString());
    }

    /** Sends a callWmNative message and waits for its answer. */
    private String call(WebView webView, String json) throws Exception {
        String id = send(webView, json);
        // Waits until the latest reply carries this call's id, so an answer to an earlier message
        // is not taken for this one.
        waitFor(() -> {
            try {
                JSONObject m = toPage(webView);
                return m != null && id.equals(m.optString("responseId"));
            } catch (Exception e) {
                return false;
            }
        });
        return toPage(webView).getString("responseData");
    }

    private static int code(String reply) throws Exception {
        return new JSONObject(reply).getInt("code");
    }

    @Test
    public void initAndRelease() {
        // Before init, showing a page adds no dialog; after release it adds none again.
        sdk.showWebViewWithUrl(activity, base + "/page");
        idle();
        assertNull(dialog());
        sdk.init(builder().build());
        sdk.showWebViewWithUrl(activity, base + "/page");
        idle();
        assertNotNull(dialog());
        sdk.release();
        idle();
        assertNull(dialog());
        sdk.showWebViewWithUrl(activity, base + "/page");
        idle();
        assertNull(dialog());
    }

    @Test
    public void showPageAndClose() {
        sdk.init(builder().setBarStyle(1).build());
        sdk.showWebViewWithUrl(activity, base + "/page");
        idle();
        View root = dialog().getDialog().getWindow().getDecorView();
        assertEquals(base + "/page", shadowOf(find(root, WebView.class, null)).getLastLoadedUrl());
        // With bar style 1 the dialog is expected to hold an ImageView.
        assertNotNull(find(root, android.widget.ImageView.class, null));
        sdk.close();
        idle();
        assertNull(dialog());
        assertEquals(1, closed);
    }

    @Test
    public void surveyFinish() throws Exception {
        sdk.init(builder().build());
        String[] finished = new String[2];
        int[] surveyClosed = new int[1];
        sdk.showSurveyUrl(activity, base + "/survey", () -> surveyClosed[0]++, (json, id) -> {
            finished[0] = json;
            finished[1] = id;
        });
        idle();
        WebView webView = find(dialog().getDialog().getWindow().getDecorView(), WebView.class, null);
        load(webView, base + "/survey");
        // The finished-surveys message reaches the survey listener within the send, so no idle is
        // needed before the asserts.
        send(webView, "{\"funcname\":\"custom\",\"type\":\"finished-surveys\",\"data\":{\"survey_id\":\"s1\",\"answerId\":\"a1\"}}");
        assertEquals("s1", finished[0]);
        assertEquals("a1", finished[1]);
        sdk.close();
        idle();
        assertEquals(1, surveyClosed[0]);
    }

    @Test
    public void nativeToJsAfterPageFinished() throws Exception {
        sdk.init(builder().build());
        sdk.showWebViewWithUrl(activity, base + "/page");
        idle();
        WebView webView = find(dialog().getDialog().getWindow().getDecorView(), WebView.class, null);
        sdk.nativeToJs("gift", "{\"id\":1}");
        idle();
        // Nothing reaches the page before it has finished loading.
        assertNull(toPage(webView));
        load(webView, base + "/page");
        // Finishing the page loads the bridge script into it.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("window.WebViewJavascriptBridge"));
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", 2);
        sdk.nativeToJsUseJSON("gift", params);
        idle();
        JSONObject message = toPage(webView);
        assertEquals("nativeToJs", message.getString("handlerName"));
        // The message is wrapped as {"type":…,"data":…}, with the map serialised as JSON.
        assertEquals("{\"type\":\"gift\",\"data\":{\"id\":2}}", message.getString("data"));
        // the page's answer to it goes to the game
        String answer = "[" + new JSONObject().put("responseId", message.getString("callbackId")).put("responseData", "{\"ok\":1}") + "]";
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(answer, "UTF-8"));
        // The page's answer, matched by the callbackId native gave out, goes to the JS action
        // listener.
        assertEquals("{\"ok\":1}", jsActions.get(0));
        // the same answer again finds no callback and is dropped
        client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(answer, "UTF-8"));
        assertEquals(1, jsActions.size());
    }

    @Test
    public void gameAnswersFromItsOwnThread() throws Exception {
        sdk.init(builder().build());
        WebView webView = open(base + "/page");
        String id = send(webView, "{\"funcname\":\"getUserMes\"}");
        // The game answers off the main thread; the reply reaches the page with the original id
        // once the main looper is drained.
        Thread game = new Thread(() -> gameCallback.onResult("{\"uid\":\"u1\"}"));
        game.start();
        game.join();
        idle();
        JSONObject reply = toPage(webView);
        assertEquals(id, reply.getString("responseId"));
        assertEquals("{\"uid\":\"u1\"}", reply.getString("responseData"));
    }

    @Test
    public void navigationWithBarePercentSign() throws Exception {
        sdk.init(builder().build());
        WebView webView = open(base + "/page");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // "50%" is not a valid escape; both overloads must still let the WebView load it.
        String url = base + "/sale?off=50%";
        assertFalse(client.shouldOverrideUrlLoading(webView, url));
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        assertFalse(client.shouldOverrideUrlLoading(webView, request));
    }

    @Test
    public void uniWebViewBridgeAndDfgaEvents() throws Exception {
        sdk.init(builder().build());
        WebView webView = new WebView(activity);
        // A plain WebView, not one in the SDK's dialog, gets the same bridge here.
        sdk.setUniWebView(webView, null);
        load(webView, base + "/uni");
        send(webView, "{\"funcname\":\"custom\",\"type\":\"report\",\"event\":\"click\",\"data\":{\"a\":1}}");
        // A map answer is serialised to JSON before it goes back to the page.
        gameCallback.onResultMap(new HashMap<>(Map.of("done", true)));
        idle();
        assertEquals("{\"done\":true}", toPage(webView).getString("responseData"));
        // The events recorded by DfgaPlatform show the open, the finish and the custom report with
        // its event name.
        String events = DfgaPlatform.getInstance().getEvents().toString();
        assertTrue(events, events.contains("event startOpenWebUrlASDK {") && events.contains("type=unityweb"));
        assertTrue(events, events.contains("event finishOpenWebUrlASDK {"));
        assertTrue(events, events.contains("event customizeWebUrlASDK {") && events.contains("event=click"));
        // showConsole, then close: blank page, history cleared, console released, onWebClose
        send(webView, "{\"funcname\":\"showConsole\"}");
        assertTrue(ConsoleManager.getInstance().isShowing());
        send(webView, "{\"funcname\":\"close\"}");
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertFalse(ConsoleManager.getInstance().isShowing());
        assertEquals(1, closed);
        // A later about:blank load after the page's close does not fire onWebClose again.
        load(webView, "about:blank");
        assertEquals(1, closed);
    }

    @Test
    public void ajaxSignedWithHeadersAndDeviceInfo() throws Exception {
        sdk.init(builder().build());
        WebView webView = open(base + "/page");
        String reply = call(webView, "{\"funcname\":\"ajax\",\"url\":\"" + base + "/echo\",\"method\":\"POST\","
                + "\"data\":{\"a\":\"1\"},\"signature\":\"act\",\"addDeviceInfo\":\"1\"}");
        JSONObject echo = new JSONObject(reply);
        assertEquals("POST", echo.getString("method"));
        assertEquals("g1", echo.getString("game"));
        // Device info travels in X-Client-Data, carrying the configured channel id.
        assertEquals("ch9", new JSONObject(echo.getString("client")).getString("channelId"));
        JSONObject params = echo.getJSONObject("params");
        // The signature is checked by re-signing a and timestamp, sorted by the TreeMap, with k1.
        Map<String, String> signed = new TreeMap<>();
        for (String key : new String[]{"a", "timestamp"}) {
            signed.put(key, params.getString(key));
        }
        assertEquals(SignUtils.sign(signed, "k1"), params.getString("sign"));
    }

    @Test
    public void databaseCookieDeviceInfo() throws Exception {
        sdk.init(builder().build());
        WebView webView = open(base + "/page");
        assertEquals("v1", call(webView, "{\"funcname\":\"database\",\"operation\":\"insert\",\"key\":\"k\",\"value\":\"v1\"}"));
        assertEquals("v1", call(webView, "{\"funcname\":\"database\",\"operation\":\"select\",\"key\":\"k\"}"));
        call(webView, "{\"funcname\":\"database\",\"operation\":\"delete\",\"key\":\"k\"}");
        // A deleted key reads back as an empty string, not as an error.
        assertEquals("", call(webView, "{\"funcname\":\"database\",\"operation\":\"select\",\"key\":\"k\"}"));

        CookieManager.getInstance().setCookie(base + "/page", "sid=1");
        assertEquals(0, code(call(webView, "{\"funcname\":\"clearCookie\"}")));
        assertNull(CookieManager.getInstance().getCookie(base + "/page"));

        JSONObject device = new JSONObject(call(webView, "{\"funcname\":\"getDeviceInfo\"}"));
        assertEquals(activity.getPackageName(), device.getString("packageName"));
    }

    @Test
    public void safariOpenAndCloseFromPage() throws Exception {
        sdk.init(builder().build());
        WebView webView = open(base + "/page");
        // A URL that cannot be parsed is refused with code -2.
        assertEquals(-2, code(call(webView, "{\"funcname\":\"safariOpen\",\"url\":\"not a url\",\"type\":\"openOuter\"}")));
        send(webView, "{\"funcname\":\"safariOpen\",\"url\":\"https://example.com/x\",\"type\":\"openOuter\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/x", intent.getDataString());
        send(webView, "{\"funcname\":\"close\"}");
        idle();
        assertNull(dialog());
        assertEquals(1, closed);
    }

    @Test
    public void notifyNextShowHidesThePage() throws Exception {
        sdk.init(builder().build());
        String url = base + "/daily";
        WebView webView = open(url);
        // Disabling the URL until one minute from now keeps it from opening; other URLs still
        // open, and disable false from any page lifts the block.
        send(webView, "{\"funcname\":\"notifyNextShow\",\"data\":{\"disable\":true,\"url\":\"" + url
                + "\",\"expireTime\":" + (System.currentTimeMillis() + 60000) + "}}");
        sdk.close();
        idle();
        sdk.showWebViewWithUrl(activity, url);
        idle();
        assertNull(dialog());
        sdk.showWebViewWithUrl(activity, base + "/other");
        idle();
        webView = find(dialog().getDialog().getWindow().getDecorView(), WebView.class, null);
        load(webView, base + "/other");
        send(webView, "{\"funcname\":\"notifyNextShow\",\"data\":{\"disable\":false,\"url\":\"" + url + "\"}}");
        sdk.close();
        idle();
        sdk.showWebViewWithUrl(activity, url);
        idle();
        assertNotNull(dialog());
    }

    @Test
    public void renderPageTimeoutShowsErrorViewAndRetry() throws Exception {
        sdk.init(builder().build());
        WebView webView = open(base + "/page");
        View root = dialog().getDialog().getWindow().getDecorView();
        View retry = find(root, TextView.class, "点击重试");
        // The error view is taken as the parent of the retry text.
        View errorView = (View) retry.getParent();
        assertEquals(View.GONE, errorView.getVisibility());
        send(webView, "{\"funcname\":\"renderPageTimeout\",\"data\":{\"url\":\"" + base + "/page\"}}");
        assertEquals(View.VISIBLE, errorView.getVisibility());
        retry.performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        // Retry hides the error view and reloads the WebView exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        send(webView, "{\"funcname\":\"renderPageComplete\",\"data\":{\"url\":\"" + base + "/page\"}}");
        assertEquals(View.GONE, errorView.getVisibility());
    }

    private static String png() {
        // An 8×8 PNG in Base64 with NO_WRAP, so the string holds no line breaks inside the JSON.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    @Test
    public void uploadImgAndImgPicker() throws Exception {
        // Image upload and picking need external storage reported as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        sdk.init(builder().build());
        WebView webView = open(base + "/page");
        JSONObject echo = new JSONObject(call(webView, "{\"funcname\":\"uploadImg\",\"url\":\"" + base + "/echo\","
                + "\"data\":{\"img\":\"" + png() + "\",\"imgKey\":\"pic\",\"appId\":\"act\"}}"));
        assertFalse(echo.getJSONObject("params").getString("pic").isEmpty());
        assertEquals("act", echo.getJSONObject("params").getString("appId"));

        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        String id = send(webView, "{\"funcname\":\"imgPicker\",\"data\":{\"maxSize\":\"50\"}}");
        // Picks the first item of the chooser dialog that imgPicker opens; a pick intent for
        // result is expected next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File image = new File(activity.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(android.util.Base64.decode(png(), android.util.Base64.NO_WRAP));
        }
        // Feeds the result straight to the fragment with a file Uri holding the test PNG.
        dialog().onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        JSONObject reply = new JSONObject(toPage(webView).getString("responseData"));
        assertEquals(id, toPage(webView).getString("responseId"));
        assertEquals(0, reply.getInt("code"));
        assertFalse(reply.getString("data").isEmpty());
    }

    @Test
    public void getActivityDataSigned() throws Exception {
        sdk.init(builder().build());
        HashMap<String, String> body = new HashMap<>(Map.of("k", "v"));
        String[] result = new String[2];
        sdk.getActivityData(activity, base + "/echo", "act", body, true, false, (ok, data) -> {
            result[0] = String.valueOf(ok);
            result[1] = data;
        });
        waitFor(() -> result[0] != null);
        assertEquals("true", result[0]);
        JSONObject echo = new JSONObject(result[1]);
        assertEquals("POST", echo.getString("method"));
        JSONObject params = echo.getJSONObject("params");
        Map<String, String> signed = new TreeMap<>();
        // For this request the signed fields are k, ostype, sdkVersion and timestamp, re-signed
        // with k1.
        for (String key : new String[]{"k", "ostype", "sdkVersion", "timestamp"}) {
            signed.put(key, params.getString(key));
        }
        assertEquals(SignUtils.sign(signed, "k1"), params.getString("sign"));
        assertEquals("act", new JSONObject(echo.getString("client")).getString("appId"));
    }

    @Test
    public void gameUserInfoStoredAndReadBack() {
        GameUserInfo info = new GameUserInfo();
        info.uid = "u9";
        info.roleId = "r9";
        sdk.setGameUserInfo(activity, info);
        assertEquals("u9", GameUserCache.getInstance().getUserInfo(activity).optString("uid"));
        assertTrue(com.tortatix.activity.utils.DbHelper.getInstance(activity).getString("game_user_info").contains("\"roleId\":\"r9\""));
    }

    @Test
    public void securityDomainRefusesOtherPages() throws Exception {
        sdk.init(builder().setWebSecurityDomains(new String[]{"example.com"}).build());
        // With example.com as the only allowed domain, the page is refused with a toast, gets no
        // bridge script and receives nothing from nativeToJs.
        WebView webView = open("http://evil.test/page");
        assertEquals("链接地址不是安全地址，禁止访问", ShadowToast.getTextOfLatestToast());
        assertFalse(String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("WebViewJavascriptBridge"));
        sdk.nativeToJs("{\"a\":1}");
        idle();
        assertNull(toPage(webView));
    }

    @Test
    public void errorFunctionMissing() throws Exception {
        sdk.init(builder().build());
        // An unknown funcname answers -1.
        assertEquals(-1, code(call(open(base + "/page"), "{\"funcname\":\"noSuchFunction\"}")));
    }

    @Test
    public void errorBadParam() throws Exception {
        sdk.init(builder().build());
        // A custom call without a type answers -2.
        assertEquals(-2, code(call(open(base + "/page"), "{\"funcname\":\"custom\"}")));
    }

    @Test
    public void errorNetwork() throws Exception {
        sdk.init(builder().build());
        WebView webView = open(base + "/page");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network an ajax call answers -3.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-3, code(call(webView, "{\"funcname\":\"ajax\",\"url\":\"" + base + "/echo\",\"method\":\"GET\"}")));
    }

    @Test
    public void errorGameNotImplemented() throws Exception {
        // Without a JS action listener, a call meant for the game answers -4.
        sdk.init(new ActivityConfig.Builder().build());
        assertEquals(-4, code(call(open(base + "/page"), "{\"funcname\":\"getUserMes\"}")));
    }
}
