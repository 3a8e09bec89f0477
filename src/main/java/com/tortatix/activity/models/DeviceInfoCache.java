/*
 * Builds a JSON object describing the device, the app and the distribution channel, and caches it
 * once per process. getInstance returns the lazily created single instance. getDeviceInfo builds
 * the object on the first call that has a non-null Context and returns that same object
 * afterwards. Values come from helper utilities, Build constants and fixed strings.
 */
package com.tortatix.activity.models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brimemex.framework.base.device.DeviceUtils;
import com.tortatix.activity.utils.Const;
import com.tortatix.activity.utils.DeviceInfo;
import com.tortatix.activity.utils.LocaleNetworkInfo;
import com.tortatix.activity.utils.OneSdkBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCache {
    private JSONObject deviceInfoJson;

    private DeviceInfoCache() {
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final DeviceInfoCache INSTANCE = new DeviceInfoCache();
    }

    public static DeviceInfoCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when the UUID lookup throws an exception or an Error, including a class missing
     * at run time, so a failure here does not stop the build.
     */
    private String getDeviceUuid(Context context) {
        String uuid = null;
        try {
            uuid = DeviceUtils.getDeviceUUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return uuid;
    }

    /**
     * Any exception stops filling at the failing key; the keys put before it are still returned.
     */
    private JSONObject buildDeviceInfo(Context context, String channelId, String mediaId) {
        JSONObject deviceInfoJson = new JSONObject();

        try {
            deviceInfoJson.put("deviceLanguage", LocaleNetworkInfo.getLocale());
            deviceInfoJson.put("net", LocaleNetworkInfo.getNetworkType(context));
            deviceInfoJson.put("totalMemory", DeviceInfo.getTotalMemoryText(context));
            deviceInfoJson.put("memory", DeviceInfo.getAvailableMemoryText(context));
            deviceInfoJson.put("simOperatorCode", LocaleNetworkInfo.getSimOperator(context));
            deviceInfoJson.put("appVersion", LocaleNetworkInfo.getVersionName(context));
            deviceInfoJson.put("deviceModel", Build.MODEL);
            deviceInfoJson.put("deviceTimeZone", LocaleNetworkInfo.getTimeZoneOffset());
            deviceInfoJson.put("iosIdfa", "");
            deviceInfoJson.put("osType", "2");
            deviceInfoJson.put("packageName", context.getPackageName());
            deviceInfoJson.put("phoneSystemVersion", Build.VERSION.RELEASE);
            deviceInfoJson.put("sdkVersion", Const.SDK_VERSION);
            // With a null uuid, JSONObject.put removes the "ndid" key rather than storing null.
            deviceInfoJson.put("ndid", getDeviceUuid(context));
            // An empty channelId falls back to OneSdkBridge.getChannelId(). An empty mediaId
            // falls back to OneSdkBridge.getSubchannelId().
            deviceInfoJson.put("channelId", TextUtils.isEmpty(channelId) ? OneSdkBridge.getChannelId() : channelId);
            deviceInfoJson.put("mediaId", TextUtils.isEmpty(mediaId) ? OneSdkBridge.getSubchannelId() : mediaId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfoJson;
    }

    public JSONObject getDeviceInfo(Context context, String channelId, String mediaId) {
        // A null Context returns null without building or caching anything, so a later call with a
        // Context still builds the object.
        if (context == null) {
            return null;
        }

        // Built once only. The channelId and mediaId passed on later calls are ignored after
        // that.
        if (deviceInfoJson == null) {
            deviceInfoJson = buildDeviceInfo(context, channelId, mediaId);
        }

        return deviceInfoJson;
    }
}
