/*
 * Detects notched screens and measures notches through independent probes, each reading a
 * device-specific hidden class, system property, resource or feature flag. Each probe turns a
 * missing class, method or resource into false or zero instead of throwing, so the checks can run
 * on any device. isNotch chains the boolean probes, and the size and height helpers reuse them
 * before reading dimension resources. getDisplayCutout is a separate path for API level P and
 * later.
 */
package com.brimemex.onesdk.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Method;

//适配刘海屏
public class NotchScreenTool {

    /**是否支持刘海屏
     * @return boolean*/
    public static boolean isNotchSupportVersion() {
        // True only for API levels above O, that is O_MR1 and later.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O;

    }
    /**
     * 获取屏幕旋转角度
     * @param ctx activity
     * @return 屏幕旋转角度
     */
    public static int getScreenAngle(Context ctx){
        WindowManager windowManager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Returns one of the Surface.ROTATION_ constants, 0 to 3 quarter turns of the default
        // display, not a count of degrees.
        return display.getRotation();
    }
    /** 判断是否为刘海屏手机
     * @return boolean
     */
    public static boolean isNotch(Context context){
        // Short-circuits in this order, so the first probe that reports true ends the check;
        // hasNotchOnP is not part of this chain.
        return  isNotch_VIVO(context) ||
                isNotch_OPPO(context) ||
                isNotch_HUAWEI(context) ||
                isNotch_XIAOMI(context)||
                isNotch_Lenovo(context);
    }
    /**vivo是否有刘海屏*/
    public static boolean isNotch_VIVO(Context context){
        boolean ret = false;
        try {
            // The class loads only on builds that ship it; elsewhere loading throws, and the
            // Throwable catch maps that to false.
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            @SuppressWarnings("unchecked")
            Method method = FtFeature.getMethod("isFeatureSupport",int.class);
            method.setAccessible(true);
            // The method is static, so the receiver argument is ignored; the flag value is passed
            // as written.
            ret = (boolean) method.invoke(FtFeature,0x00000020);
        } catch (Throwable e) {
            ret = false;
        }
        return ret;
    }
    /**联想是否有刘海屏*/
    public static boolean isNotch_Lenovo(Context context) {
        try {
            // getIdentifier returns 0 when the platform defines no such boolean, which leads to
            // false.
            int resourceId = context.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
            if (resourceId > 0) {
                return context.getResources().getBoolean(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**Android P是否有刘海屏*/
    public static boolean hasNotchOnP(Activity activity){
        return getDisplayCutout(activity) != null;
    }

    @SuppressLint("NewApi")
    public static Object getDisplayCutout(Activity activity){
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root insets are null until the view is attached, so an early call returns null and
            // hasNotchOnP reports false.
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                try {
                    // Reflection keeps the DisplayCutout type out of this class's signatures; a
                    // failed lookup or call also gives null.
                    Method m = windowInsets.getClass().getMethod("getDisplayCutout");
                    return m.invoke(windowInsets);

                }catch (Exception e){
                    return null;
                }
            }

        }
        return null;
    }

    /**oppo是否有刘海屏*/
    public static boolean isNotch_OPPO(Context context){
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Only the presence of the named system feature is checked.
            ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            ret = false;
        }
        return ret;
    }

    /**华为是否有刘海屏*/
    public static boolean isNotch_HUAWEI(Context context) {
        boolean result = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            method.setAccessible(true);
            // Invoked as a static method; its boolean result is returned directly.
            result = (boolean) method.invoke(hwNotchSizeUtil);
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    /**小米是否有刘海屏*/
    public static boolean isNotch_XIAOMI(Context context) {
        boolean result = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("unchecked")
            Class[] paramTypes= new Class[2];
            // The getInt lookup needs the exact (String, int) signature, the key plus a default
            // value.
            paramTypes[0]= String.class;
            paramTypes[1]= int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            getInt.setAccessible(true);
            //参数
            Object[] params = new Object[2];
            params[0] = new String("ro.miui.notch");
            params[1] = Integer.valueOf(0);
            // The default is 0, so only a stored value of exactly 1 counts as a notch; an absent
            // property gives false.
            result = (int) getInt.invoke(SystemProperties, params) == 1;
        } catch (Throwable e) {
            result = false;
        }
        return result;
    }

    /**
     * 获取华为刘海尺寸：width、height
     * int[0]值为刘海宽度 int[1]值为刘海高度
     */
    public static int[] getNotchSize_HUAWEI(Context context) {
        // Stays {0, 0} when any step fails; on success the returned array replaces it entirely.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            get.setAccessible(true);
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return ret;
    }

    /**小米刘海尺寸 int[0]值为刘海宽度 int[1]值为刘海高度*/
    public static int[] getNotchSize_XIAOMI(Context context) {
        int[] ret = new int[]{0, 0};
        // Sizes are read only when isNotch_XIAOMI is true, and each dimension resource is looked
        // up on its own: a device defining width but not height yields {width, 0}.
        if (isNotch_XIAOMI(context)) {
            int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
            if (resourceId > 0) {
                ret[0] = context.getResources().getDimensionPixelSize(resourceId);
            }
            int resourceId2 = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId2 > 0) {
                ret[1] = context.getResources().getDimensionPixelSize(resourceId2);
            }

        }
        return ret;
    }

    /**获取OPPO和VIVO刘海屏高度*/
    public static int getNotchHeight(Context context){
        int height = 0;
        // Uses the status bar height as the notch height for these two probes; on other devices,
        // or when the resource is missing, the result is 0.
        if(isNotch_VIVO(context) ||isNotch_OPPO(context)) {
            //用系统原本的api
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height =  context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return  height;
    }
}
