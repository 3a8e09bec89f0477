/*
 * Handles the web page's calls on the "unityweb" bridge. Each message is parsed into a typed info
 * object chosen by its function name, and some names get local work first: checking parameters,
 * reporting, opening a URL, closing the page, logging, ajax, database, cookies, device info or the
 * console. The raw message is then passed to the host app's OnJsActionListener, whose answer is
 * turned into JSON and returned through the callback. `config` and `webView` come from the base
 * class. A failed parameter check replies with error -2 and stops before forwarding, and a missing
 * listener replies with error -4.
 */
package com.tortatix.activity.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brimemex.tool.console.ConsoleManager;
import com.tortatix.activity.action.ActionHandler;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dfga.DfgaManager;
import com.tortatix.activity.manager.ErrorMessageManager;
import com.tortatix.activity.models.AjaxInfo;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.CustomInfo;
import com.tortatix.activity.models.DatabaseInfo;
import com.tortatix.activity.models.InfoParser;
import com.tortatix.activity.models.LogInfo;
import com.tortatix.activity.models.SafariOpenInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.activity.utils.JsonUtils;
import com.tortatix.activity.utils.Logger;
import com.tortatix.activity.utils.NetworkUtils;
import com.tortatix.jsbridge.JsCallback;
import com.tortatix.jsbridge.ResponseCallback;

import java.util.HashMap;

/**
 * js bridge调用处理类
 */
final class UnityWebBridgeHandler extends BaseWebViewBridge {

    @Override
    protected String getBridgeName() {
        return "unityweb";
    }

    @Override
    protected void dispatchJsMessage(String data, final ResponseCallback callback) {
        // Wraps the bridge's ResponseCallback in a JsCallback, so every reply from the code below
        // goes straight back to the page.
        loadUrlWithCallback(data, new JsCallback() {
            @Override
            public void onCallBack(String result) {
                callback.onResponse(result);
            }
        });
    }

    private void loadUrlWithCallback(String data, final JsCallback callback) {
        Logger.debug(data);
        // Without `config` the message is dropped and the callback is never called, so the page
        // gets no reply at all.
        if(config == null){
            Logger.error("config can't be null!!! please invoke ActivitySDK#init first!!!");
            return;
        }
        // The casts below assume the parser returns the subclass that matches the function name,
        // such as ShareInfo for "share"; if it does not, the cast throws ClassCastException.
        final BaseInfo info = InfoParser.parse(data);
        Logger.debug(info.toString() + "-" + info.getFuncname());
        // "getUserMes" skips all local handling and goes directly to the listener.
        if (!"getUserMes".equals(info.getFuncname())) {
            if ("custom".equals(info.getFuncname())) {
                // An empty type is rejected with -2. A non-empty type other than "report" does
                // nothing here but is still forwarded to the listener.
                if (!TextUtils.isEmpty(((CustomInfo) info).getmType())) {
                    if ("report".equals(((CustomInfo) info).getmType())) {
                        DfgaManager.getInstance().reportCustomizeWebUrl(
                                ((CustomInfo) info).getmEvent(),
                                ((CustomInfo) info).getData());
                    }
                } else {
                    // 活动 回调 invoke param error
                    callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
                    return;
                }
            } else if ("share".equals(info.getFuncname())) {
                ShareInfo sInfo = (ShareInfo) info;
                // The share is rejected only when all three are missing. For example, an invalid
                // URL with a non-empty image passes.
                if (!NetworkUtils.isValidUrl(sInfo.getUrl())
                        && TextUtils.isEmpty(sInfo.getImg())
                        && TextUtils.isEmpty(sInfo.getContent())) {
                    // 活动 回调 invoke param error
                    callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
                    return;
                }
            } else if ("safariOpen".equals(info.getFuncname())) {
                SafariOpenInfo sfInfo = (SafariOpenInfo) info;
                String openUrl = sfInfo.getUrl();
                if (!NetworkUtils.isValidUrl(openUrl)) {
                    // 活动 回调 invoke param error
                    callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-2));
                    return;
                } else {
                    // Only the "openOuter" type starts an external ACTION_VIEW activity; other
                    // types are only checked and forwarded. With no webView there is no context to
                    // start from, so the intent is skipped.
                    if ("openOuter".equals(sfInfo.getType())) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(openUrl));
                        if (webView != null) {
                            webView.getContext().startActivity(i);
                        }
                    }
                }
            } else if ("close".equals(info.getFuncname())) {
                // close web
                ConsoleManager.getInstance().release();
                if (webView != null) {
                    Logger.debug("");
                    // Loading an empty page and then clearing history leaves nothing for back
                    // navigation to return to.
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    webView.clearHistory();
                }
                if (config.mOnWebCloseListener != null) {
                    Logger.debug("onWebClose");
                    config.mOnWebCloseListener.onWebClose();
                }
            } else if ("log".equals(info.getFuncname())) {
                LogInfo logInfo = (LogInfo) info;
                ConsoleManager.getInstance().addLog(logInfo.getMessage(),
                        logInfo.getLevel(), info.getFuncname());
            } else if ("ajax".equals(info.getFuncname())) {
                AjaxInfo ajaxInfo = (AjaxInfo) info;
                // The signature name is looked up in the configured map. A name with no entry
                // passes a null sign to handleAjax.
                String sign = config.mSignatureInfo.get(ajaxInfo.getSignature());
                ActionHandler.getInstance().handleAjax(sign, ajaxInfo, config.mHeaderInfo, config.mChannelId, config.mMediaId, callback);

            } else if ("database".equals(info.getFuncname())) {
                DatabaseInfo dbInfo = (DatabaseInfo) info;
                ActionHandler.getInstance().handleDatabase(dbInfo, callback, webView);
            } else if ("clearCookie".equals(info.getFuncname())) {
                ActionHandler.getInstance().clearCookie(info, callback, webView, config.mUrl);
            } else if ("getDeviceInfo".equals(info.getFuncname())) {
                ActionHandler.getInstance().getDeviceInfo(callback, webView, config.mUrl, config.mChannelId, config.mMediaId);
            } else if ("showConsole".equals(info.getFuncname())) {
                ActionHandler.getInstance().showConsole(webView);
            }
        }
        // 回调OnJsActionListener
        if (config.mOnJsActionListener != null) {
            config.mOnJsActionListener.onJsAction(data, new ResultCallBack() {
                @Override
                public void onResult(String result) {
                    Logger.verbose("activitysdk_log", "UniWebviewBridge onResult String: " + result);
                    // Valid JSON that is not an object, such as an array, is converted with
                    // JsonUtils.toJsonObject before it is returned. Text that is not valid JSON
                    // produces the -2 error instead.
                    if (JsonUtils.isValidJson(result)) {
                        if (!JsonUtils.isJsonObject(result)) {
                            result = JsonUtils.toJsonObject(result);
                        }
                        callback.onCallBack(result);
                    } else {
                        Logger.debug("activitysdk_log", "UniWebviewBridge onJsAction() " +
                                "result is not valid json String.");
                        // 参数解析出错
                        callback.onCallBack(ErrorMessageManager.getInstance()
                                .getErrorMessage(-2));
                    }
                }

                @Override
                public void onResultMap(HashMap<String, Object> resultMap) {
                    // A null or empty map replies with an empty string, not an error message.
                    if (resultMap != null && resultMap.size() > 0) {
                        Logger.verbose("activitysdk_log", "UniWebviewBridge onResult HashMap: " + resultMap);
                        String mapJson = JsonUtils.toJson(resultMap);
                        callback.onCallBack(mapJson);
                    } else {
                        Logger.debug("activitysdk_log", "UniWebviewBridge onResult HashMap: NULL");
                        // 没有返回
                        callback.onCallBack("");
                    }
                }
            });
        } else {
            // 方法不存在
            callback.onCallBack(ErrorMessageManager.getInstance().getErrorMessage(-4));
        }
    }
}
