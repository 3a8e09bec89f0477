package com.brimemex.fatigue.platform;

import android.content.Context;

import com.brimemex.fatigue.util.LogUtil;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Dfga事件上报
 */
public enum DfgaReporter {

    /**
     * A single shared instance for all callers. Every event below is tagged with task id 12, the
     * same id passed to setTaskId in init.
     */
    INSTANCE;

    private boolean sdkInitialized;

    /**
     * SDK初始化上报
     *
     * @param context   上下文
     * @param projectId 应用ID
     * @param channelId 渠道ID
     */
    public void init(Context context, int projectId, int channelId) {
        sdkInitialized = true;
        LogUtil.d("FatiguePlatform", "Fatigue SDK version: " + "1.12.2");
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(12)
                .setAppId(projectId)
                .setChannelId(channelId)
                .setTaskVersion("1.12.2")
                .setAccessType(AccessType.MAIN_LAND);
        // Only the application context is passed on, so an Activity given as context is not the
        // one DfgaPlatform receives.
        DfgaPlatform.getInstance().initAppInfo(context.getApplicationContext(), builder.build());
    }

    /**
     * 角色登陆启动上报
     *
     * @param context 上下文
     * @param uid     用户ID
     * @param area    区服ID
     * @param role    角色ID
     */
    public void uploadRoleLogin(Context context, String uid, int area, String role) {
        // The capacity of 3 matches the three keys put below. area is sent as its decimal string,
        // so 1001 becomes "1001".
        Map<String, String> extInfo = new HashMap<>(3);
        extInfo.put("uid", uid);
        extInfo.put("serverid", String.valueOf(area));
        extInfo.put("roleid", role);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueRoleLogin", extInfo);
    }

    /**
     * 角色登陆结束上报
     *
     * @param context 上下文
     * @param uid     用户ID
     * @param area    区服ID
     * @param role    角色ID
     */
    public void uploadRoleLogout(Context context, String uid, int area, String role) {
        // This mirrors uploadRoleLogin with the same keys; only the event name differs.
        Map<String, String> extInfo = new HashMap<>(3);
        extInfo.put("uid", uid);
        extInfo.put("serverid", String.valueOf(area));
        extInfo.put("roleid", role);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueRoleLogout", extInfo);
    }

    /**
     * 防沉迷通知上报
     *
     * @param context       上下文
     * @param uid           用户ID
     * @param area          区服ID
     * @param role          角色ID
     * @param bantype       封禁类型
     * @param banreason     封禁原因
     * @param realuser      是否实名认证
     * @param accountStatus 账号类型
     */
    public void uploadNotify(Context context, String uid, int area, String role, int bantype, String banreason, int realuser, int accountStatus) {
        // There are seven keys, and the int fields go as decimal strings, so realuser 1 becomes
        // "1". Some key names differ from the parameter names, such as bantype becoming
        // bannedType.
        Map<String, String> extInfo = new HashMap<>(7);
        extInfo.put("uid", uid);
        extInfo.put("serverid", String.valueOf(area));
        extInfo.put("roleid", role);
        extInfo.put("bannedType", String.valueOf(bantype));
        extInfo.put("bannedReason", banreason);
        extInfo.put("realUser", String.valueOf(realuser));
        extInfo.put("accountType", String.valueOf(accountStatus));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueNotify", extInfo);
    }

    /**
     * 开启定时上报
     *
     * @param context  上下文
     * @param uid      用户ID
     * @param area     区服ID
     * @param role     角色ID
     * @param interval 心跳间隔
     */
    public void uploadTimerStart(Context context, String uid, int area, String role, int interval) {
        // Start and stop share the event name FatigueTimer and are told apart only by status: "1"
        // here and "0" in uploadTimerStop.
        Map<String, String> extInfo = new HashMap<>(5);
        extInfo.put("uid", uid);
        extInfo.put("serverid", String.valueOf(area));
        extInfo.put("roleid", role);
        extInfo.put("status", "1");
        extInfo.put("interval", String.valueOf(interval));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueTimer", extInfo);
    }

    /**
     * 停止定时上报
     *
     * @param context  上下文
     * @param uid      用户ID
     * @param area     区服ID
     * @param role     角色ID
     * @param interval 心跳间隔
     */
    public void uploadTimerStop(Context context, String uid, int area, String role, int interval) {
        Map<String, String> extInfo = new HashMap<>(5);
        extInfo.put("uid", uid);
        extInfo.put("serverid", String.valueOf(area));
        extInfo.put("roleid", role);
        extInfo.put("status", "0");
        extInfo.put("interval", String.valueOf(interval));
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueTimer", extInfo);
    }

    /**
     * 网络出错上报
     *
     * @param context    上下文
     * @param uid        用户ID
     * @param area       区服ID
     * @param role       角色ID
     * @param httpcode   HTTP状态码
     * @param errorId    错误代码
     * @param callapi    请求接口
     * @param error_type 错误信息
     */
    public void uploadNetworkError(Context context, String uid, String area, String role, int httpcode, int errorId, String callapi, String error_type) {
        // Here area already arrives as a String and is passed through unchanged, unlike the int in
        // the other uploads.
        Map<String, String> extInfo = new HashMap<>(5);
        extInfo.put("uid", uid);
        extInfo.put("serverid", area);
        extInfo.put("roleid", role);

        // The net-error upload is issued while the map holds only uid, serverid and roleid. The
        // codes go as strings, so httpcode 404 becomes "404".
        DfgaPlatform.getInstance().uploadNetError(context, 12
                , callapi, String.valueOf(httpcode), String.valueOf(errorId)
                , "volley", "", extInfo);
        // url and error are added only after the call above, for the FatigueNetworkError event.
        extInfo.put("url", callapi);
        extInfo.put("error", error_type);
        DfgaPlatform.getInstance().uploadEvent(context, 12, "FatigueNetworkError", extInfo);
    }
}
