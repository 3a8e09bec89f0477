/*
 * Concrete bridge for activity hosts. Every page request arrives as a JSON string through the
 * callWmNative handler registered in BaseWebViewBridge. InfoParser turns it into a BaseInfo
 * subtype, and its funcname selects the ActionHandler method that handles it. The shared config
 * supplies signatures, headers, channel and media ids, the page URL and host listeners, and the
 * callback lets the action reply to the page. Names that match no branch are answered with the
 * error message for code -1.
 */
package com.tortatix.activity.jsbridge;

import android.content.Intent;

import com.tortatix.activity.action.ActionHandler;
import com.tortatix.activity.manager.ErrorMessageManager;
import com.tortatix.activity.models.AjaxInfo;
import com.tortatix.activity.models.BaseInfo;
import com.tortatix.activity.models.CustomInfo;
import com.tortatix.activity.models.DatabaseInfo;
import com.tortatix.activity.models.InfoParser;
import com.tortatix.activity.models.LogInfo;
import com.tortatix.activity.models.NotifyNextShowInfo;
import com.tortatix.activity.models.RenderPageCompleteInfo;
import com.tortatix.activity.models.RenderPageTimeoutInfo;
import com.tortatix.activity.models.ShareInfo;
import com.tortatix.activity.utils.Logger;
import com.tortatix.jsbridge.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity-sdk宿主webview与js交互方法统一处理
 * 所有的方法统一以json-string格式传递
 */
final class ActivityWebViewBridge extends BaseWebViewBridge {

    /**
     * 桥接类型名称
     */
    @Override
    protected String getBridgeName() {
        // Sent as the type field of every DFGA start, finish and error report made by
        // BaseWebViewBridge.
        return "sdkweb";
    }

    /**
     * activityResult跳转统一处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the ActionHandler singleton without filtering; the request codes
        // are interpreted there.
        ActionHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 统一处理JS消息
     *
     * @param jsonData
     * @param bridgeCallback
     */
    @Override
    protected void dispatchJsMessage(String jsonData, ResponseCallback bridgeCallback) {
        handleJsMessage(jsonData, bridgeCallback);
    }

    /**
     * 匹配方法名称
     *
     * @param info        baseInfo类
     * @param funcnames   方法名，包含多个
     */
    private boolean matchesFuncname(BaseInfo info,String...funcnames){
        // Returns true as soon as one name equals the message's funcname. With no names, or a null
        // funcname, the result is false. For example, passing uploadImg and uploadImgPicker would
        // match either name.
        boolean isFuncNameMatch=false;
        for (String funcname : funcnames) {
            isFuncNameMatch =  funcname.equals(info.getFuncname());
            if(isFuncNameMatch){
                break;
            }
        }
        return isFuncNameMatch;
    }

    /**
     * 接受js消息，统一处理
     *
     * @param data     json-string格式消息
     * @param callback 回调方法
     */
    private void handleJsMessage(String data, ResponseCallback callback) {
        Logger.verbose("activitysdk_log", "JsToNative --> " + data);
        // The branches below cast info to a specific subtype, so they rely on InfoParser returning
        // the matching class for each funcname, for example AjaxInfo for ajax.
        BaseInfo info = InfoParser.parse(data);
        Logger.debug(info.toString() + "-" + info.getFuncname());
        if (matchesFuncname(info,"ajax")) {
            try {
                // Only the ajax branch is wrapped in try. A failure here is logged, and no error
                // reply is sent to the page from this method.
                AjaxInfo ajaxInfo = (AjaxInfo) info;
                //从配置中取接口签名
                String apiSignature = null;
                if (config != null && config.mSignatureInfo != null) {
                    String signature = ajaxInfo.getSignature();
                    // The message carries a key into config.mSignatureInfo. apiSignature stays
                    // null when the config or the map is absent, or when the key is unknown.
                    apiSignature = config.mSignatureInfo.get(signature);
                }
                ActionHandler.getInstance().handleAjax(apiSignature, ajaxInfo, config.mHeaderInfo, config.mChannelId, config.mMediaId, callback);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(e.getMessage());
            }
        } else if (matchesFuncname(info,"close")) {
            ActionHandler.getInstance().handleClose();
        } else if (matchesFuncname(info,"safariOpen")) {
            ActionHandler.getInstance().openBrowser(webView.getContext(), info, callback);
        } else if (matchesFuncname(info,"share")) {
            ActionHandler.getInstance().handleShare((ShareInfo) info, callback, config.mOnJsActionListener);
        } else if (matchesFuncname(info,"getUserMes")) {
            ActionHandler.getInstance().getUserMessage(info, callback, config.mOnJsActionListener);
        } else if (matchesFuncname(info,"uploadImg")) {
            ActionHandler.getInstance().uploadImage(webView.getContext(), info, callback);
        } else if (matchesFuncname(info,"uploadImgPicker")) {
            ActionHandler.getInstance().uploadImage(webView.getContext(), info, callback);
        } else if (matchesFuncname(info,"imgPicker")) {
            ActionHandler.getInstance().pickImage(webView.getContext(), info, callback);
        } else if (matchesFuncname(info,"custom")) {
            ActionHandler.getInstance().handleCustom((CustomInfo) info, callback, config.mOnJsActionListener);
            // After the normal custom handling, a finished-surveys message is also reported to the
            // host's survey listener with the survey_id and answerId strings taken from its data.
            if (config.mOnSurveyFinishListener != null) {
                //自定义类型 且 type == finished-surveys，再继续向项目返回结果使用
                CustomInfo customInfo = (CustomInfo) info;
                String type = customInfo.getmType();
                if ("finished-surveys".equals(type)) {
                    Logger.verbose("activitysdk_log", "Survey data is: " + customInfo.toString());
                    JSONObject surveyData = customInfo.getData();
                    if (surveyData != null) {
                        // getString throws JSONException when either key is missing, and the
                        // survey listener is then not called at all.
                        try {
                            config.mOnSurveyFinishListener.onSurveyFinish(surveyData.getString("survey_id"), surveyData.getString("answerId"));
                            Logger.debug("mOnSurveyFinishListener " + surveyData.getString("survey_id") + " " + surveyData.getString("answerId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.debug("activitysdk_log", "Survey data is null!");
                    }
                }
            }
        } else if (matchesFuncname(info,"log")) {
            ActionHandler.getInstance().handleLog((LogInfo) info);
        } else if (matchesFuncname(info,"showConsole")) {
            ActionHandler.getInstance().showConsole(webView);
        } else if (matchesFuncname(info,"database")) {
            DatabaseInfo databaseInfo = (DatabaseInfo) info;
            ActionHandler.getInstance().handleDatabase(databaseInfo, callback, webView);
        } else if (matchesFuncname(info,"clearCookie")) {
            ActionHandler.getInstance().clearCookie(info, callback, webView, config.mUrl);
        } else if (matchesFuncname(info,"getDeviceInfo")) {
            ActionHandler.getInstance().getDeviceInfo(callback, webView, config.mUrl, config.mChannelId, config.mMediaId);
        } else if (matchesFuncname(info,"notifyNextShow")) {
            NotifyNextShowInfo notifyNextShowInfo = (NotifyNextShowInfo) info;
            ActionHandler.getInstance().notifyNextShow(webView.getContext(), notifyNextShowInfo);
        } else if (matchesFuncname(info,"renderPageComplete")) {
            RenderPageCompleteInfo renderPageCompleteInfo = (RenderPageCompleteInfo) info;
            // These two branches hand over the bridge's OnLoadListener, so the page itself can
            // signal render completion or timeout to the host.
            ActionHandler.getInstance().renderPageComplete(renderPageCompleteInfo, listener);
        } else if (matchesFuncname(info,"renderPageTimeout")) {
            RenderPageTimeoutInfo renderPageTimeoutInfo = (RenderPageTimeoutInfo) info;
            ActionHandler.getInstance().renderPageTimeout(renderPageTimeoutInfo, listener);
        } else {
            //匹配不了的方法，直接返回错误信息
            callback.onResponse(ErrorMessageManager.getInstance().getErrorMessage(-1));
        }
    }
}
