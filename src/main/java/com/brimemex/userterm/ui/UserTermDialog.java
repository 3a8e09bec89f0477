/*
 * Shows a web page in a dialog with a title, a progress bar, a back control and an error view with
 * a retry button. setup must be called before the first show, because onCreate builds the views
 * and loads the stored url at once. WebViewCallback switches between the page and the error view
 * as loading starts, finishes or fails. WebChromeHandler feeds the page title and progress into
 * the header. Page loads pass the network check of BaseWebViewClient, and a failed main page can
 * be reported through UserTermManager.
 */
package com.brimemex.userterm.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimemex.fatigue.util.ContextUtil;
import com.brimemex.fatigue.util.LogUtil;
import com.brimemex.userterm.ResourceHelper;
import com.brimemex.userterm.UserTermManager;
import com.brimemex.userterm.support.DisplayUtil;
import com.brimemex.userterm.support.NetworkChecker;

public class UserTermDialog extends Dialog {

    String url; // h5地址
    WebView webView; // webview展示
    View errorView; // 错误页面
    /**
     * Defaults to true, so errors are reported unless setup turns this off.
     */
    boolean reportErrors = true; // 是否上报错误
    private Context context; // 上下文
    private ProgressBar progressBar; // 加载条
    private TextView titleView;
    private TextView goBackView;
    private TextView errorTextView;
    private Button retryButton;
    /**
     * Stays 0 until setup is called; only the value 154 changes the title shown.
     */
    private int channel; // 渠道号


    public UserTermDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because once setContentView has added content a feature
        // request is no longer accepted.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
        initListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        // Every layout, id and string here is looked up through ResourceHelper by its name and
        // resource type.
        View content = LayoutInflater.from(getContext()).inflate(ResourceHelper.getResourceId(getContext(), "lib_tip_fragment_webview", "layout"), null);
        webView = (WebView) content.findViewById(ResourceHelper.getResourceId(getContext(), "lib_tip_webview", "id"));
        progressBar = (ProgressBar) content.findViewById(ResourceHelper.getResourceId(getContext(), "lib_tip_webview_progressbar", "id"));
        errorView = content.findViewById(ResourceHelper.getResourceId(getContext(), "Lib_tip_net_error_layout", "id"));
        titleView = (TextView) content.findViewById(ResourceHelper.getResourceId(getContext(), "lib_tip_webview_title", "id"));
        goBackView = (TextView) content.findViewById(ResourceHelper.getResourceId(getContext(), "lib_tip_webview_goback", "id"));
        errorTextView = (TextView) content.findViewById(ResourceHelper.getResourceId(getContext(), "Lib_tip_net_error_tip", "id"));
        retryButton = (Button) content.findViewById(ResourceHelper.getResourceId(getContext(), "Lib_tip_net_error_try_again", "id"));
        errorTextView.setText(ResourceHelper.getString(getContext(), "Lib_tip_net_error_tip"));
        retryButton.setText(ResourceHelper.getString(getContext(), "Lib_tip_net_error_try_again"));
        // The WebView gets its settings and clients before loadUrl, so the callbacks of the first
        // load reach them; url is the value given to setup.
        initWebView();
        setContentView(content);
        webView.loadUrl(url);
    }


    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // A fixed text zoom of 100 percent keeps the page text from following the system font
        // size.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewCallback() {

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean handleUrl(WebView view, String url) {
                return false;
            }

            @Override
            protected void showError() {
                errorView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                if (reportErrors) {
                    UserTermManager.INSTANCE.reportLoadError(getContext(), url);
                }
            }

        });
        webView.setWebChromeClient(new WebChromeHandler());
    }

    private void initListeners(){
        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back walks the page history first. The dialog closes only when there is no
                // history and the context passes ContextUtil's check; otherwise it stays open and
                // only logs.
                if (webView.canGoBack())
                    webView.goBack();
                else {
                    if (!ContextUtil.isContextValid("WebViewDialog", context)) {
                        LogUtil.error("WebViewDialog", "initListener mReturnText context not invalid!!!");
                        return;
                    }
                    dismiss();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryLoad();
            }
        });
    }

    /**
     * The reload starts before the network check. When offline, the error view is shown again and
     * the checker's toast appears, and the reload's own callbacks may switch the views later.
     */
    private void retryLoad() {
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.reload();
        if (!NetworkChecker.getInstance(getContext()).isNetworkConnected()) {
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void show() {
        // The window attributes below are set after super.show, and touching outside the dialog
        // never cancels it.
        super.show();
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            params.copyFrom(dialogWindow.getAttributes());



            // One side is fixed at 540 through DisplayUtil.dip2px and follows the orientation: in
            // landscape it is the width, in portrait the height. The other side fills the parent.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
                params.width = DisplayUtil.dip2px(getContext(), 540);
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            } else { // 竖屏
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = DisplayUtil.dip2px(getContext(), 540);
            }
            dialogWindow.setAttributes(params);
            // The full-screen flag is set on the dialog's own window, and the no-animation style
            // is looked up by name.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogWindow.setWindowAnimations(ResourceHelper.getResourceId(getContext(), "LibTipDialog_NoAnimationDialog", "style"));
        }
    }

    public void setup(String url, boolean reportErrors, int channel) {
        this.url = url;
        this.reportErrors = reportErrors;
        this.channel = channel;
    }


    /**
     * Channel 154 replaces the page title with a fixed legal-terms heading; any other channel
     * keeps the title the page reported.
     */
    private String getTitleByChannel(String title) {
        switch (channel) {
            case 154:
                title = "法律条款";
                break;
        }
        LogUtil.info("FatiguePlatform", "getTitleByChannel title=" + title);
        return title;
    }

    protected abstract class WebViewCallback extends BaseWebViewClient {
        /**
         * Set by the error callbacks and never cleared in this class, so after one error
         * onPageFinished leaves the views as they are. Only onPageStarted shows the page again.
         */
        private boolean hasError = false;

        WebViewCallback() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // super runs the base network check first; then the progress bar appears and any
            // earlier error view is hidden.
            super.onPageStarted(view, url, favicon);
            LogUtil.info("WebViewDialog", "onPageStarted: " + url);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.info("WebViewDialog", "onPageFinished: " + url);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (!hasError) {
                errorView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Acts only below API 23; from that level on, the request-based overload below shows
            // the error instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showError();
                hasError = true;
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Runs for any failed request; only a failed page hides it behind the error view, a
            // failed sub-resource such as an image leaves the page shown.
            if (request.isForMainFrame()) {
                showError();
            }
            hasError = true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Errors of non-main-frame requests, such as a missing favicon, are ignored.
            if (!request.isForMainFrame()) {
                // Do not show error, ignore for sub-resources such as the site icon
            } else {
                showError();
            }
            // Set even for an ignored sub-resource, so onPageFinished will not switch the views
            // back.
            hasError = true;
        }

        protected void showError() {
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }


    protected final class WebChromeHandler extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.info("GameWebviewFragment", "TITLE=" + title);
            titleView.setText(getTitleByChannel(title));
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The WebView reports progress from 0 to 100, which is fed straight into the bar.
            progressBar.setProgress(newProgress);
        }
    }
}
