/*
 * Describes one share request. Platform id and content type are fixed at construction, and
 * optional text, link and image fields are set afterwards. Only title, description, text and the
 * two image paths have setters; webUrl, appName, imageBitmap, pathList, onlyShareImage and topicId
 * have only getters, so nothing in this class assigns them and they read as null or false.
 */
package com.brimemex.oneshare.open;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * What to share and where. The handlers read it; platform and content type pick the path.
 */
public class ShareAction {

    /**
     * ShareComponent.share routes only these three ids; QQ and Qzone use one handler, and any
     * other id fails with PLATFORM_ERROR_CODE.
     */
    public static final int PLATFORM_QQ = 3;
    public static final int PLATFORM_QZONE = 4;
    public static final int PLATFORM_BILIBILI = 5;

    private final int platformId;
    /**
     * Stored as given; this class does not validate it.
     */
    private final int contentType;
    private String title;
    private String description;
    private String text;
    private String webUrl;
    private String appName;
    private String imageWebPath;
    private String imageLocalPath;
    private Bitmap imageBitmap;
    /**
     * Holds a mix of String and Bitmap elements, so readers must check each element's type before
     * using it.
     */
    private ArrayList<Object> pathList;
    private boolean onlyShareImage;
    private String topicId;

    public ShareAction(int platformId, int contentType) {
        this.platformId = platformId;
        this.contentType = contentType;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getImageWebPath() {
        return imageWebPath;
    }

    public void setImageWebPath(String imageWebPath) {
        this.imageWebPath = imageWebPath;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * Image paths (String) or Bitmaps for Qzone; a non-empty list takes priority over the single
     * image fields.
     */
    public ArrayList<Object> getPathList() {
        return pathList;
    }

    public boolean isOnlyShareImage() {
        return onlyShareImage;
    }

    public String getTopicId() {
        return topicId;
    }
}
