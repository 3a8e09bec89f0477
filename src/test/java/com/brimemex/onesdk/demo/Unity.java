package com.brimemex.onesdk.demo;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

/** Unity's part in the tests, through the start example: start (terms agreed), settle, what Unity got. */
final class Unity {
    static MainActivity start() throws Exception {
        UnityPlayer.clearMessages();
        MainActivity activity = StartExample.start();
        try {
            StartExample.press(activity, "lib_tip_serveTerms_agreeButton");
        } catch (IllegalStateException agreedBefore) {
            // the terms were agreed earlier in this process: no dialog
        }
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
