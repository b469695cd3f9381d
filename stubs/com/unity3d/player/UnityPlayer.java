/*
 * Stand-in for the Unity engine: the game's side of UnitySendMessage is played by printing one line
 * per message (object, method, param) to standard output.
 */
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String param) {
        System.out.println("UnitySendMessage\t" + obj + "\t" + method + "\t" + param);
    }
}
