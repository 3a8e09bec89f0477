/*
 * A process-wide singleton that converts dp to pixels and caches the real screen size once
 * loadScreenSize has run. The getters return 0 until then.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tortatix.activity.utils.Logger;

public class DisplayManager {
    /**
     * Stays 0 until loadScreenSize succeeds.
     */
    private int screenWidth;

    private int screenHeight;

    private DisplayManager() {
    }

    private static class InstanceHolder {
        private static final DisplayManager instance = new DisplayManager();
    }

    public static DisplayManager getInstance() {
        return InstanceHolder.instance;
    }

    public int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
        // 2.75 gives 8.25 + 0.5 = 8.75, so 8 px.
        return (int) (dpValue * density + 0.5f);
    }

    public void loadScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no window service, the stored sizes keep their previous values, which are 0 if
        // never loaded.
        if (windowManager == null) {
            Logger.warn("Manager is null");
            return;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //  include navigation bar, status bar
        display.getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Logger.info("" + screenWidth + "" + screenHeight);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
