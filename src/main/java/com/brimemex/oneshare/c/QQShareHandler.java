/*
 * Shares images and web links to QQ and Qzone through the Tencent SDK and reports each outcome on
 * ShareResultNotifier. init creates the Tencent instance from the QQ_APPID config item and must
 * have succeeded before share. share stores the ShareAction in a field that the helpers read, then
 * dispatches on its content type. Images can come from a web URL, a Bitmap or a local file;
 * Bitmaps, and web images for QQ image shares, are first turned into local files through
 * ImageUtils callbacks. The handler is the IUiListener for every request, so results come back
 * through onComplete, onCancel and onError.
 */
package com.brimemex.oneshare.c;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.oneshare.core.ConfigItem;
import com.brimemex.oneshare.core.ShareComponent;
import com.brimemex.oneshare.core.ShareResultNotifier;
import com.brimemex.oneshare.d.ImageUtils;
import com.brimemex.oneshare.d.ShareMessages;
import com.brimemex.oneshare.open.ShareAction;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QQShareHandler
        implements ShareComponent.ShareInitializer, IUiListener {

    /**
     * Null until init creates it; it stays null when the app id is missing.
     */
    private Tencent tencent;
    /**
     * Set at the start of each share call; the helpers read the request from here rather than
     * taking it as a parameter.
     */
    private ShareAction shareAction = null;

    /**
     * Package-visible; the Activity passed to the SDK and to every result notification.
     */
    Activity activity = null;


    /**
     * Reached for content type 104.
     */
    private void showUnsupported() {
        ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.SHARE_UNSUPPORTED_CODE, ShareMessages.SHARE_UNSUPPORTED_MSG);
    }

    /**
     * QQ 分享
     */
    private void shareToQQ(final int reqType) {
        // Fields common to every QQ request; req_type is 5 when called from shareImage and 1 from
        // shareWebPage.
        final Bundle params = new Bundle();
        params.putInt("req_type", reqType);
        params.putString("title", shareAction.getTitle());
        params.putString("summary", shareAction.getDescription());
        params.putString("targetUrl", shareAction.getWebUrl());

        params.putString("appName", shareAction.getAppName());

        //检测分享图片路径是否为空
        if (!TextUtils.isEmpty(shareAction.getImageWebPath())) {
            // For reqType 1 the remote URL goes straight into imageUrl; any other reqType
            // downloads the image first and sends the local copy.
            switch (reqType) {
                case 1:
                    try {
                        params.putString("imageUrl", shareAction.getImageWebPath());
                        tencent.shareToQQ(activity, params, this);
                    } catch (Exception e) {
                        ShareResultNotifier.INSTANCE.notifyException(activity, ShareMessages.IMAGE_SAVE_ERROR_MSG, e, ShareMessages.IMAGE_SAVE_ERROR_CODE);
                    }
                    break;
                default:
                    // DownloadCallback carries params and reqType through to the download result.
                    ImageUtils.downloadImage(shareAction.getImageWebPath(), new DownloadCallback(params, reqType));
            }

        } else if (shareAction.getImageBitmap() != null) {
            shareBitmap(params, shareAction.getImageBitmap(), reqType);
        } else {
            try {
                // A null local path makes the File constructor throw NullPointerException, which
                // the catch below reports as the local-image error.
                File file = new File(shareAction.getImageLocalPath());
                if (file.canRead()) {
                    if (reqType == 5) {

                        // 5M及以上的图片先处理后再分享
                        if (file.length() >= (1024 * 1024 * 5)) {
                            String path = ImageUtils.compressImage(activity, shareAction.getImageLocalPath());
                            shareAction.setImageLocalPath(path);
                            new File(path).deleteOnExit();
                        }

                        params.putString("imageLocalUrl", shareAction.getImageLocalPath());
                        this.tencent.shareToQQ(activity, params, this);
                    } else {
                        // Request types other than 5 send the local path under imageUrl rather
                        // than imageLocalUrl.
                        params.putString("imageUrl", shareAction.getImageLocalPath());
                        this.tencent.shareToQQ(activity, params, this);
                    }
                } else {
                    ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.IMAGE_PATH_ERROR_CODE, ShareMessages.IMAGE_PATH_ERROR_MSG);
                }
            } catch (Exception e) {
                ShareResultNotifier.INSTANCE.notifyException(activity, ShareMessages.LOCAL_IMAGE_ERROR_MSG, e, ShareMessages.LOCAL_IMAGE_ERROR_CODE);
            }
        }
    }

    /**
     * Completes a QQ share once ImageUtils.downloadImage yields a file, reusing the bundle built
     * by shareToQQ.
     */
    class DownloadCallback implements ImageUtils.ImageCallback {



        DownloadCallback(Bundle params, int reqType) {
            this.params = params;
            this.reqType = reqType;
        }

        private final Bundle params;

        private final int reqType;

        @Override
        public void onSuccess(File file) {
            // Keyed like shareBitmap: reqType 5 sends the file under imageLocalUrl, and any other
            // type under imageUrl.
            switch (reqType) {
                case 5:
                    params.putString("imageLocalUrl", file.getAbsolutePath());
                    tencent.shareToQQ(activity, params, QQShareHandler.this);
                    break;
                default:
                    params.putString("imageUrl", file.getAbsolutePath());
                    tencent.shareToQQ(activity, params, QQShareHandler.this);
                    break;
            }
        }

        @Override
        public void onFailure(Exception e) {
            // A failed download is reported with the image-save error, the same result as a failed
            // Bitmap save.
            ShareResultNotifier.INSTANCE.notifyException(activity, ShareMessages.IMAGE_SAVE_ERROR_MSG, e, ShareMessages.IMAGE_SAVE_ERROR_CODE);
        }
    }

    /**
     * Bitmap缓存到本地 分享
     *
     * @param params   分享的参数
     * @param bitmap   要分享的图片
     * @param reqType  分享类型
     */
    final void shareBitmap(final Bundle params, Bitmap bitmap, final int reqType) {
                // Both a thrown exception and an onFailure callback end in the image-save error;
                // only onSuccess sends the request.
                try {
            // The bitmap is written to a file first, and the file path is keyed by reqType the
            // same way as the download path.
            ImageUtils.saveBitmap(activity, bitmap, new ImageUtils.ImageCallback() {

                @Override
                public void onSuccess(File file) {
                    if (reqType == 5) {
                        params.putString("imageLocalUrl", file.getAbsolutePath());
                        tencent.shareToQQ(activity, params, QQShareHandler.this);

                    } else {
                        params.putString("imageUrl", file.getAbsolutePath());
                        tencent.shareToQQ(activity, params, QQShareHandler.this);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    ShareResultNotifier.INSTANCE.notifyException(activity, ShareMessages.IMAGE_SAVE_ERROR_MSG, e, ShareMessages.IMAGE_SAVE_ERROR_CODE);
                }
            });
        } catch (Exception e) {
            ShareResultNotifier.INSTANCE.notifyException(activity, ShareMessages.IMAGE_SAVE_ERROR_MSG, e, ShareMessages.IMAGE_SAVE_ERROR_CODE);
        }
    }

    /**
     * QZone_Normal/QZone_OnlyImage 分享
     *
     * @param isOnlyImage 是否只分享图片
     */
    private void shareToQzone(boolean isOnlyImage) {
        // A normal share (req_type 1) carries title, summary, link and app name and goes to
        // shareToQzone. An image-only publish (req_type 3) uses the title as summary and goes to
        // publishToQzone. Images come from the action's path list when it is non-empty, otherwise
        // from a single web URL, Bitmap or local path, in that order.
        Bundle params = new Bundle();
        if (!isOnlyImage) {
            params.putInt("req_type", 1);
            params.putString("title", shareAction.getTitle());
            params.putString("summary", shareAction.getDescription());
            params.putString("targetUrl", shareAction.getWebUrl());
            params.putString("appName", shareAction.getAppName());
        } else {
            params.putInt("req_type", 3);
            params.putString("summary", shareAction.getTitle());
        }
        // The path list may mix Bitmaps and path strings; each Bitmap is saved and replaced by its
        // file path at the same index, so the list returned by getPathList is modified.
        if (shareAction.getPathList() != null && shareAction.getPathList().size() > 0) {
            //Bitmap to path
            final List list = shareAction.getPathList();
            // Each onSuccess writes into the list, and the scan after this loop sees only the
            // writes made before it runs.
            try {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) instanceof Bitmap) {
                        final int index = i;
                        ImageUtils.saveBitmap(activity, (Bitmap) list.get(i), new ImageUtils.ImageCallback() {
                            @Override
                            public void onSuccess(File file) {
                                list.set(index, file.getAbsolutePath());
                            }

                            @Override
                            public void onFailure(Exception e) {
                                ShareResultNotifier.INSTANCE.notifyException(activity, ShareMessages.IMAGE_SAVE_ERROR_MSG, e, ShareMessages.IMAGE_SAVE_ERROR_CODE);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                ShareResultNotifier.INSTANCE.notifyException(activity, ShareMessages.IMAGE_SAVE_ERROR_MSG, e, ShareMessages.IMAGE_SAVE_ERROR_CODE);
                return;
            }
            // A bitmap still in the list was not saved; its error is reported and the share is
            // abandoned the same way.
            for (Object item : list) {
                if (item instanceof Bitmap) {
                    return;
                }
            }

            if (!isOnlyImage) {
                // The cast requires the list to be a java.util.ArrayList, since putStringArrayList
                // takes one; any other List type throws ClassCastException here, outside the try.
                ArrayList<String> imageUrls = (ArrayList) list;
                params.putStringArrayList("imageUrl", imageUrls);
                tencent.shareToQzone(activity, params, this);
            } else {
                ArrayList<String> imageUrls = (ArrayList) list;
                params.putStringArrayList("imageUrl", imageUrls);
                tencent.publishToQzone(activity, params, this);
            }
        } else {
            // Single-image case: the list gets one entry, taken from the first available source.
            java.util.ArrayList<String> imageUrls = new ArrayList<>();

            if (!TextUtils.isEmpty(shareAction.getImageWebPath())) {
                imageUrls.add(shareAction.getImageWebPath());
                if (!isOnlyImage) {
                    params.putStringArrayList("imageUrl", imageUrls);
                    tencent.shareToQzone(activity, params, this);
                } else {
                    params.putStringArrayList("imageUrl", imageUrls);
                    tencent.publishToQzone(activity, params, this);
                }
                return;
            } else if (shareAction.getImageBitmap() != null) {
                try {
                    ImageUtils.saveBitmap(activity, shareAction.getImageBitmap(), new ImageUtils.ImageCallback() {

                        @Override
                        public void onSuccess(File file) {
                            // imageUrls is never reassigned, so the callback can add to it; the
                            // emptiness check below then decides whether anything is sent.
                            imageUrls.add(file.getAbsolutePath());
                        }

                        @Override
                        public void onFailure(Exception e) {
                            ShareResultNotifier.INSTANCE.notifyException(activity, ShareMessages.IMAGE_SAVE_ERROR_MSG, e, ShareMessages.IMAGE_SAVE_ERROR_CODE);
                        }
                    });
                } catch (Exception e) {
                    ShareResultNotifier.INSTANCE.notifyException(activity, ShareMessages.IMAGE_SAVE_ERROR_MSG, e, ShareMessages.IMAGE_SAVE_ERROR_CODE);
                }
                // Without the saved image the error above is the result, and nothing is shared.
                if (imageUrls.isEmpty()) {
                    return;
                }

                if (!isOnlyImage) {
                    params.putStringArrayList("imageUrl", imageUrls);
                    tencent.shareToQzone(activity, params, this);
                } else {
                    params.putStringArrayList("imageUrl", imageUrls);
                    tencent.publishToQzone(activity, params, this);
                }
                return;
            } else {
                // The local path is added without a null or readability check and passed on as is.
                imageUrls.add(shareAction.getImageLocalPath());
                if (!isOnlyImage) {
                    params.putStringArrayList("imageUrl", imageUrls);
                    tencent.shareToQzone(activity, params, this);
                } else {
                    params.putStringArrayList("imageUrl", imageUrls);
                    tencent.publishToQzone(activity, params, this);
                }
            }
        }
    }

    /**
     * 分享图片
     */
    private void shareImage() {
        shareToQQ(5);
    }

    /**
     * 分享网页链接
     */
    private void shareWebPage() {
        shareToQQ(1);
    }

    @Override
    public void init(Activity activity, Map<String, ConfigItem> configs) {
        // The Activity is stored first so that the config and SDK errors below can be reported
        // with it.
        this.activity = activity;

        // Without a non-empty QQ_APPID value, no Tencent instance is created and a config error is
        // reported.
        ConfigItem configItem = configs.get("QQ_APPID");
        if (configItem != null && !TextUtils.isEmpty(configItem.getValue())) {
            // 三参数的createInstance不存在时改用两参数版本
            boolean useLegacyCreate = false;
            try {
                try {
                    // The third argument is an authority built from the host package, e.g. package
                    // com.example.app gives com.example.app.onesharefileprovider.
                    tencent = Tencent.createInstance(configItem.getValue(), activity.getApplicationContext(), String.format("%s.onesharefileprovider", activity.getPackageName()));

                    try {
                        // Called through reflection; if the method is absent or throws, the
                        // exception is printed and init continues.
                        Class<?> clazz = Class.forName("com.tencent.tauth.Tencent");
                        Method method = clazz.getDeclaredMethod("setIsPermissionGranted", boolean.class);
                        method.invoke(null, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (NoSuchMethodError e) {
                    useLegacyCreate = true;
                }

            } catch (Exception e) {
                ShareResultNotifier.INSTANCE.notifyException(this.activity, ShareMessages.SDK_ERROR_MSG, e, ShareMessages.SDK_ERROR_CODE);
            } catch (Error e) {
                Log.e("TencentShare", "qq init error");
                ShareResultNotifier.INSTANCE.notifyFailure(this.activity, ShareMessages.SDK_ERROR_CODE, ShareMessages.SDK_ERROR_MSG);
            }
            if (useLegacyCreate) {
                tencent = Tencent.createInstance(configItem.getValue(), activity.getApplicationContext());
            }
        } else {
            ShareResultNotifier.INSTANCE.notifyFailure(this.activity, ShareMessages.CONFIG_ERROR_CODE, ShareMessages.CONFIG_ERROR_MSG);
        }

    }

    /**
     * Passes an Intent result to Tencent.handleResultData with this handler as the listener, so
     * the outcome arrives in onComplete, onCancel or onError.
     */
    public void handleResult(Intent data) {
        Tencent.handleResultData(data, this);
    }

    public void share(ShareAction shareAction) {
        this.shareAction = shareAction;

        // Requires a successful init, because tencent is used here without a null check.
        if (!tencent.isQQInstalled(activity)) {
            ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.NOT_INSTALLED_CODE, ShareMessages.NOT_INSTALLED_MSG);
        } else {
            // Content types other than 101 to 104 match no case, so no result is reported.
            switch (this.shareAction.getContentType()) {
                case 101:
                    ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.TYPE_UNSUPPORTED_CODE, ShareMessages.TYPE_UNSUPPORTED_MSG);
                    break;
                // Image share: QQ goes through shareToQQ with reqType 5, Qzone follows
                // isOnlyShareImage, and any other platform id is reported as an SDK error.
                case 102:
                    if (shareAction.getPlatformId() == ShareAction.PLATFORM_QQ) {
                        shareImage();
                    } else if (shareAction.getPlatformId() == ShareAction.PLATFORM_QZONE) {
                        shareToQzone(shareAction.isOnlyShareImage());
                    } else {
                        ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.SDK_ERROR_CODE, ShareMessages.SDK_ERROR_MSG);
                    }

                    break;
                // Web-page shares always go to QQ, whatever the platform id.
                case 103: {
                    shareWebPage();
                    break;
                }
                case 104: {
                    this.showUnsupported();
                    break;
                }
            }

        }
    }

    @Override
    public void onCancel() {
        ShareResultNotifier.INSTANCE.notifyCancel(activity);
    }

    @Override
    public void onComplete(Object obj) {
        ShareResultNotifier.INSTANCE.notifySuccess(activity);
    }

    @Override
    public void onError(UiError uiError) {
        // A UiError is reported under QQ_ERROR_CODE as "errorCode : errorMessage", e.g. code 100
        // with message "bad" gives "100 : bad"; a null UiError gives the generic share failure.
        if (uiError != null) {

            StringBuilder sb = new StringBuilder();
            sb.append(uiError.errorCode);
            sb.append(" : ");
            sb.append(uiError.errorMessage);
            ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.QQ_ERROR_CODE, sb.toString());
        } else {
            ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.SHARE_FAILED_CODE, ShareMessages.SHARE_FAILED_MSG);
        }
    }

    /**
     * Warnings are ignored and produce no result.
     */
    @Override
    public void onWarning(int code) {

    }

}
