/*
 * Tests NasUnityPlugin under Robolectric by calling its static methods and checking what reaches
 * Android's log, where the NASWall class logs under tag "NASWall" and UnityPlayer writes each
 * message sent to Unity under tag "Unity". Each test resets NASWall's public static state in
 * setUp, then sets balances and prices directly, so that each result can be predicted from those
 * fields. The last test checks the order of events when a call comes from a thread other than the
 * main one.
 */
package com.obreto.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nextapps.naswall.NASWall;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NasUnityPluginTest {

	@Before
	public void setUp() {
		// Builds an activity through create, start and resume, so every test starts with a live
		// activity in UnityPlayer.currentActivity.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// These fields are static, so without this reset a balance, price, userId or close
		// listener from one test would carry into the next.
		NASWall.balance = 0;
		NASWall.prices.clear();
		NASWall.initialized = false;
		NASWall.userId = null;
		NASWall.closeListener = null;
	}

	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * Throws IndexOutOfBoundsException when nothing was logged under the tag, which fails the test
	 * at that point.
	 */
	private static String last(String tag) {
		List<String> lines = logs(tag);
		return lines.get(lines.size() - 1);
	}

	@Test
	public void initPassesArgumentsAndCloseReportsToLatestHandler() {
		// The two-argument init reaches NASWall with a null userId.
		NasUnityPlugin.init(true, "First");
		assertEquals("init testMode=true userId=null", last("NASWall"));
		NasUnityPlugin.init(false, "user1", "Second");
		assertEquals("init testMode=false userId=user1", last("NASWall"));
		NasUnityPlugin.open("data");
		// Exactly one message, addressed to "Second", shows that the close event goes only to the
		// handler from the latest init.
		assertEquals("[Second.OnNASWallCloseBinding(0)]", logs("Unity").toString());
	}

	@Test
	public void openMapsSexCodes() {
		// Sex codes are mapped as 1 to SEX_MALE, 2 to SEX_FEMALE and 3 to SEX_UNKNOWN.
		NasUnityPlugin.open("data", 30, 1);
		assertEquals("open userData=data age=30 sex=SEX_MALE", last("NASWall"));
		NasUnityPlugin.open("data", 30, 2);
		assertEquals("open userData=data age=30 sex=SEX_FEMALE", last("NASWall"));
		NasUnityPlugin.open("data", 30, 3);
		assertEquals("open userData=data age=30 sex=SEX_UNKNOWN", last("NASWall"));
	}

	@Test
	public void getUserPointSendsErrorBeforeInitAndBalanceAfter() {
		// Before init, the call reports error code -1 instead of a balance.
		NasUnityPlugin.getUserPoint("H");
		assertEquals("H.OnUserPointErrorBinding({\"code\":-1})", last("Unity"));
		NasUnityPlugin.init(true, "H");
		NASWall.balance = 150;
		NasUnityPlugin.getUserPoint("H");
		assertEquals("H.OnUserPointSuccessBinding({\"point\":150,\"unit\":\"P\"})", last("Unity"));
	}

	@Test
	public void purchaseItemTakesPointsOrReportsWhyNot() {
		NasUnityPlugin.init(true, "H");
		NASWall.balance = 150;
		NASWall.prices.put("gem", 40);
		// Worked through: 150 minus 2 times 40 leaves 70. One more gem leaves 30. A third costs
		// 40, which is more than 30, so the balance stays at 30. "sword" has no price and gives
		// error -2.
		NasUnityPlugin.purchaseItem("gem", 2, "H");
		assertEquals("H.OnPurchaseItemSuccessBinding({\"itemId\":\"gem\",\"purchaseCount\":2,\"point\":70,\"unit\":\"P\"})", last("Unity"));
		NasUnityPlugin.purchaseItem("gem", "H");
		assertEquals("H.OnPurchaseItemSuccessBinding({\"itemId\":\"gem\",\"purchaseCount\":1,\"point\":30,\"unit\":\"P\"})", last("Unity"));
		NasUnityPlugin.purchaseItem("gem", "H");
		assertEquals("H.OnPurchaseItemNotEnoughPointBinding({\"itemId\":\"gem\",\"purchaseCount\":1})", last("Unity"));
		NasUnityPlugin.purchaseItem("sword", 2, "H");
		assertEquals("H.OnPurchaseItemErrorBinding({\"itemId\":\"sword\",\"purchaseCount\":2,\"errorCode\":-2})", last("Unity"));
	}

	@Test
	public void callFromUnityThreadRunsWhenMainLooperRuns() throws InterruptedException {
		Thread unity = new Thread(new Runnable() {
			@Override
			public void run() {
				NasUnityPlugin.getUserPoint("H");
			}
		});
		unity.start();
		unity.join();
		// The call from the other thread has returned, yet nothing has reached Unity, so the
		// plug-in posts this work to the main looper instead of running it at once.
		assertTrue(logs("Unity").isEmpty());
		// Running the queued main-looper tasks delivers the pending error.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("H.OnUserPointErrorBinding({\"code\":-1})", last("Unity"));
	}
}
