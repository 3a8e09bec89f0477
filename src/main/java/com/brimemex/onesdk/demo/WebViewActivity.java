/*
 * Shows a page in a full-screen WebView inside a dialog, with a close button at the bottom.
 * setData must be called before the dialog is shown, because onCreate loads mUrl and the file
 * chooser launches through the stored activity. When a page asks to upload a file, the WebView
 * callback is stored and a content chooser is started from that activity. The activity must pass
 * its results to onActivityResult, which delivers the picked URIs and clears the pending callback.
 * The close button destroys the WebView and dismisses the dialog.
 */
package com.brimemex.onesdk.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Dialog implements View.OnClickListener
{
	/**
	 * Chooser results return to this activity, not to the dialog.
	 */
	private Activity mMainActivity;
	private WebView webView;
    private String mUrl;
    private Context mcontext;
	private RelativeLayout mLayout;

    public WebViewActivity(Context context) {
        super(context);
		mcontext = context;
    }


    public void setData(MainActivity mainActivity, String url)
    {
		mMainActivity = mainActivity;
		mUrl = url;
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
    	// Create view components and add to layout       
        mLayout = new RelativeLayout(mcontext);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
		
        webView = new WebView(mcontext);
        webView.setLayoutParams(layoutParams);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDatabaseEnabled(true);


		// Posted rather than called inline, so loading starts only after onCreate has run.
		webView.post(new Runnable() {
            public void run()
            {        
				webView.loadUrl(mUrl);
            }        
    	}); 
		
        // Loading every link in the same view and returning true keeps navigation inside the
        // dialog.
        webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
                    return true;
                }
            });
		
		webView.setWebChromeClient(new WebChromeClient() 
		{	
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
			{
				return super.onJsAlert(view, url, message, result);
			}	
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) 
			{
				return super.onJsConfirm(view, url, message, result);
			}

			// This is not an override of the public WebChromeClient API, so it runs only when the
			// WebView calls it by this signature.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
			{
				// While a request is pending, a second one is ignored. The slot frees only when
				// onActivityResult delivers a result.
				if (mUploadMessage != null) return;
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				mMainActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning false reports that no chooser was shown, because an earlier request is
				// still waiting.
				if (mUploadMessages != null)
					return false;
				mUploadMessages = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				mMainActivity.startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
				return true;
			}
        });
		mLayout.addView(webView);

        // Add a close button
        Button button = new Button(mcontext);
        button.setText("close");
        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        button.setLayoutParams(buttonLayout);
        button.setGravity(Gravity.BOTTOM);
        button.setOnClickListener(this);
        // The close handler in onClick matches this id.
        button.setId(99);
        mLayout.addView(button);
		
        // Use the layout as the dialog content
        setContentView(mLayout);
        super.onCreate(savedInstanceState);
    }

    /**
     * Views are removed and the WebView is destroyed before the dialog is dismissed. webView is
     * set to null so that a later click skips the teardown.
     */
    public void onClick(View v)
    {
		int id = v.getId();	
		switch(id) 
		{
        case 99:
            mLayout.removeAllViews();
			if(webView != null)
			{
				webView.clearHistory();
				webView.clearCache(true);
				webView.loadUrl("about:blank");
				webView.freeMemory();
				webView.destroy();
				webView = null;
			}
			this.dismiss();
            break;
        default:
            break;
		}
    }
	
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessages;
	/**
	 * The host must forward results with this request code, or the pending callbacks never clear.
	 */
	private static int FILECHOOSER_RESULTCODE = 1001;
	private static final String APP_CACHE_DIRNAME = "/webcache";
	/**
	 * The single-URI callback gets the intent's data, or null when no intent came back. Each
	 * pending callback is cleared once it has been answered.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null != mUploadMessage) {
				Uri result = intent == null ? null : intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
			if (null != mUploadMessages) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			}
		}
	}
	@SuppressLint("NewApi")
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessages == null)
			return;
		// Stays null on cancel or when no data came back. Null is still delivered, so the WebView
		// can open a chooser again.
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();
				// One URI per clip item; for example, picking three files gives an array of three.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// A data string replaces any clip array with a single URI, so when both are
				// present only that one URI is delivered.
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}
		mUploadMessages.onReceiveValue(results);
		mUploadMessages = null;
	}

}
