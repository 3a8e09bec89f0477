package com.brimemex.onesdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.brimemex.stubserver.GameServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does Unity's part under Robolectric. It starts MainActivity on a device with a
 * phone's RAM and the stand-in game server, then runs the calls file (-Dcalls=..., one call a
 * line: "Method arg ..."; "some.Class method arg ..." calls a static method; "press idName"
 * presses that button of the dialog on screen; '...' quotes an argument), letting the main looper
 * and background work settle after each; the UnityPlayer stand-in prints what Unity receives.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class StartExample {
    private MainActivity activity;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.err;
        activity = start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/session.calls")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                Object result = call(activity, line);
                if (result != null) {
                    System.out.println("  = " + result);
                }
                settle(400);
            }
        }
    }

    /** Starts MainActivity as Unity's host would, on a device with 4 GB of RAM. */
    static MainActivity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GameServer.start(app);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(200);
        return activity;
    }

    /** Runs the main looper until nothing new has reached Unity for quietMs (10 s at most). */
    static void settle(long quietMs) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        int seen = UnityPlayer.getMessages().size();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMs) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (UnityPlayer.getMessages().size() != seen || !shadowOf(Looper.getMainLooper()).isIdle()) {
                seen = UnityPlayer.getMessages().size();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** One line of the calls file; returns what the method returned. */
    static Object call(MainActivity activity, String line) throws Exception {
        List<String> words = split(line);
        if (words.get(0).equals("press")) {
            press(activity, words.get(1));
            return null;
        }
        Class<?> target = MainActivity.class;
        Object receiver = activity;
        if (words.get(0).contains(".")) {
            target = Class.forName(words.remove(0));
            receiver = null;
        }
        String name = words.remove(0);
        for (Method m : target.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == words.size()
                    && (receiver != null || Modifier.isStatic(m.getModifiers()))) {
                Object[] args = new Object[words.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = convert(words.get(i), m.getParameterTypes()[i]);
                }
                return m.invoke(receiver, args);
            }
        }
        throw new NoSuchMethodException(target.getName() + "." + name + " with " + words.size() + " arguments");
    }

    /** Clicks the view with that id name in the dialog shown last that has it. */
    static void press(MainActivity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new IllegalStateException("no dialog on screen has " + idName);
    }

    private static Object convert(String s, Class<?> type) {
        if (type == int.class) return Integer.parseInt(s);
        if (type == long.class) return Long.parseLong(s);
        if (type == float.class) return Float.parseFloat(s);
        if (type == double.class) return Double.parseDouble(s);
        if (type == boolean.class) return Boolean.parseBoolean(s);
        return s;
    }

    /** Words split on spaces; '...' keeps one argument whole (spaces, JSON, or '' for empty). */
    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            if (line.charAt(i) == ' ') {
                i++;
            } else if (line.charAt(i) == '\'') {
                int end = line.indexOf('\'', i + 1);
                words.add(line.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = line.indexOf(' ', i);
                end = end < 0 ? line.length() : end;
                words.add(line.substring(i, end));
                i = end;
            }
        }
        return words;
    }
}
