/*
 * Shows an activity page in a full dialog: a WebView wired to the shared bridge, an optional
 * button bar, a 3 dp progress line and a hidden net-error view. Callers create it with
 * newInstance, then call setConfig, setDisplayOptions and show in that order, because the display
 * options and onCreateDialog read mConfig. onCreateDialog builds the views, sizes the window and
 * loads the url. Page events come from BridgeClient and from the bridge's OnLoadListener, and they
 * toggle the progress and error views. The first onDismiss releases the bridge, destroys the
 * WebView and calls the config's close listener.
 */
package com.tortatix.activity.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.jsbridge.BaseWebViewBridge;
import com.tortatix.activity.jsbridge.WebViewBridgeManager;
import com.tortatix.activity.manager.DisplayManager;
import com.tortatix.activity.manager.StringResources;
import com.tortatix.activity.models.BarStyle;

/**
 * The dialog that shows an activity page: the WebView with its bridge, a bar (style 1: back,
 * forward, refresh, open in browser, close; style 2: close only; 0: none), a progress line and a
 * net-error view with retry.
 */
public class ActivityCallback extends DialogFragment implements BaseWebViewBridge.OnLoadListener {
    /**
     * Set only by newInstance and loaded once, at the end of onCreateDialog.
     */
    private String mUrl;
    private ActivityConfig mConfig;
    /**
     * Stays -1 until setDisplayOptions runs, and buildBar draws a bar only for 1 or 2, so skipping
     * that call leaves the dialog with no bar.
     */
    private int mBarStyle = -1;
    private boolean mTouchOutside;
    /**
     * True from show until the first onDismiss. It feeds isShowing and stops the teardown in
     * onDismiss from running a second time.
     */
    private boolean mShowing;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mErrorView;

    public static ActivityCallback newInstance(String url) {
        ActivityCallback dialog = new ActivityCallback();
        dialog.mUrl = url;
        return dialog;
    }

    public void setConfig(ActivityConfig config) {
        mConfig = config;
    }

    /** barStyle -1 and touchOutside false leave the config's choice. */
    public void setDisplayOptions(int barStyle, boolean touchOutside) {
        // mConfig must already be set. For example, -1 with a config bar style of 2 gives 2, while
        // an explicit 0 gives 0 (no bar) whatever the config says.
        mBarStyle = barStyle >= 0 ? barStyle : mConfig.barStyle;
        // Passing true always allows closing on an outside touch; passing false falls back to the
        // config's choice.
        mTouchOutside = touchOutside || mConfig.canTouchOutside;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set before super.show, so isShowing is already true before the dialog is created.
        mShowing = true;
        super.show(manager, tag);
    }

    /** From show() until dismissed, while the fragment still has its manager (not after its activity is destroyed). */
    public boolean isShowing() {
        // The manager check makes this false once the fragment is detached, even if onDismiss
        // never cleared the flag.
        return mShowing && getFragmentManager() != null;
    }

    public void close() {
        // The allowing-state-loss variant lets close run after the host has saved its state, where
        // plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildContent());
        dialog.setCanceledOnTouchOutside(mTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // A size of zero or less means match parent. For example, mWidth 600 and mHeight 0
            // give a window 600 px wide and full height.
            lp.width = mConfig.mWidth > 0 ? mConfig.mWidth : ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = mConfig.mHeight > 0 ? mConfig.mHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            // The window is pinned at an offset from the top-left only when both coordinates are
            // zero or more; otherwise it keeps its default gravity.
            if (mConfig.mX >= 0 && mConfig.mY >= 0) {
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.x = mConfig.mX;
                lp.y = mConfig.mY;
            }
            window.setAttributes(lp);
        }
        // The load runs after buildContent has attached the bridge and both clients, so the first
        // page events reach them.
        mWebView.loadUrl(mUrl);
        return dialog;
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(getActivity());
        // Each dialog makes a fresh WebView, and the singleton bridge is re-initialized with it
        // below, so only one dialog's page is bridged at a time.
        mWebView = new WebView(getActivity());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(mConfig.mIsSupportDomStorage);
        settings.setSupportZoom(mConfig.mIsSupportZoom);
        settings.setBuiltInZoomControls(mConfig.mIsSupportZoom);
        WebViewBridgeManager.getInstance().init(mWebView, mConfig, this);
        WebViewBridgeManager.getInstance().setOnLoadListener(this);
        mWebView.setWebViewClient(new BridgeClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress line hides itself at 100 and reappears for any lower value.
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        content.addView(mWebView);
        mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setProgressTintList(android.content.res.ColorStateList.valueOf(StringResources.getProgressBarColor(getActivity())));
        // The bar is added after the WebView in a FrameLayout, so it draws over the WebView's top
        // 3 dp.
        content.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayManager.getInstance().dpToPx(getActivity(), 3)));
        // The error view is added last, so when visible it covers both the WebView and the
        // progress line.
        mErrorView = buildErrorView();
        content.addView(mErrorView);
        View bar = buildBar();
        if (bar != null) {
            root.addView(bar);
        }
        // Height 0 with weight 1 makes the content fill whatever space the bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private View buildBar() {
        // Style 0, the unset -1 and any other value give no bar.
        if (mBarStyle != 1 && mBarStyle != 2) {
            return null;
        }
        // Style 2 passes states that turn back and forward off, and style 1 turns refresh and
        // browser on. All other states and the background color come from BarStyle's defaults.
        BarStyle style = new BarStyle(mBarStyle == 2 ? "{\"backState\":\"0\",\"forwardState\":\"0\"}"
                : "{\"refreshState\":\"1\",\"browserState\":\"1\"}");
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor(style.getBgColor()));
        addButton(bar, style.getBackState(), StringResources.getBackIconId(getActivity()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    toast("wp_act_web_first_page");
                }
            }
        });
        addButton(bar, style.getForwardState(), StringResources.getFrontIconId(getActivity()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                } else {
                    toast("wp_act_web_last_page");
                }
            }
        });
        addButton(bar, style.getRefreshState(), StringResources.getRefreshIconId(getActivity()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        addButton(bar, style.getBrowserState(), StringResources.getOpenIconId(getActivity()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the page currently shown, not the first url, to whatever app handles
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mWebView.getUrl())));
            }
        });
        // A weight-1 spacer pushes the close button to the right end, after any buttons before it.
        View space = new View(getActivity());
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        addButton(bar, style.getCloseState(), StringResources.getCloseIconId(getActivity()), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return bar;
    }

    private void addButton(LinearLayout bar, String state, int icon, View.OnClickListener listener) {
        // Only the exact string "1" adds a button; null, "0" or any other value skips it.
        if ("1".equals(state)) {
            ImageView button = new ImageView(getActivity());
            button.setImageResource(icon);
            button.setOnClickListener(listener);
            // A 44 dp square with 10 dp padding on each side leaves 24 dp for the icon.
            int size = DisplayManager.getInstance().dpToPx(getActivity(), 44);
            int pad = DisplayManager.getInstance().dpToPx(getActivity(), 10);
            button.setPadding(pad, pad, pad, pad);
            bar.addView(button, new LinearLayout.LayoutParams(size, size));
        }
    }

    private void toast(String key) {
        Toast.makeText(getActivity(), StringResources.getString(getActivity(), key), Toast.LENGTH_SHORT).show();
    }

    private View buildErrorView() {
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        view.setVisibility(View.GONE);
        ImageView image = new ImageView(getActivity());
        image.setImageResource(StringResources.getNetErrorIconId(getActivity()));
        view.addView(image);
        TextView tip = new TextView(getActivity());
        tip.setText(StringResources.getString(getActivity(), "wp_act_net_error_tip"));
        tip.setTextColor(StringResources.getNetErrorTipColor(getActivity()));
        view.addView(tip);
        Button retry = new Button(getActivity());
        retry.setText(StringResources.getString(getActivity(), "wp_act_net_error_retry"));
        retry.setBackground(StringResources.createErrorDrawable(getActivity()));
        retry.setTextColor(Color.WHITE);
        retry.setCompoundDrawablesWithIntrinsicBounds(StringResources.getRetryIconId(getActivity()), 0, 0, 0);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view is hidden before the reload so the page shows again at once;
                // onPageStarted hides it too.
                mErrorView.setVisibility(View.GONE);
                mWebView.reload();
            }
        });
        view.addView(retry);
        Button close = new Button(getActivity());
        close.setText(StringResources.getString(getActivity(), "wp_act_net_error_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        view.addView(close);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the bridge manager, which decides which request codes it
        // handles.
        WebViewBridgeManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Guards against a second dismiss callback, so the bridge is released and the listener
        // called only once per show.
        if (!mShowing) {
            return;
        }
        mShowing = false;
        // The bridge is released before the WebView is destroyed, so it lets go of the view while
        // it is still alive.
        WebViewBridgeManager.getInstance().release();
        if (mWebView != null) {
            mWebView.destroy();
        }
        // A survey page reports to the survey close listener; any other page reports to the web
        // close listener. A null listener is skipped.
        ActivitySDK.OnWebCloseListener listener = mConfig.isSurvey ? mConfig.mOnSurveyCloseListener : mConfig.mOnWebCloseListener;
        if (listener != null) {
            listener.onWebClose();
        }
    }

    /**
     * Called back through the bridge's OnLoadListener as a page begins loading.
     */
    @Override
    public void onPageStarted(String url) {
        mErrorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Reached from the bridge listener and from BridgeClient for main-frame errors; it swaps the
     * progress line for the error view.
     */
    @Override
    public void onPageError(String url) {
        mProgressBar.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Each override runs the default WebViewClient behavior first and then forwards the event to
     * the bridge manager.
     */
    private class BridgeClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress line here as well as in the listener callback.
            mProgressBar.setVisibility(View.GONE);
            WebViewBridgeManager.getInstance().onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
            // Errors for subresources such as images or scripts are passed to the bridge but do
            // not show the error view.
            if (request.isForMainFrame()) {
                onPageError(request.getUrl().toString());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The bridge decides first. When it returns true the navigation is cancelled;
            // otherwise the default result applies and the WebView loads the url.
            return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request)
                    || super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * The string form of this callback is the one WebView calls on API levels below 24, so
         * both forms route through the bridge.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url)
                    || super.shouldOverrideUrlLoading(view, url);
        }
    }
}
