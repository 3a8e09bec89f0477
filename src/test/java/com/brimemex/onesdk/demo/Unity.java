package com.brimemex.onesdk.demo;

import com.brimemex.userterm.UserTermManager2;
import com.unity3d.player.UnityPlayer;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

/** Unity's part in the tests, through the start example: a first start (terms agreed), settle, what Unity got. */
final class Unity {
    static MainActivity start() throws Exception {
        UnityPlayer.clearMessages();
        // each test is a first start: the terms are not yet agreed in this process
        ReflectionHelpers.setStaticField(UserTermManager2.class, "agreed", false);
        MainActivity activity = StartExample.start();
        StartExample.press(activity, "lib_tip_serveTerms_agreeButton");
        settle();
        return activity;
    }

    /** Leaves the activity SDK uninitialised, as other tests of this process expect it. */
    static void stop() {
        com.tortatix.activity.ActivitySDK.getInstance().release();
    }

    static void settle() throws InterruptedException {
        StartExample.settle(100);
    }

    /** The messages to that method, each as its message text. */
    static List<String> got(String method) {
        return UnityPlayer.getMessages().stream().map(m -> m.split(" ", 3))
                .filter(m -> m[1].equals(method)).map(m -> m.length > 2 ? m[2] : "").collect(Collectors.toList());
    }

    /** The SDKCallbackUnity messages with that key, each as its params. */
    static List<String> sdk(String key) {
        return got("SDKCallbackUnity").stream().filter(m -> m.startsWith(key + ":"))
                .map(m -> m.substring(key.length() + 1)).collect(Collectors.toList());
    }
}
