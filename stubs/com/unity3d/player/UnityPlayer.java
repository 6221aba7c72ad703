// Stand-in for Unity's UnityPlayer (Unity is an engine and isn't here): it holds the game's
// activity and prints each message that the plug-in sends to a game object.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
