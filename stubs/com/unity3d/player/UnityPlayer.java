/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: UnitySendMessage prints each
 * message on standard output and keeps it, where the engine would hand it to a game object.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + " " + method + " " + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }

    /** The messages sent so far, each as "object method message". */
    public static List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
