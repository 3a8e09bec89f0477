/*
 * Tests the user-terms API: the agreement dialog, storing the agreement, and the compliance page
 * shown in a WebView dialog. Each test gets a fresh activity and calls init again after clearing
 * NetworkChecker's cached connectivity manager, so network checks read the current application.
 * Agreement is observed two ways, through the answers the callback appends and through the stored
 * flag in shared preferences. Load errors are fed into the WebView's client by hand, and the
 * events sent to DfgaPlatform are counted to see whether an error was reported.
 */
package com.brimemex.userterm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.R;
import com.brimemex.userterm.net.callback.IUserTermCallback;
import com.brimemex.userterm.support.NetworkChecker;
import com.tortatix.dfga.sdk.DfgaPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserTermApiTest {
    /**
     * Used both as the URL of the failing main-frame request and to pick out this page's
     * load-error events.
     */
    private static final String COMPLIANCE = "http://127.0.0.1:18090/terms/compliance.html";

    private Activity activity;
    /**
     * Each callback appends its answer, so the string records both the order and the number of
     * answers.
     */
    private final StringBuilder answers = new StringBuilder();
    private final IUserTermCallback callback = new IUserTermCallback() {
        @Override
        public void agree() {
            answers.append("agree;");
        }

        @Override
        public void disagree() {
            answers.append("disagree;");
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        // NetworkChecker keeps the ConnectivityManager it first got; each test has a new application.
        Field cm = NetworkChecker.class.getDeclaredField("connectivityManager");
        cm.setAccessible(true);
        cm.set(NetworkChecker.getInstance(activity), null);
        UserTermApi.INSTANCE.init(activity, 1001, "demo_app_key_1001", 6);
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs the work the click posts to the main looper before the test checks the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean agreeStored() {
        // Defaults to false when nothing has been stored yet.
        return activity.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .getBoolean("sp_fatigue_user_term_agree_key", false);
    }

    @Test
    public void agreementDialogDisagreeTwiceThenAgreeOnce() {
        UserTermApi.INSTANCE.openUserTerm(activity, true, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, R.id.lib_tip_serveTerms_disagreeButton);
        // The first disagree leaves the dialog open and sends no answer; only the second closes it
        // and sends disagree.
        assertTrue(dialog.isShowing());
        click(dialog, R.id.lib_tip_serveTerms_disagreeButton);
        assertFalse(dialog.isShowing());
        assertEquals("disagree;", answers.toString());
        assertFalse(agreeStored());

        UserTermApi.INSTANCE.openUserTerm(activity, true, callback);
        dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.lib_tip_serveTerms_agreeButton);
        assertEquals("disagree;agree;", answers.toString());
        assertTrue(agreeStored());

        UserTermApi.INSTANCE.openUserTerm(activity, true, callback);
        // Once agreed, opening the terms again shows no new dialog and answers agree at once.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("disagree;agree;agree;", answers.toString());
    }

    @Test
    public void agreeUserTermStoresTheAgreementWithoutDialog() {
        UserTermApi.INSTANCE.agreeUserTerm();
        assertTrue(agreeStored());
    }

    private Dialog openCompliance() {
        UserTermApi.INSTANCE.openComplianceOnWebView(activity);
        return ShadowDialog.getLatestDialog();
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Only the URL and the main-frame flag vary; the other request details are fixed.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private void failLoad(WebView webView) {
        // A 404 on the main-frame request for the compliance page, which is what the dialog treats
        // as a page load failure.
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, request(COMPLIANCE, true),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
    }

    private int loadErrorEvents() {
        // Events add up over time, so tests compare against a count taken beforehand rather than
        // an absolute number.
        int n = 0;
        for (String e : DfgaPlatform.getInstance().getEvents()) {
            if (e.contains("UserTermLoadError") && e.contains(COMPLIANCE)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void loadErrorShowsErrorViewAndRetryReloads() {
        Dialog dialog = openCompliance();
        WebView webView = dialog.findViewById(R.id.lib_tip_webview);
        View errorView = dialog.findViewById(R.id.Lib_tip_net_error_layout);
        int reported = loadErrorEvents();
        failLoad(webView);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(reported + 1, loadErrorEvents());

        click(dialog, R.id.Lib_tip_net_error_try_again);
        // Robolectric reports a network by default, so the retry goes ahead and reloads exactly
        // once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void failedSubResourceLeavesThePageShown() {
        Dialog dialog = openCompliance();
        WebView webView = dialog.findViewById(R.id.lib_tip_webview);
        int reported = loadErrorEvents();
        WebResourceRequest image = request("http://127.0.0.1:18090/terms/logo.png", false);
        // Both the connection error and the HTTP 404 are for an image that is not the main frame;
        // neither may hide the page or report an event.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, image, new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        shadowOf(webView).getWebViewClient().onReceivedHttpError(webView, image,
                new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.Lib_tip_net_error_layout).getVisibility());
        assertEquals(reported, loadErrorEvents());
    }

    @Test
    public void retryOfflineKeepsErrorViewAndToasts() {
        // No active network, so the retry finds the device offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Dialog dialog = openCompliance();
        failLoad((WebView) dialog.findViewById(R.id.lib_tip_webview));
        click(dialog, R.id.Lib_tip_net_error_try_again);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.Lib_tip_net_error_layout).getVisibility());
        // Offline, the retry leaves the error view shown and only shows the no-network toast.
        assertEquals(activity.getString(R.string.tip_network_util_1), ShadowToast.getTextOfLatestToast());
    }
}
