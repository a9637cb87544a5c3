// Stand-in for the NASWall offerwall SDK, an ad service that is not here. It shows no wall and
// earns no points: it keeps a balance and a price list, logs to tag "NASWall", and answers the
// listeners from that state.
package com.nextapps.naswall;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NASWall {
	public enum SEX { SEX_UNKNOWN, SEX_MALE, SEX_FEMALE }

	public interface OnCloseListener {
		void OnClose();
	}

	public interface OnUserPointListener {
		void OnSuccess(String userId, int point, String unit);
		void OnError(String userId, int code);
	}

	public interface OnPurchaseItemListener {
		void OnSuccess(String userId, String itemId, int purchaseCount, int point, String unit);
		void OnNotEnoughPoint(String userId, String itemId, int purchaseCount);
		void OnError(String userId, String itemId, int purchaseCount, int errorCode);
	}

	private static final int ERROR_NOT_INITIALIZED = -1;
	private static final int ERROR_UNKNOWN_ITEM = -2;

	public static int balance = 0;
	public static Map<String, Integer> prices = new HashMap<String, Integer>();
	public static boolean initialized = false;
	public static String userId = null;
	public static OnCloseListener closeListener = null;

	public static void init(Context context, boolean testMode) {
		init(context, testMode, null);
	}

	public static void init(Context context, boolean testMode, String userId) {
		initialized = true;
		NASWall.userId = userId;
		Log.i("NASWall", "init testMode=" + testMode + " userId=" + userId);
	}

	public static void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public static void open(Activity activity, String userData) {
		show("open userData=" + userData);
	}

	public static void open(Activity activity, String userData, int age, SEX sex) {
		show("open userData=" + userData + " age=" + age + " sex=" + sex);
	}

	private static void show(String line) {
		Log.i("NASWall", line);
		if (closeListener != null) {
			closeListener.OnClose();
		}
	}

	public static void getUserPoint(Activity activity, OnUserPointListener listener) {
		if (!initialized) {
			listener.OnError(userId, ERROR_NOT_INITIALIZED);
		} else {
			listener.OnSuccess(userId, balance, "P");
		}
	}

	public static void purchaseItem(Activity activity, String itemId, OnPurchaseItemListener listener) {
		purchaseItem(activity, itemId, 1, listener);
	}

	public static void purchaseItem(Activity activity, String itemId, int purchaseCount, OnPurchaseItemListener listener) {
		Integer price = prices.get(itemId);
		if (!initialized || price == null) {
			listener.OnError(userId, itemId, purchaseCount, initialized ? ERROR_UNKNOWN_ITEM : ERROR_NOT_INITIALIZED);
		} else if (price * purchaseCount > balance) {
			listener.OnNotEnoughPoint(userId, itemId, purchaseCount);
		} else {
			balance -= price * purchaseCount;
			listener.OnSuccess(userId, itemId, purchaseCount, balance, "P");
		}
	}
}
