/*
 * Sends HTTP requests and reports the outcome to an OnActivityDataListener. When the network is
 * unavailable, it shows a toast and reports error -3. Otherwise it adds fixed parameters and, when
 * asked and a token exists, a timestamp and a signature. Parameters go into the query string for
 * GET or the body for POST. A JSON header with device and user details is added before the request
 * runs.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.http.HttpRequest;
import com.tortatix.activity.http.ResponseCallback;
import com.tortatix.activity.models.DeviceInfoCache;
import com.tortatix.activity.models.GameUserCache;
import com.tortatix.activity.utils.Const;
import com.tortatix.activity.utils.Logger;
import com.tortatix.activity.utils.NetworkUtils;
import com.tortatix.activity.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
    private static class InstanceHolder {
        public static final RequestManager instance = new RequestManager();
    }

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Catches Errors as well as Exceptions, so a missing device library gives null instead of a
     * crash. NoClassDefFoundError is listed before Error because a subclass has to be caught
     * first.
     */
    private String getDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = DeviceUtils.getDeviceUUID(context);
        }catch (Exception e) {
            e.printStackTrace();
        }catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Starts from the cached device info and adds appId. User fields are merged in only when a
     * cached user exists.
     */
    private String buildHeaderData(Context context, String channelId, String mediaId,String appId) {
        JSONObject deviceInfo = DeviceInfoCache.getInstance().getDeviceInfo(
                context.getApplicationContext(), channelId, mediaId);
        String headerData;
        try {
            deviceInfo.put("appId", appId);

            JSONObject gameUserInfo = GameUserCache.getInstance().getUserInfo(context);
            // With no cached user, the header has only device info and appId. deviceid is added
            // only inside this branch.
            if (gameUserInfo != null) {
                // only the keys are logged, the values include the user's token
                Logger.debug("getHeaderData gameUserInfo keys=" + gameUserInfo.names());
                if (gameUserInfo.has("roleId")) {
                    deviceInfo.put("roleId", gameUserInfo.get("roleId"));
                }
                if (gameUserInfo.has("uid")) {
                    deviceInfo.put("uid", gameUserInfo.get("uid"));
                }
                if (gameUserInfo.has("serviceId")) {
                    deviceInfo.put("serviceId", gameUserInfo.get("serviceId"));
                }
                // If getDeviceId returns null, JSONObject.put removes the key, so the header has
                // no deviceid.
                deviceInfo.put("deviceid", getDeviceId(context));
                if (gameUserInfo.has("token")) {
                    deviceInfo.put("token", gameUserInfo.get("token"));
                }
            }
            headerData = deviceInfo.toString();
        } catch (JSONException e) {
            Logger.error(e.toString());
            headerData = deviceInfo != null ? deviceInfo.toString() : null;
        }
        return headerData;
    }

    public void sendRequest(final Context context, String url, final String appId, String token,
                            HashMap<String, String> params, boolean needSign, boolean isGet, final String channelId,
                            final String mediaId, final ActivitySDK.OnActivityDataListener listener) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // 直接提示网络错误
            Toast.makeText(context, ErrorMessageManager.getInstance()
                    .getErrorMessage(-3), Toast.LENGTH_SHORT).show();
            if (listener != null) {
                // 网络错误
                listener.onActivityData(false,
                        ErrorMessageManager.getInstance().getErrorMessage(-3));
            }
        } else {
            Logger.verbose("activitysdk_log", "sendRequest url=" + url);
            // A non-null map from the caller is changed in place: it gains ostype, sdkVersion and
            // possibly timestamp.
            if (params == null) {
                params = new HashMap<String, String>();
            }
            params.put("ostype", "android");
            params.put("sdkVersion", Const.SDK_VERSION);
            String sign = "";
            // Signing needs both needSign and a non-empty token. The timestamp is put before
            // signing, so it is covered by the signature; the sign itself is not part of the
            // signed params.
            if (needSign && !TextUtils.isEmpty(token)) {
                String timeStamp = String.valueOf(System.currentTimeMillis());
                params.put("timestamp", timeStamp);
                sign = SignUtils.sign(params, token);
                Logger.verbose("sendRequest", "sendRequest sign=" + sign);
            }
            if(isGet){
                // Each entry is URL-encoded and followed by "&", and the sign is appended last.
                // For example, {ostype=android} with sign "ab" adds "?ostype=android&sign=ab".
                // Without a sign, the string ends in "&". HashMap iteration order decides the
                // order of the parameters.
                StringBuilder getParam = new StringBuilder("?");
                for(Map.Entry<String, String> entry : params.entrySet()){
                    getParam.append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue())).append("&");
                }
                if(!TextUtils.isEmpty(sign)){
                    getParam.append("sign=").append(sign);
                }
                url += getParam.toString();
                Logger.debug("sendRequest isGet url=" + url);
            }
            HttpRequest.HttpMethod method;
            method = isGet ? HttpRequest.HttpMethod.GET : HttpRequest.HttpMethod.POST;
            HttpRequest request = new HttpRequest(url, method);
            // For POST, the same params go into the body, and the sign is added as its own "sign"
            // param.
            if (!isGet) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    request.addParam(entry.getKey(), entry.getValue());
                }
                if (!TextUtils.isEmpty(sign)) {
                    request.addParam("sign", sign);
                }
            }
            String headerData = buildHeaderData(context, channelId, mediaId,appId);
            // the header data carries the user's token, so its content is not logged
            Logger.verbose("activitysdk_log", "sendRequest headerData prepared");
            // The header value is the JSON text built above. It may be null if the JSON step
            // failed and no device info was available.
            request.addHeader("X-Client-Data", headerData);
            // `url` was reassigned above, so a final copy is needed for use in the anonymous
            // callback.
            final String finalUrl = url;
            request.execute(new ResponseCallback<String>() {
                @Override
                public void onFailure(Throwable throwable) {
                    Logger.debug("activitysdk_log", "url=" + finalUrl);
                    Logger.debug("activitysdk_log", "throwable=" + throwable.toString());
                    if (listener != null) {
                        // 网络错误
                        listener.onActivityData(false, throwable.toString());
                    }
                }

                @Override
                public void onSuccess(String result) {
                    Logger.debug("activitysdk_log", "finalUrl=" + finalUrl);
                    Logger.debug("activitysdk_log", "result=" + result);
                    if (listener != null) {
                        listener.onActivityData(true, result);
                    }
                }
            });
        }
    }
}
