package com.tortatix.jsbridge;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtils {
    private static final String RETURN_DATA = "yy://return/";
    private static final String FETCH_PREFIX = "javascript:WebViewJavascriptBridge.";

    /** "yy://return/_fetchQueue/[...]" -> "[...]" */
    public static String getDataFromReturnUrl(String url) {
        String rest = url.replace(RETURN_DATA, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? null : rest.substring(slash + 1);
    }

    /** "yy://return/_fetchQueue/[...]" -> "_fetchQueue" */
    public static String getCallbackIdFromReturnUrl(String url) {
        String rest = url.replace(RETURN_DATA, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" -> "_fetchQueue" */
    public static String parseFunctionName(String jsUrl) {
        // The pattern removes everything from the first opening parenthesis to the end, including
        // an optional closing semicolon.
        return jsUrl.replace(FETCH_PREFIX, "").replaceAll("\\(.*\\);?$", "");
    }

    /** Runs the bridge script asset in the page. */
    public static void loadBridgeScript(WebView view, String asset) {
        try (InputStream in = view.getContext().getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which the > 0 test also stops on.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The whole script, decoded as UTF-8, is sent as a single javascript: url.
            view.loadUrl("javascript:" + out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
