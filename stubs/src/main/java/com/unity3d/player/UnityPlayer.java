// Stand-in for Unity's player (the Unity engine is not rebuilt here): a message to a game object
// is written to the log instead of reaching C# scripts.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
	}
}
