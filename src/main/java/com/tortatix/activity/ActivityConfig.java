/*
 * Carries the settings that ActivityImpl reads when it shows a page or wires a host WebView: view
 * size and position, background and error images, zoom and DOM storage switches, signature and
 * header maps, listeners, channel and media ids, survey flag and bar style. Instances come only
 * from Builder.build, whose private constructor copies the builder fields across. The survey close
 * and finish listeners are not copied; ActivityImpl sets them later on the same shared object.
 * Fields are public and mutable, so one config is rewritten between page and survey shows. Only
 * mDebug survives a Parcel round trip.
 */
package com.tortatix.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tortatix.activity.dfga.IDfgaInterface;
import com.tortatix.activity.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ActivityConfig implements Parcelable {
    public String[] mWebSecurityDomains;
    public boolean mIsSupportZoom;
    public boolean mIsSupportDomStorage;
    /**
     * Maps an app id to a signature token; ActivityImpl.getActivityData looks the token up with
     * its appId argument.
     */
    public Map<String, String> mSignatureInfo;
    public boolean mDebug;
    public int mWidth;
    public int mHeight;
    public int mX;
    public int mY;
    public int mBgColor;
    public int mBgImage;
    public int mErrorImage;
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    /**
     * Left null by the constructor; set only by ActivityImpl.showSurveyUrl and cleared again by
     * showWebViewWithUrl.
     */
    public ActivitySDK.OnWebCloseListener mOnSurveyCloseListener;//问卷关闭
    public ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;//问卷完成
    public IDfgaInterface mDfgaInterface;

    /**
     * Copies references, not contents: the maps and the domains array are the builder's own
     * instances, so later changes through the same builder also reach this config.
     */
    private ActivityConfig(Builder builder) {
        this.mOnJsActionListener = builder.mOnJsActionListener;
        this.mDebug = false;
        this.mWidth = builder.width;
        this.mHeight = builder.height;
        this.mX = builder.x;
        this.mY = builder.y;
        this.mBgColor = builder.bgColor;
        this.mBgImage = builder.bgImage;
        this.mErrorImage = builder.errorImage;
        this.mOnWebCloseListener = builder.onWebCloseListener;
        this.mDfgaInterface = builder.dfgaInterface;
        this.mWebSecurityDomains = builder.webSecurityDomains;
        this.mSignatureInfo = builder.signatureInfo;
        this.mIsSupportZoom = builder.isSupportZoom;
        this.mHeaderInfo = builder.headerInfo;
        this.mIsSupportDomStorage = builder.isSupportDomStorage;
        this.mChannelId = builder.channelId;
        this.mMediaId = builder.mediaId;
        this.isSurvey = builder.isSurvey;
        this.canTouchOutside = builder.canTouchOutside;
        this.barStyle = builder.barStyle;
    }

    /**
     * Rebuilds from a Parcel holding one byte; every other field comes back at its Java default
     * (null, 0 or false), so listeners, maps and sizes are lost across a Parcel.
     */
    protected ActivityConfig(Parcel in) {
        mDebug = in.readByte() != 0x00;
    }

    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel in) {
            return new ActivityConfig(in);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the single byte that the Parcel constructor reads; the two must keep the same
        // order and count.
        dest.writeByte((byte) (mDebug ? 0x01 : 0x00));
    }

    public static class Builder {

        private boolean mDebug = false;
        /**
         * -1 marks "unset" for size, position and the resource values. Their setters clamp anything
         * lower than that to -1; the background colour is kept as given.
         */
        private int width = -1;
        private int height = -1;
        private int x = -1;
        private int y = -1;
        private int bgColor = -1;
        private int bgImage = -1;
        private int errorImage = -1;
        private ActivitySDK.OnWebCloseListener onWebCloseListener;
        private IDfgaInterface dfgaInterface = null;
        private String[] webSecurityDomains = null;
        /**
         * Key is an app id; filled by addSignInfo and read through mSignatureInfo.get(appId).
         */
        private Map<String, String> signatureInfo = new HashMap<String, String>();
        private Map<String, String> headerInfo = new HashMap<>();
        private boolean isSupportZoom;
        private boolean isSupportDomStorage = true; // 默认支持localstorage
        private ActivitySDK.OnJsActionListener mOnJsActionListener;
        private String channelId;
        private String mediaId;
        private boolean isSurvey;
        private int barStyle;
        private boolean canTouchOutside;

        public Builder() {

        }

        @Deprecated
        public Builder setDebug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        /**
         * 添加业务特定的签名参数
         * @param key
         * @param value
         * @return
         */
        public Builder addSignInfo(String key, String value) {
            // TextUtils.isEmpty is true for both null and an empty string, so neither can become a
            // key; a null value is still stored for a real key.
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            // First value wins: addSignInfo("a","1") then addSignInfo("a","2") leaves "1", and the
            // builder offers no way to replace or remove an entry.
            if (!signatureInfo.containsKey(key)) {
                signatureInfo.put(key, value);
            }
            return this;
        }

        /**
         * 添加http请求头
         * @param key
         * @param value
         * @return
         */
        public Builder addHeadInfo(String key, String value) {
            if (TextUtils.isEmpty(key)) {
                return this;
            }
            // Same first-value-wins rule as addSignInfo, so a repeated header name keeps its
            // earliest value.
            if (!headerInfo.containsKey(key)) {
                headerInfo.put(key, value);
            }
            return this;
        }

        public Builder setSize(int width, int height) {
            // Anything below -1 falls back to the unset marker: setSize(-5, 300) stores width -1
            // and height 300, while 0 is kept as a real size.
            this.width = width < -1 ? -1 : width;
            this.height = height < -1 ? -1 : height;
            return this;
        }

        public Builder setPosition(int x, int y) {
            // Same clamp as setSize: setPosition(-20, 0) stores x -1 and y 0.
            this.x = x < -1 ? -1 : x;
            this.y = y < -1 ? -1 : y;
            return this;
        }

        @Deprecated
        public Builder setBackgroundColor(int color) {
            Logger.info("ActivityConfig", "bgColor=" + color);
            // A packed ARGB colour: opaque colours are negative, so no clamp here.
            this.bgColor = color;
            return this;
        }

        @Deprecated
        public Builder setBackgroundImage(int image) {
            Logger.info("ActivityConfig", "bgImage=" + image);
            this.bgImage = image < -1 ? -1 : image;
            return this;
        }

        @Deprecated
        public Builder setErrorImage(int errorImage) {
            Logger.info("ActivityConfig", "errorImage=" + errorImage);
            this.errorImage = errorImage < -1 ? -1 : errorImage;
            return this;
        }

        @Deprecated
        public Builder setDfgaImpl(IDfgaInterface impl) {
            this.dfgaInterface = impl;
            return this;
        }

        /**
         * 添加安全域名用于http跳转
         *
         * @param domains 域名列表
         * @return
         */
        public Builder setWebSecurityDomains(String[] domains) {
            // Stored by reference, so changing the array afterwards changes what every config
            // built from this builder sees.
            this.webSecurityDomains = domains;
            return this;
        }

        /**
         * 设置 OnJsActionListener
         *
         * @param listener
         * @return
         */
        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener listener) {
            this.mOnJsActionListener = listener;
            return this;
        }

        /**
         * webview 是否支持缩放 默认 false
         */
        public Builder setSupportZoom(boolean value) {
            this.isSupportZoom = value;
            return this;
        }

        /**
         * webview 是否打开 local storage
         *
         * @param value
         * @return
         */
        public Builder setSupportDomStorage(boolean value) {
            this.isSupportDomStorage = value;
            return this;
        }

        public Builder setChannelId(String channelId){
            this.channelId = channelId;
            return this;
        }

        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener onWebCloseListener) {
            this.onWebCloseListener = onWebCloseListener;
            return this;
        }


        /**
         * 是否是问卷
         * @param isSurvey
         * @return
         */
        public Builder setIsSurvey(boolean isSurvey){
            this.isSurvey = isSurvey;
            return this;
        }

        /**
         * 标题栏样式
         * @param barStyle
         * @return
         */
        public Builder setBarStyle(int barStyle){
            this.barStyle = barStyle;
            return this;
        }

        /**
         * 是否响应外部点击事件
         * @param canTouchOutside
         * @return
         */
        public Builder setCanTouchOutside(boolean canTouchOutside) {
            this.canTouchOutside = canTouchOutside;
            return this;
        }

        public ActivityConfig build() {
            // Each call yields a new config, but all of them share this builder's signature map,
            // header map and domains array.
            return new ActivityConfig(this);
        }

        /**
         * 媒体id，没有可以不传
         * @param mediaId
         * @return
         */
        public Builder setMediaId(String mediaId){
            this.mediaId = mediaId;
            return this;
        }
    }

    public String mChannelId;
    public String mMediaId;
    public boolean isSurvey;
    /**
     * Starts at 0 from the builder; ActivityImpl sets it to 2 for surveys and puts back the value
     * seen at init for normal pages.
     */
    public int barStyle;
    public boolean canTouchOutside;
    public Map<String, String> mHeaderInfo;
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    public String mUrl;
}
