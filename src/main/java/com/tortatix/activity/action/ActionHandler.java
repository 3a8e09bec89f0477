/*
 * Singleton that carries out native requests from a web page and answers most of them through the
 * page's ResponseCallback. Checks that fail early reply with the ErrorMessageManager message for a
 * negative code. HTTP calls reply with the response body, and requests this class cannot serve
 * itself go as JSON to the game's OnJsActionListener. init must run first, because mContext backs
 * network checks, strings and device info, and mActivityCallback is what closing and image picking
 * use. An image pick spans several callbacks: a chooser dialog, a permission request, an external
 * activity, and finally onActivityResult. That last step finds the original request in the pending
 * fields, which are set just before the activity starts.
 */
package com.tortatix.activity.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.brimemex.tool.console.ConsoleManager;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.dialog.ActivityCallback;
import com.tortatix.activity.http.HttpRequest;
import com.tortatix.activity.jsbridge.BaseWebViewBridge;
import com.tortatix.activity.manager.ErrorMessageManager;
import com.tortatix.activity.manager.PermissionManager;
import com.tortatix.activity.manager.StringResources;
import com.tortatix.activity.models.AjaxInfo;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.CustomInfo;
import com.tortatix.activity.models.DatabaseInfo;
import com.tortatix.activity.models.DeviceInfoCache;
import com.tortatix.activity.models.ErrorInfo;
import com.tortatix.activity.models.LogInfo;
import com.tortatix.activity.models.NotifyNextShowInfo;
import com.tortatix.activity.models.RenderPageCompleteInfo;
import com.tortatix.activity.models.RenderPageTimeoutInfo;
import com.tortatix.activity.models.SafariOpenInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.activity.models.UploadInfo;
import com.tortatix.activity.page.ActivityManager;
import com.tortatix.activity.permission.PermissionDialog;
import com.tortatix.activity.utils.CookieUtils;
import com.tortatix.activity.utils.DbHelper;
import com.tortatix.activity.utils.ImageUtils;
import com.tortatix.activity.utils.JsonUtils;
import com.tortatix.activity.utils.Logger;
import com.tortatix.activity.utils.NetworkUtils;
import com.tortatix.activity.utils.SignUtils;
import com.tortatix.jsbridge.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Carries out the page's native functions (the "funcname" of a callWmNative message) and answers
 * the page through its ResponseCallback.
 */
public class ActionHandler {
    /**
     * Request codes that tag the two picker activities. onActivityResult ignores results carrying
     * any other code.
     */
    private static final int REQUEST_PICK = 0x5701;
    private static final int REQUEST_CAMERA = 0x5702;

    private Context mContext;
    private ActivityCallback mActivityCallback;
    /**
     * Request and callback of the image pick in progress. They are set only after permission is
     * granted, and cleared on the first matching result or on release, so one pick is answered
     * once.
     */
    private UploadInfo mPendingInfo;
    private ResponseCallback mPendingCallback;
    /**
     * The place the camera was told to write its photo. onActivityResult reads the image from
     * here, not from the result Intent.
     */
    private Uri mCameraUri;

    private ActionHandler() {
    }

    /**
     * Holder class: the instance is created when getInstance first loads this class, and class
     * initialization guarantees a single instance across threads.
     */
    private static class InstanceHolder {
        private static final ActionHandler instance = new ActionHandler();
    }

    public static ActionHandler getInstance() {
        return InstanceHolder.instance;
    }

    /** activityCallback is the page dialog, or null for a WebView of the game's (setUniWebView). */
    public void init(Context context, ActivityCallback activityCallback) {
        // Only the application context is kept, so the singleton holds no Activity.
        mContext = context.getApplicationContext();
        mActivityCallback = activityCallback;
    }

    /**
     * Drops the console and every reference to the page dialog and to a pending pick. A result
     * arriving afterwards finds mPendingCallback null and is ignored.
     */
    public void release() {
        ConsoleManager.getInstance().release();
        mActivityCallback = null;
        mPendingInfo = null;
        mPendingCallback = null;
    }

    /**
     * Turns a negative code into the reply text that ErrorMessageManager holds for it.
     */
    private static String error(int code) {
        return ErrorMessageManager.getInstance().getErrorMessage(code);
    }

    /**
     * A null WebView is ignored and the console is not set up.
     */
    public void showConsole(WebView webView) {
        if (webView != null) {
            ConsoleManager.getInstance().init(webView);
        }
    }

    public void handleLog(LogInfo info) {
        // Page logs are tagged js. Because setModules lowercases module names, a ConsoleView
        // module button named JS or js shows them.
        ConsoleManager.getInstance().addLog(info.getMessage(), info.getLevel(), "js");
    }

    /** HTTP call for the page: its data as params, signed with the key its signature names. */
    public void handleAjax(String apiSignature, AjaxInfo info, Map<String, String> headers, String channelId,
                           String mediaId, final ResponseCallback callback) {
        // Three checks reply at once with an error before any work starts: a bad URL, no network,
        // or data that does not parse as a JSON object.
        if (!NetworkUtils.isValidUrl(info.getUrl())) {
            callback.onResponse(error(-2));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            callback.onResponse(error(-3));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        try {
            // Each top-level key of the JSON data becomes one parameter, with its value read as a
            // string. Empty data gives no parameters.
            if (!TextUtils.isEmpty(info.getData())) {
                JSONObject data = new JSONObject(info.getData());
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, data.getString(key));
                }
            }
        } catch (JSONException e) {
            callback.onResponse(error(-2));
            return;
        }
        // timestamp is added before sign is computed, so the signature covers it. With no
        // signature key, the request carries neither field.
        if (!TextUtils.isEmpty(apiSignature)) {
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("sign", SignUtils.sign(params, apiSignature));
        }
        boolean isGet = "GET".equalsIgnoreCase(info.getMethod());
        String url = info.getUrl();
        if (isGet && !params.isEmpty()) {
            StringBuilder query = new StringBuilder(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue())).append('&');
            }
            url += query.substring(0, query.length() - 1);
        }
        HttpRequest request = new HttpRequest(url, isGet ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST);
        // Any method other than GET, including a missing one, sends the parameters in a POST body.
        if (!isGet) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                request.addParam(entry.getKey(), entry.getValue());
            }
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // When addDeviceInfo is 1 or true, the device description built for this channel and media
        // id is added as a header.
        if (isTrue(info.getAddDeviceInfo())) {
            request.addHeader("X-Client-Data", DeviceInfoCache.getInstance().getDeviceInfo(mContext, channelId, mediaId).toString());
        }
        // The page receives the raw response body.
        request.execute(replyBody(callback));
    }

    /**
     * Only "1" and "true" in any case count as true; null or anything else is false.
     */
    private static boolean isTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * If encoding throws, the text is used unencoded.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    /**
     * Shared HTTP reply adapter: on success the body is passed on unchanged, and any failure is
     * logged and answered with the same code as no network.
     */
    private static com.tortatix.activity.http.ResponseCallback<String> replyBody(final ResponseCallback callback) {
        return new com.tortatix.activity.http.ResponseCallback<String>() {
            @Override
            public void onFailure(Throwable throwable) {
                Logger.error(throwable.toString());
                callback.onResponse(error(-3));
            }

            @Override
            public void onSuccess(String result) {
                callback.onResponse(result);
            }
        };
    }

    /**
     * Does nothing when there is no page dialog, as with a game-owned WebView.
     */
    public void handleClose() {
        if (mActivityCallback != null) {
            mActivityCallback.close();
        }
    }

    /**
     * info must be a SafariOpenInfo. Only type openOuter opens the system browser. A valid URL
     * with any other type gets no reply, and a successful open sends none either.
     */
    public void openBrowser(Context context, BaseInfo info, ResponseCallback callback) {
        SafariOpenInfo openInfo = (SafariOpenInfo) info;
        if (!NetworkUtils.isValidUrl(openInfo.getUrl())) {
            callback.onResponse(error(-2));
        } else if ("openOuter".equals(openInfo.getType())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openInfo.getUrl()));
            // Starting an activity from a context that is not an Activity needs a new task;
            // otherwise Android throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public void handleShare(ShareInfo info, ResponseCallback callback, ActivitySDK.OnJsActionListener listener) {
        // The request is rejected only when all three are missing: a valid url, an image and text
        // content. Any one of them is enough.
        if (!NetworkUtils.isValidUrl(info.getUrl()) && TextUtils.isEmpty(info.getImg())
                && TextUtils.isEmpty(info.getContent())) {
            callback.onResponse(error(-2));
            return;
        }
        toGame(info, callback, listener);
    }

    public void getUserMessage(BaseInfo info, ResponseCallback callback, ActivitySDK.OnJsActionListener listener) {
        toGame(info, callback, listener);
    }

    public void handleCustom(CustomInfo info, ResponseCallback callback, ActivitySDK.OnJsActionListener listener) {
        if (TextUtils.isEmpty(info.getmType())) {
            callback.onResponse(error(-2));
            return;
        }
        // report messages go to analytics first and are then still handed to the game, like any
        // other custom type.
        if ("report".equals(info.getmType())) {
            DfgaManager.getInstance().reportCustomizeWebUrl(info.getmEvent(), info.getData());
        }
        toGame(info, callback, listener);
    }

    /** Hands the page's message to the game; its answer goes back to the page. */
    private void toGame(BaseInfo info, final ResponseCallback callback, ActivitySDK.OnJsActionListener listener) {
        // Without a game listener, the page gets an error at once instead of waiting for an
        // answer.
        if (listener == null) {
            callback.onResponse(error(-4));
            return;
        }
        listener.onJsAction(info.getJsonObject().toString(), new ResultCallBack() {
            @Override
            public void onResult(String result) {
                // Text answers must be valid JSON. Valid JSON that is not an object, such as an
                // array, is wrapped by JsonUtils.toJsonObject before it goes back.
                if (!JsonUtils.isValidJson(result)) {
                    callback.onResponse(error(-2));
                } else {
                    callback.onResponse(JsonUtils.isJsonObject(result) ? result : JsonUtils.toJsonObject(result));
                }
            }

            @Override
            public void onResultMap(HashMap<String, Object> resultMap) {
                // Map answers are serialized, and a null or empty map answers with an empty
                // string.
                callback.onResponse(resultMap == null || resultMap.isEmpty() ? "" : JsonUtils.toJson(resultMap));
            }
        });
    }

    public void handleDatabase(DatabaseInfo info, ResponseCallback callback, WebView webView) {
        String result = CookieUtils.executeRecord(info, webView.getContext());
        // A null result from the record operation becomes an empty string, so the page always gets
        // an answer.
        callback.onResponse(result == null ? "" : result);
    }

    public void clearCookie(BaseInfo info, ResponseCallback callback, WebView webView, String url) {
        CookieUtils.removeAllCookies(url);
        // Cookies are removed for the url argument, not for anything in info, and the page is told
        // success with code 0.
        callback.onResponse(new ErrorInfo(0, "").toJson());
    }

    public void getDeviceInfo(ResponseCallback callback, WebView webView, String url, String channelId, String mediaId) {
        // The device info here takes its context from the WebView rather than from mContext.
        callback.onResponse(DeviceInfoCache.getInstance().getDeviceInfo(webView.getContext(), channelId, mediaId).toString());
    }

    /** disable: don't show the url again before expireTime (ms); otherwise show it again. */
    public void notifyNextShow(Context context, NotifyNextShowInfo info) {
        // Without a url, nothing is stored or deleted.
        if (TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        DbHelper db = DbHelper.getInstance(context);
        // The record key is NEXT_SHOW_PREFIX plus the url. disable stores the expire time as text;
        // otherwise the record is removed.
        if (info.isDisable()) {
            db.save(ActivityManager.NEXT_SHOW_PREFIX + info.getUrl(), String.valueOf(info.getExpireTime()));
        } else {
            db.delete(ActivityManager.NEXT_SHOW_PREFIX + info.getUrl());
        }
    }

    public void renderPageComplete(RenderPageCompleteInfo info, BaseWebViewBridge.OnLoadListener listener) {
        if (listener != null) {
            listener.onPageFinished(info.url);
        }
    }

    public void renderPageTimeout(RenderPageTimeoutInfo info, BaseWebViewBridge.OnLoadListener listener) {
        // A render timeout reaches the load listener as a page error for that url.
        if (listener != null) {
            listener.onPageError(info.url);
        }
    }

    /** uploadImg: the page's base64 image; uploadImgPicker: one the user picks; both uploaded. */
    public void uploadImage(Context context, BaseInfo info, ResponseCallback callback) {
        UploadInfo uploadInfo = (UploadInfo) info;
        // After the URL check, uploadImgPicker goes to the picker. Any other funcname needs the
        // page's base64 image, which is decoded to a file using the clip width, clip height and
        // max size parsed by toInt.
        if (!NetworkUtils.isValidUrl(uploadInfo.getUrl())) {
            callback.onResponse(error(-2));
        } else if ("uploadImgPicker".equals(info.getFuncname())) {
            pickFromUser(uploadInfo, callback);
        } else if (TextUtils.isEmpty(uploadInfo.getImg())) {
            callback.onResponse(error(-2));
        } else {
            upload(uploadInfo, ImageUtils.base64ToImageFile(context, uploadInfo.getImg(), toInt(uploadInfo.getClipWidth()),
                    toInt(uploadInfo.getClipHeight()), toInt(uploadInfo.getMaxSize())), callback);
        }
    }

    /** imgPicker: the user picks an image; the page gets it as base64. */
    public void pickImage(Context context, BaseInfo info, ResponseCallback callback) {
        pickFromUser((UploadInfo) info, callback);
    }

    /**
     * null or non-numeric text gives 0; for example, "300px" becomes 0.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A null file, as from a failed decode, gets a failure reply in the image format rather than
     * an ErrorMessageManager message.
     */
    private void upload(UploadInfo info, File file, ResponseCallback callback) {
        if (file == null) {
            callback.onResponse(imgReply(false, null));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            callback.onResponse(error(-3));
            return;
        }
        HttpRequest request = new HttpRequest(info.getUrl(), HttpRequest.HttpMethod.POST);
        // The whole file is read into memory and sent as one unwrapped base64 field, named by
        // imgKey, or img when imgKey is empty.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            request.addParam(TextUtils.isEmpty(info.getImgKey()) ? "img" : info.getImgKey(),
                    Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            callback.onResponse(imgReply(false, null));
            return;
        }
        if (!TextUtils.isEmpty(info.getAppId())) {
            request.addParam("appId", info.getAppId());
        }
        if (isTrue(info.getAddDeviceInfo())) {
            // The device info here is built with null channel and media ids.
            request.addHeader("X-Client-Data", DeviceInfoCache.getInstance().getDeviceInfo(mContext, null, null).toString());
        }
        request.execute(replyBody(callback));
    }

    /**
     * Reply for image requests: code 0 or -2 with a localized message. data is left out when
     * base64 is null, because putOpt skips null values.
     */
    private String imgReply(boolean success, String base64) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", success ? 0 : -2);
            json.put("msg", StringResources.getString(mContext, success ? "wp_act_img_js_success" : "wp_act_img_js_failed"));
            json.putOpt("data", base64);
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        return json.toString();
    }

    /** Files or camera, each behind its permissions; the result comes to onActivityResult. */
    private void pickFromUser(final UploadInfo info, final ResponseCallback callback) {
        // Picking needs an activity to show the chooser and start the picker; without one, it
        // fails at once with code -1.
        if (mActivityCallback == null || mActivityCallback.getActivity() == null) {
            callback.onResponse(error(-1));
            return;
        }
        String[] items = {StringResources.getString(mContext, "wp_act_tip_open_files"),
                StringResources.getString(mContext, "wp_act_tip_open_type_camera")};
        new AlertDialog.Builder(mActivityCallback.getActivity())
                .setTitle(StringResources.getString(mContext, "wp_act_img_select"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is files and item 1 is the camera, matching the order of items.
                        final boolean camera = which == 1;
                        PermissionDialog.PermissionListener listener = new PermissionDialog.PermissionListener() {
                            @Override
                            public void onGranted() {
                                // The pending request is stored only once permission is granted,
                                // just before the picker starts, so a denial leaves no state
                                // behind.
                                mPendingInfo = info;
                                mPendingCallback = callback;
                                startPicker(camera);
                            }

                            @Override
                            public void onDenied() {
                                callback.onResponse(error(-6));
                            }
                        };
                        if (camera) {
                            PermissionManager.getInstance().requestCameraPermission(mActivityCallback, listener);
                        } else {
                            PermissionManager.getInstance().requestStoragePermission(mActivityCallback, listener);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the chooser answers with -5, the same code as a picker that
                        // returns no image.
                        callback.onResponse(error(-5));
                    }
                })
                .show();
    }

    private void startPicker(boolean camera) {
        if (camera) {
            // An empty MediaStore image entry is created first, and its Uri is passed as
            // EXTRA_OUTPUT so the camera writes the photo there.
            mCameraUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            mActivityCallback.startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            mActivityCallback.startActivityForResult(intent, REQUEST_PICK);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other codes, or with nothing pending, are left alone.
        if ((requestCode != REQUEST_PICK && requestCode != REQUEST_CAMERA) || mPendingCallback == null) {
            return;
        }
        UploadInfo info = mPendingInfo;
        ResponseCallback callback = mPendingCallback;
        // Pending state is cleared before replying, so a second result for the same request finds
        // nothing and cannot answer twice.
        mPendingInfo = null;
        mPendingCallback = null;
        // Camera results use the saved output Uri. Picker results carry the chosen image's Uri in
        // the returned Intent, and a null Intent means no image.
        Uri uri = requestCode == REQUEST_CAMERA ? mCameraUri : (data == null ? null : data.getData());
        if (resultCode != Activity.RESULT_OK || uri == null) {
            callback.onResponse(error(-5));
            return;
        }
        int width = toInt(info.getClipWidth());
        int height = toInt(info.getClipHeight());
        int maxSize = toInt(info.getMaxSize());
        // uploadImgPicker uploads the picked image. Other callers, such as imgPicker, get it back
        // as base64, which counts as a success only when it is non-empty.
        if ("uploadImgPicker".equals(info.getFuncname())) {
            upload(info, ImageUtils.uriToImageFile(mContext, uri, width, height, maxSize), callback);
        } else {
            String base64 = ImageUtils.uriToBase64(mContext, uri, width, height, maxSize);
            callback.onResponse(imgReply(!TextUtils.isEmpty(base64), base64));
        }
    }
}
