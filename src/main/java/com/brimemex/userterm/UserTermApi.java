/*
 * Singleton entry point for the user-terms flow. It shows the agreement dialog or a terms or
 * compliance page, records agreement through UserTermCache, and keeps a data-collection flag in
 * private SharedPreferences that UserTermManager checks before reporting. Page URLs are read from
 * the onesdk_settings.properties asset by key each time a page opens.
 */
package com.brimemex.userterm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.userterm.net.callback.IUserTermCallback;
import com.brimemex.userterm.support.UserTermCache;
import com.brimemex.userterm.ui.UserTermDialog;

import java.io.InputStream;
import java.util.Properties;

public enum UserTermApi {
    INSTANCE;

    private static final String TAG = "UserTerm";
    private static final String SP_FILE = "sp_fatigue_user_term_cache_file";
    private static final String SP_DATA_COLLECT_KEY = "sp_fatigue_data_collect_key";

    private Context context;
    private int channelId;

    public void init(Context context, int appId, String appKey, int channelId) {
        // agreeUserTerm relies on the context stored here, and openPage relies on the channel id.
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    /**
     * isDialog true: the agreement dialog; false: the terms pages in a WebView dialog.
     */
    public void openUserTerm(Activity activity, boolean isDialog, final IUserTermCallback callback) {
        if (!isDialog) {
            openPage(activity, "userterm.terms.url");
            return;
        }
        // The agreement dialog is told whether the activity is currently in landscape.
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        UserTermManager2.getInstance().show(activity, landscape, new UserTermManager2.TermsCallback() {
            @Override
            public void onAgree() {
                callback.agree();
            }

            @Override
            public void onDisagree() {
                callback.disagree();
            }
        });
    }

    public void agreeUserTerm() {
        UserTermCache.saveUserTermAgreed(context);
    }

    public void openComplianceOnWebView(Activity activity) {
        openPage(activity, "userterm.compliance.url");
    }

    public void disableDataCollect(Context context) {
        // commit writes synchronously, so the flag is stored before the call returns.
        prefs(context).edit().putBoolean(SP_DATA_COLLECT_KEY, false).commit();
    }

    public void enableDataCollect(Context context) {
        prefs(context).edit().putBoolean(SP_DATA_COLLECT_KEY, true).commit();
    }

    boolean isDataCollectEnabled(Context context) {
        // Collection counts as enabled until disableDataCollect has been called.
        return prefs(context).getBoolean(SP_DATA_COLLECT_KEY, true);
    }

    private SharedPreferences prefs(Context context) {
        // Going through the application context makes every caller's Context reach the same
        // preference file.
        return context.getApplicationContext().getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    private void openPage(Activity activity, String urlKey) {
        Properties settings = new Properties();
        try (InputStream in = activity.getAssets().open("onesdk_settings.properties")) {
            settings.load(in);
        } catch (Exception e) {
            LogUtil.error(TAG, "read settings failed: " + e.getMessage());
        }
        UserTermDialog dialog = new UserTermDialog(activity);
        dialog.setup(settings.getProperty(urlKey), true, channelId);
        dialog.show();
    }
}
