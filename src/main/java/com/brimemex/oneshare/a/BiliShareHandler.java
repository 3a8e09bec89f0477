/*
 * Sends a single local image, with optional text and topic, to the Bilibili dynamic-share SDK and
 * turns the SDK's callbacks into results on ShareResultNotifier. Credentials come from the static
 * setAppInfo and are shared by all instances, while init only stores the Activity used for the SDK
 * call and for every notification. share checks the credentials, then the image path, then whether
 * a supporting app is installed; it reports the first failing check and stops. The handler is its
 * own DynamicShareListener, so success, cancel and failure arrive at the three callback methods.
 */
package com.brimemex.oneshare.a;

import android.app.Activity;
import android.text.TextUtils;

import com.bilibili.bplus.followingshare.BiliDynamicShare;
import com.bilibili.bplus.followingshare.DynamicShareListener;
import com.bilibili.bplus.followingshare.api.entity.AppInfo;
import com.bilibili.bplus.followingshare.api.entity.MediaRequest;
import com.brimemex.oneshare.core.ConfigItem;
import com.brimemex.oneshare.core.ShareComponent;
import com.brimemex.oneshare.core.ShareResultNotifier;
import com.brimemex.oneshare.d.ShareMessages;
import com.brimemex.oneshare.open.ShareAction;

import java.util.Map;

public class BiliShareHandler implements ShareComponent.ShareInitializer, DynamicShareListener {

    private static String appId = "";
    private static String appKey = "";

    /**
     * Static, so values set here apply to every handler instance and stay until replaced.
     */
    public static void setAppInfo(String appId, String appKey){
        BiliShareHandler.appId = appId;
        BiliShareHandler.appKey = appKey;
    }

    private Activity activity;

    /**
     * The configs map is not read; credentials must come from setAppInfo instead.
     */
    @Override
    public void init(Activity activity, Map<String, ConfigItem> configs) {
        this.activity = activity;
    }

    public void share(ShareAction shareAction) {
        try {
            // Missing credentials are reported as a config error and nothing is sent.
            if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)){
                ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.CONFIG_ERROR_CODE, ShareMessages.CONFIG_ERROR_MSG);
                return;
            }
            if(TextUtils.isEmpty(shareAction.getImageLocalPath())){
                ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.IMAGE_PATH_ERROR_CODE, ShareMessages.IMAGE_PATH_ERROR_MSG);
            }else{
                // The SDK request carries exactly one image, the local path; the input text is
                // added only when it is non-empty.
                String[] images = new String[1];
                images[0] = shareAction.getImageLocalPath();
                String inContent = shareAction.getText();
                MediaRequest.Builder builder = null;
                if(TextUtils.isEmpty(inContent)){
                    builder = new MediaRequest.Builder().setLocalImages(images);
                }else{
                    builder = new MediaRequest.Builder().setInputContent(inContent).setLocalImages(images);
                }
                MediaRequest mediaRequest = builder.build();
                AppInfo appInfo = null;
                // With a non-empty topic id, the three-argument AppInfo attaches that topic;
                // otherwise only the id and key are sent.
                if(shareAction.getTopicId() != null && !TextUtils.isEmpty(shareAction.getTopicId())){
                    appInfo = new AppInfo(appId, appKey, shareAction.getTopicId());
                }else{
                    appInfo = new AppInfo(appId, appKey);
                }
                //使用shareMedia直接使用

                if(BiliDynamicShare.hasSupportShareApp(activity)){
                    BiliDynamicShare.shareMedia(activity, mediaRequest, this, appInfo);
                }else{
                    ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.NOT_INSTALLED_CODE, ShareMessages.NOT_INSTALLED_MSG);
                }
            }
        }catch (Exception e){
            // Any exception while building or sending the request becomes the generic share-failed
            // result.
            ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.SHARE_FAILED_CODE, ShareMessages.SHARE_FAILED_MSG);

        }
    }

    @Override
    public void onShareCancel() {
        ShareResultNotifier.INSTANCE.notifyCancel(activity);
    }

    @Override
    public void onShareFailed(int code, String msg) {
        // SDK code 3 maps to the config error and 5 to the platform error; every other code, e.g.
        // 1, becomes the generic share failure, and the SDK's msg is not passed on.
        if(code == 3){
            ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.CONFIG_ERROR_CODE, ShareMessages.CONFIG_ERROR_MSG);
        }else if(code == 5){
            ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.PLATFORM_ERROR_CODE, ShareMessages.PLATFORM_ERROR_MSG);
        }else{
            ShareResultNotifier.INSTANCE.notifyFailure(activity,ShareMessages.SHARE_FAILED_CODE, ShareMessages.SHARE_FAILED_MSG);
        }
    }

    @Override
    public void onShareSuccess() {
        ShareResultNotifier.INSTANCE.notifySuccess(activity);
    }

}
