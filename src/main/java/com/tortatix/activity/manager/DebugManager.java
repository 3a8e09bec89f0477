/*
 * Turns on debug features when the device's name list contains a fixed marker name. Enabling sets
 * the config's debug flag, WebView remote debugging and logger debug output, opens the console and
 * shows a toast. A static flag remembers that debug was enabled, so later setDebug calls release
 * the console instead of checking the marker again.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.brimemex.tool.console.ConsoleManager;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.action.ActionHandler;
import com.tortatix.activity.utils.DeviceInfo;
import com.tortatix.activity.utils.Logger;

import java.util.List;

public class DebugManager {
    /**
     * Static, and never reset in this class, so once set it holds for the rest of the process.
     */
    private static boolean debugEnabled = false;

    private DebugManager() {
    }

    /**
     * The holder class creates the instance on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final DebugManager instance = new DebugManager();
    }

    public static DebugManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean isDebugMode(WebView webView) {
        Context context = webView.getContext();
        return hasDebugFlag(context.getApplicationContext());
    }

    private void enableDebug(WebView webView, ActivityConfig config) {
        if (webView == null || config == null)
            return;
        debugEnabled = true;
        config.mDebug = true;
        // WebView.setWebContentsDebuggingEnabled exists only from API 19 (KitKat).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        Logger.setDebug(true);
        ActionHandler.getInstance().showConsole(webView);
        Toast.makeText(webView.getContext(), StringResources.getString(webView.getContext(),
                "wp_log_start_success"), Toast.LENGTH_LONG).show();
    }

    private boolean hasDebugFlag(Context context) {
        List<String> deviceNames = DeviceInfo.getDeviceNames(context
                .getApplicationContext());
        if (deviceNames == null || deviceNames.isEmpty()) {
            return false;
        }
        for (String deviceName : deviceNames) {
            // Exact, case-sensitive match on the marker name.
            if ("wpactivitysdkdebugtrue".equals(deviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only switches logger output on; it does not touch the console, the WebView or any config.
     */
    public void checkDebugFlag(Context context) {
        if (hasDebugFlag(context)) {
            Logger.setDebug(true);
        }
    }

    public void setDebug(WebView webView, ActivityConfig config) {
        if (webView == null || config == null)
            return;
        // After the first enable, this branch releases the console and keeps mDebug true without
        // checking the device names again.
        if (debugEnabled) {
            ConsoleManager.getInstance().release();
            config.mDebug = true;
        } else {
            if (isDebugMode(webView)) {
                enableDebug(webView, config);
            }
        }
    }
}
