package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's UnityPlayer: instead of calling a script method it keeps each
 * message, in the order sent, and logs it.
 */
public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    /**
     * Every message sent so far, oldest first, each as {gameObject, method, message}.
     */
    public static final List<String[]> messages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    /**
     * A copy of the messages sent so far, oldest first.
     */
    public static List<String[]> getMessages() {
        // Neither this, clearMessages nor messages exists in Unity's UnityPlayer.
        return new ArrayList<>(messages);
    }

    public static void clearMessages() {
        messages.clear();
    }
}
