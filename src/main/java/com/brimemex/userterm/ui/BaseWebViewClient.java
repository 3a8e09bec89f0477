/*
 * Puts a network check in front of WebView navigation, so a navigation made while offline is
 * stopped instead of being passed to the subclass's handleUrl. On API levels above 13 the check
 * runs in shouldOverrideUrlLoading, whose result cancels or allows the load. On lower levels
 * onPageStarted runs the check and ignores its result. Each offline check also shows the
 * NetworkChecker toast.
 */
package com.brimemex.userterm.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.userterm.support.NetworkChecker;

public abstract class BaseWebViewClient extends WebViewClient {
    private boolean firstLoad = true;

    protected BaseWebViewClient() {
    }

    public abstract boolean handleUrl(WebView view, String url);

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // firstLoad stays true until a page start finds the network down. That first offline start
        // only clears the flag, and later starts go on to the check.
        if(!this.firstLoad || NetworkChecker.getInstance(view.getContext()).isNetworkConnected()) {
            if(!this.isUrlInterceptEnabled()) {
                this.interceptUrl(view, url);
            }
        } else {
            this.firstLoad = false;
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.v("BaseWebViewClient", "shouldOverrideUrlLoading old");
        return this.isUrlInterceptEnabled()?this.interceptUrl(view, url):super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.v("BaseWebViewClient", "shouldOverrideUrlLoading new");
        return this.isUrlInterceptEnabled()?this.interceptUrl(view, request.getUrl().toString()):super.shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * Returns true, so the WebView does not load the url, when offline; otherwise the subclass
     * decides.
     */
    private boolean interceptUrl(WebView view, String url) {
        boolean result;
        if(!NetworkChecker.getInstance(view.getContext()).isNetworkConnected()) {
            view.stopLoading();
            result = true;
        } else {
            result = this.handleUrl(view, url);
        }

        return result;
    }

    private boolean isUrlInterceptEnabled() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
    }
}
