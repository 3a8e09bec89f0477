/*
 * Reports whether the device has a connected active network, and can tell the user with a long
 * toast when it has not. One lazily created instance is shared through getInstance, which must run
 * first. getInstance stores the application context in a static field, and both the connectivity
 * lookup and the toast use that context.
 */
package com.brimemex.userterm.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.brimemex.userterm.ResourceHelper;

public final class NetworkChecker {
    private static NetworkChecker instance;
    private static Context appContext;
    private ConnectivityManager connectivityManager;

    private NetworkChecker() {
    }

    /**
     * Throws on a null context. Each call replaces the stored application context, but the
     * instance is created only on the first call.
     */
    public static synchronized NetworkChecker getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException();
        } else {
            appContext = context.getApplicationContext();
            if(instance == null) {
                instance = new NetworkChecker();
            }

            return instance;
        }
    }

    private void initConnectivityManager() {
        if(this.connectivityManager == null) {
            // The manager is fetched once and kept; if it stays null, checkNetwork reports offline.
            this.connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

    }

    /**
     * Passes true, so every offline result here also shows the toast.
     */
    public boolean isNetworkConnected() {
        return this.checkNetwork(true);
    }

    public boolean checkNetwork(boolean showToast) {
        this.initConnectivityManager();
        if(this.connectivityManager != null) {
            NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
            if(info != null && info.isConnected()) {
                return true;
            }
        }
        if(showToast) {
            Toast.makeText(appContext, ResourceHelper.getString(appContext, "tip_network_util_1"), Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
