package com.obreto.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * An example, not a test: it plays Unity's part. It sets UnityPlayer.currentActivity, calls the
 * plug-in from a thread of its own as a Unity script does, lets the UI thread run, and prints the
 * log, where the NASWall stand-in's lines and what Unity receives show what an unpaid user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptExample {

	@Test
	public void run() throws InterruptedException {
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowLog.stream = System.out;
		Thread unity = new Thread(new Runnable() {
			@Override
			public void run() {
				NasUnityPlugin.init(true, "user1", "NASWallHandler");
				NasUnityPlugin.open("level=3", 25, 2);
				NasUnityPlugin.getUserPoint("NASWallHandler");
				NasUnityPlugin.purchaseItem("item1", 2, "NASWallHandler");
			}
		});
		unity.start();
		unity.join();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
