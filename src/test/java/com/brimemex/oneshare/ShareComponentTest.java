/*
 * Checks how the share component reports failures before any platform is reached. A listener on
 * the shared result notifier turns each success, cancel or failure into a string in results, so a
 * test can assert both which reports came and how many. Shares go either through ShareComponent,
 * which picks the handler for the platform, or straight to a handler set up in the test.
 */
package com.brimemex.oneshare;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brimemex.oneshare.a.BiliShareHandler;
import com.brimemex.oneshare.c.QQShareHandler;
import com.brimemex.oneshare.core.ConfigItem;
import com.brimemex.oneshare.core.ShareComponent;
import com.brimemex.oneshare.core.ShareResultNotifier;
import com.brimemex.oneshare.d.ShareMessages;
import com.brimemex.oneshare.open.ShareAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareComponentTest {

    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareResultNotifier.INSTANCE.setListener(new ShareResultNotifier.ShareResultListener() {
            public void onShareSuccess() { results.add("success"); }
            public void onShareCancel() { results.add("cancel"); }
            public void onShareFailed(int code, String msg) { results.add("failed " + code); }
        });
        ShareComponent.init(activity);
    }

    /**
     * Builds a Bilibili share of content type 102 with text and the given local image path.
     */
    private ShareAction bili(String imagePath) {
        ShareAction action = new ShareAction(ShareAction.PLATFORM_BILIBILI, 102);
        action.setText("text");
        action.setImageLocalPath(imagePath);
        return action;
    }

    @Test
    public void bilibiliWithoutImageFileFails() {
        ShareComponent.share(bili(""));
        assertEquals(List.of("failed " + ShareMessages.IMAGE_PATH_ERROR_CODE), results);
    }

    @Test
    public void bilibiliWithoutCredentialsReportsConfigErrorOnce() {
        // With empty credentials and a path to a file that does not exist, only the configuration
        // error is reported, so that check comes first and stops the share.
        BiliShareHandler.setAppInfo("", "");
        ShareComponent.share(bili("/no/such/image.png"));
        assertEquals(List.of("failed " + ShareMessages.CONFIG_ERROR_CODE), results);
    }

    @Test
    public void unsupportedContentTypeAndPlatformFail() {
        QQShareHandler qq = new QQShareHandler();
        // The QQ handler is set up by hand with one app id so its own checks run without
        // ShareComponent.
        qq.init(activity, Collections.singletonMap("QQ_APPID", new ConfigItem("1000")));
        qq.share(new ShareAction(ShareAction.PLATFORM_QQ, 101));
        qq.share(new ShareAction(ShareAction.PLATFORM_QQ, 104));
        ShareComponent.share(new ShareAction(99, 102));
        // The three reports appear in call order: content type 101 is unsupported, 104 is a share
        // QQ cannot make, and platform 99 has no handler at all.
        assertEquals(List.of("failed " + ShareMessages.TYPE_UNSUPPORTED_CODE, "failed " + ShareMessages.SHARE_UNSUPPORTED_CODE,
                "failed " + ShareMessages.PLATFORM_ERROR_CODE), results);
    }
}
