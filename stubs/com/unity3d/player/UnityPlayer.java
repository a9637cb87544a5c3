// Stand-in for Unity's UnityPlayer: the engine is not here. It holds the activity Unity runs in and
// writes each message that Unity would deliver to Android's log, tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
