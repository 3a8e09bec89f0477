/*
 * Constants pairing share failure codes, numbered consecutively from 2001 to 2011, with their
 * messages.
 */
package com.brimemex.oneshare.d;

/**
 * Failure codes and messages handed to ShareResultNotifier.
 */
public class ShareMessages {

    /**
     * Each code is one above the last, so the next free code after this list is 2012.
     */
    public static final int CONFIG_ERROR_CODE = 2001;
    public static final String CONFIG_ERROR_MSG = "share config missing or invalid";
    public static final int IMAGE_PATH_ERROR_CODE = 2002;
    public static final String IMAGE_PATH_ERROR_MSG = "image path is empty or unreadable";
    public static final int IMAGE_SAVE_ERROR_CODE = 2003;
    public static final String IMAGE_SAVE_ERROR_MSG = "image could not be saved";
    public static final int LOCAL_IMAGE_ERROR_CODE = 2004;
    public static final String LOCAL_IMAGE_ERROR_MSG = "local image error";
    public static final int NOT_INSTALLED_CODE = 2005;
    public static final String NOT_INSTALLED_MSG = "app not installed";
    /**
     * ShareComponent.share reports this code for any platform id it does not route.
     */
    public static final int PLATFORM_ERROR_CODE = 2006;
    public static final String PLATFORM_ERROR_MSG = "platform not supported";
    public static final int SDK_ERROR_CODE = 2007;
    public static final String SDK_ERROR_MSG = "share sdk error";
    public static final int SHARE_FAILED_CODE = 2008;
    public static final String SHARE_FAILED_MSG = "share failed";
    public static final int SHARE_UNSUPPORTED_CODE = 2009;
    public static final String SHARE_UNSUPPORTED_MSG = "share not supported";
    public static final int TYPE_UNSUPPORTED_CODE = 2010;
    public static final String TYPE_UNSUPPORTED_MSG = "content type not supported";
    /**
     * Unlike the other codes, this one has no matching message constant here.
     */
    public static final int QQ_ERROR_CODE = 2011;
}
