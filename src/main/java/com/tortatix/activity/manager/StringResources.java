/*
 * Provides UI strings, colors and drawable ids by resource name through ResourceUtils. When the
 * host app has no such string or color, it falls back to built-in English texts or fixed colors.
 * The static STRINGS map is filled once when the class loads and holds the default texts;
 * getString tries app resources first and uses the map only when the result is empty.
 * createErrorDrawable builds a small rounded shape in the progress-bar color.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import com.tortatix.activity.utils.Logger;
import com.tortatix.activity.utils.ResourceUtils;

import java.util.HashMap;

public class StringResources {
    /**
     * Keys are resource names, and values are the defaults used when the resource lookup fails or
     * returns empty.
     */
    private static HashMap<String, String> STRINGS = new HashMap<String, String>();

    public static int getBackIconId(Context context) {
        return ResourceUtils.getDrawableId(context, "wp_act_nav_back");
    }

    public static int getCloseIconId(Context context) {
        return ResourceUtils.getDrawableId(context, "wp_act_nav_close");
    }

    /**
     * Only this lookup catches exceptions, returning -1 on failure. The other icon getters let
     * exceptions from ResourceUtils propagate.
     */
    public static int getRetryIconId(Context context) {
        int result = -1;
        try {
            result = ResourceUtils.getDrawableId(context, "wp_act_net_error_retry");
        } catch (Exception e) {

        }
        Logger.debug("1. drawable = " + result);
        return result;
    }

    public static int getFrontIconId(Context context) {
        return ResourceUtils.getDrawableId(context, "wp_act_nav_front");
    }

    public static int getNetErrorIconId(Context context) {
        return ResourceUtils.getDrawableId(context, "wp_act_net_error");
    }

    public static int getOpenIconId(Context context) {
        return ResourceUtils.getDrawableId(context, "wp_act_nav_open");
    }

    public static int getRefreshIconId(Context context) {
        return ResourceUtils.getDrawableId(context, "wp_act_nav_refresh");
    }

    static {
        STRINGS.put("wp_act_net_error", "Network exception, click retry");
        STRINGS.put("wp_act_net_error_tip", "Load failed, page exception");
        STRINGS.put("wp_act_net_error_retry", "Click retry");
        STRINGS.put("wp_act_net_error_close", "Close the page");
        STRINGS.put("wp_act_security_domain_tip", "Linked address is not a secure address, access is prohibited");
        STRINGS.put("wp_act_domain_invalid", "Link is not valid");
        STRINGS.put("wp_act_web_first_page", "It\\'s already the first page.");
        STRINGS.put("wp_act_web_last_page", "It\\'s the last page.");
        // Contains a %s placeholder for the caller to fill with String.format.
        STRINGS.put("wp_act_dfga_not_impl", "活动SDK（%s），检测到您的APP没有接入统计SDK，如需打点，则需另接入统计SDK");
        STRINGS.put("wp_act_error_function_not_exist", "This function is not implemented");
        STRINGS.put("wp_act_error_param", "The parameters are incorrect");
        STRINGS.put("wp_act_error_net", "Network exception, request failed.");
        STRINGS.put("wp_act_error_app_not_implement", "Function forwarding failed, the game was not implemented this function.");
        STRINGS.put("wp_act_error_cancel", "The user canceled the operation");
        STRINGS.put("wp_act_error_no_permission", "App camera permissions is not enabled, please enable it in settings");

        STRINGS.put("wp_act_tip_read_external_storage", "Read external storage");// 读外部存储权限
        STRINGS.put("wp_act_tip_write_external_storage", "Write to external storage");// 写外部存储权限
        STRINGS.put("wp_act_tip_open_camera", "Camera");// 打开相机权限
        STRINGS.put("wp_act_tip_open_camera_permission", "The operation requires camera permissions");// 使用相机时没有权限时的提示
        STRINGS.put("wp_act_tip_read_write_storage", "The operation requires storage permissions");// 没有存储权限时的提示
        STRINGS.put("wp_act_tip_open_camera_and_storage_permission", "The operation requires storage and camera permissions");// 没有相机和存储权限时的提示

        STRINGS.put("wp_act_tip_retry_permission", "Do you want to apply for this permission again");

        STRINGS.put("wp_act_img_js_success", "Success");// 图片回调的成功
        STRINGS.put("wp_act_img_js_failed", "Failed");// 图片回调失败
        STRINGS.put("wp_act_img_select", "Select image");// 选择图片

        STRINGS.put("wp_log_start_success", "Open Log Successfully");
        STRINGS.put("wp_act_tip_open_files", "Files");// 打开文件对话框时的文件选项
        STRINGS.put("wp_act_tip_open_type_camera", "Camera");// 打开文件对话框时的相机选项
    }

    /**
     * A failed or empty lookup falls back to the map. A key found in neither place returns null.
     */
    public static String getString(Context context, String key) {
        String result = "";
        try {
            result = ResourceUtils.getString(context, key);
        } catch (Exception e) {

        }
        Logger.verbose("1. string = " + result);
        if (TextUtils.isEmpty(result))
            result = STRINGS.get(key);
        Logger.verbose("2. string = " + result);
        return result;
    }

    public static int getNetErrorTipColor(Context context) {
        int result = 0;
        try {
            result = ResourceUtils.getColor(context, "wp_act_net_error_tip");
        } catch (Exception e) {
        }
        Logger.debug("1. color = " + result);
        // A result of 0 is treated as "not found", so a resource defined as fully transparent
        // (value 0) also falls back to the default gray.
        if (result == 0)
            result = Color.parseColor("#999999");
        Logger.debug("2. color = " + result);
        return result;
    }

    public static int getProgressBarColor(Context context) {
        int result = 0;
        try {
            result = ResourceUtils.getColor(context, "wp_act_net_progress_bar");
        } catch (Exception e) {

        }
        // Uses the same 0-means-missing rule as the tip color, with a blue default.
        Logger.debug("1. color = " + result);
        if (result == 0)
            result = Color.parseColor("#5a90d4");
        Logger.debug("2. color = " + result);
        return result;
    }

    public static Drawable createErrorDrawable(Context context) {
        // The corner radius is 2dp. The eight values are the x and y radii of each of the four
        // corners, and null inner shapes give a filled rounded rectangle.
        int dpValue = 2;
        float px = DisplayManager.getInstance().dpToPx(context, dpValue);
        float[] outerR = new float[]{px, px, px, px, px, px, px, px};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        Paint paint = shapeDrawable.getPaint();
        // The fill uses the progress-bar color, including its fallback.
        paint.setColor(getProgressBarColor(context));
        return shapeDrawable;
    }
}
