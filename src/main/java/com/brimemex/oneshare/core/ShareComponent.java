/*
 * Static entry point for sharing. init stores the Activity, reads a properties asset, and loads
 * the share config, keeping an empty map if loading fails. It then builds one QQ handler and one
 * Bilibili handler. share routes each action by platform id, and handleResult passes activity
 * results to the QQ handler. All state is static, so share and handleResult depend on init having
 * run.
 */
package com.brimemex.oneshare.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brimemex.oneshare.a.BiliShareHandler;
import com.brimemex.oneshare.b.ShareConfigParser;
import com.brimemex.oneshare.c.QQShareHandler;
import com.brimemex.oneshare.d.ShareMessages;
import com.brimemex.oneshare.open.ShareAction;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The share entry: init once with the Activity, then share(ShareAction); results go to the
 * listener set on ShareResultNotifier.INSTANCE. Pass onActivityResult's Intent to handleResult.
 */
public class ShareComponent {

    /**
     * Both handlers are passed through this interface; initHandler calls it before every share
     * with the stored Activity and config map.
     */
    public interface ShareInitializer {
        void init(Activity activity, Map<String, ConfigItem> configs);
    }

    private static final String TAG = "ShareComponent";
    private static final String CONFIG_FILE = "oneshare_config";
    private static final String SETTINGS_FILE = "onesdk_settings.properties";

    private static Activity activity;
    private static Map<String, ConfigItem> configs;
    private static QQShareHandler qqHandler;
    private static BiliShareHandler biliHandler;

    public static void init(Activity activity) {
        ShareComponent.activity = activity;
        Properties settings = new Properties();
        // A missing or unreadable settings asset is only logged; settings then stays empty and
        // each getProperty below returns its default.
        try (InputStream in = activity.getAssets().open(SETTINGS_FILE)) {
            settings.load(in);
        } catch (Exception e) {
            Log.e(TAG, "settings not read", e);
        }
        // Assigned before the parser runs, so after init the handlers get a map, not null, even
        // when the parser throws or returns null.
        configs = new HashMap<>();
        try {
            ShareConfigParser parser = new ShareConfigParser(activity, settings.getProperty("app.key", ""));
            parser.load(CONFIG_FILE);
            if (parser.getConfigs() != null) {
                configs = parser.getConfigs();
            }
        } catch (Exception e) {
            Log.e(TAG, "share config not loaded", e);
        }
        BiliShareHandler.setAppInfo(settings.getProperty("share.bili.app.id", ""), settings.getProperty("share.bili.app.key", ""));
        qqHandler = new QQShareHandler();
        biliHandler = new BiliShareHandler();
    }

    public static void share(ShareAction action) {
        int platformId = action.getPlatformId();
        // QQ and Qzone both go to the single QQ handler.
        if (platformId == ShareAction.PLATFORM_QQ || platformId == ShareAction.PLATFORM_QZONE) {
            if (initHandler(qqHandler)) {
                qqHandler.share(action);
            }
        } else if (platformId == ShareAction.PLATFORM_BILIBILI) {
            if (initHandler(biliHandler)) {
                biliHandler.share(action);
            }
        } else {
            ShareResultNotifier.INSTANCE.notifyFailure(activity, ShareMessages.PLATFORM_ERROR_CODE, ShareMessages.PLATFORM_ERROR_MSG);
        }
    }

    /**
     * Inits the handler with the share config; false when its init reported a failure, which is
     * then the share's result.
     */
    private static boolean initHandler(ShareInitializer handler) {
        // Compares the failure count before and after init. If init reports a failure, the count
        // rises, for example from 3 to 4, so false is returned and the share is skipped; that
        // reported failure is already the caller's result.
        int failures = ShareResultNotifier.INSTANCE.failureCount();
        handler.init(activity, configs);
        return failures == ShareResultNotifier.INSTANCE.failureCount();
    }

    /**
     * Before init, qqHandler is null and the call does nothing.
     */
    public static void handleResult(Intent data) {
        if (qqHandler != null) {
            qqHandler.handleResult(data);
        }
    }
}
