/*
 * Bridges Unity script calls to the NASWall SDK and sends its results back to Unity as messages.
 * Each public static method copies its arguments into a Runnable and posts it to the UI thread of
 * UnityPlayer.currentActivity, where the matching NASWall call runs. The three private listener
 * classes keep the Unity game-object name given as handlerName. On each NASWall callback they call
 * sendUnityMessage with a fixed method name and a JSON or plain string payload. Only the init
 * overloads register a close listener, so close events reach Unity only through a listener set by
 * an earlier init call.
 */
package com.obreto.unity;

import com.nextapps.naswall.NASWall;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NasUnityPlugin {
	
	/**
	 * Runs asynchronously: the method returns before NASWall.init executes on the UI thread, so a
	 * caller cannot assume initialization is done when this returns.
	 */
	public static void init(boolean testMode, String handlerName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			private boolean testMode;
			private String handler;			
			// Copies the arguments into fields and returns this, so the Runnable can be built and
			// handed to runOnUiThread in one expression.
			public Runnable init(boolean testMode, String handlerName) {
				this.testMode = testMode;
				this.handler = handlerName;
				return this;
			}
			@Override
			public void run() {
				NASWall.init(UnityPlayer.currentActivity, testMode);
    			NASWall.setOnCloseListener(new UnityNasOnCloseListener(handler));
			}
		}.init(testMode, handlerName));
	}

	/**
	 * Same flow as the two-argument init, but it also passes userid through to NASWall.init.
	 */
	public static void init(boolean testMode, String userid, String handlerName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			private boolean testMode;
			private String userid;
			private String handler;
			public Runnable init(boolean testMode, String userid, String handlerName) {
				this.testMode = testMode;
				this.userid = userid;
				this.handler = handlerName;
				return this;
			}
			@Override
			public void run() {
				NASWall.init(UnityPlayer.currentActivity, testMode, userid);
    			NASWall.setOnCloseListener(new UnityNasOnCloseListener(handler));
			}
		}.init(testMode, userid, handlerName));
	}
	
	public static void open(String userData) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NASWall.open(UnityPlayer.currentActivity, userData);
			}
		});
	}

	public static void open(String userData, int age, int sex) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Maps the integer sex code before opening: 1 becomes SEX_MALE, 2 becomes
				// SEX_FEMALE, and any other value, such as 0 or 3, becomes SEX_UNKNOWN. The age
				// value is passed through unchanged.
				NASWall.SEX nasSex = NASWall.SEX.SEX_UNKNOWN;
				if (sex == 1) {
					nasSex = NASWall.SEX.SEX_MALE;
				} else if (sex == 2) {
					nasSex = NASWall.SEX.SEX_FEMALE;
				} else {
					nasSex = NASWall.SEX.SEX_UNKNOWN;
				}
				NASWall.open(UnityPlayer.currentActivity, userData, age, nasSex);
			}
		});
	}
	
	/**
	 * The balance arrives later through UnityNasOnUserPointListener, which forwards it as JSON to
	 * the Unity object named handlerName.
	 */
	public static void getUserPoint(String handlerName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			private String handler;
			public Runnable init(String handlerName) {
				this.handler = handlerName;
				return this;
			}
			@Override
			public void run() {
				NASWall.getUserPoint(UnityPlayer.currentActivity, new UnityNasOnUserPointListener(handler));
			}
		}.init(handlerName));
	}
	
	public static void purchaseItem(String itemId, String handlerName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			private String itemId;
			private String handler;
			public Runnable init(String itemId, String handlerName) {
				this.handler = handlerName;
				this.itemId = itemId;
				return this;
			}
			@Override
			public void run() {
				NASWall.purchaseItem(UnityPlayer.currentActivity, itemId, new UnityNasOnPurchaseItemListener(handler));
			}
		}.init(itemId, handlerName));
	}

	/**
	 * Like the two-argument purchaseItem, but it also forwards purchaseCount; outcomes come back
	 * through UnityNasOnPurchaseItemListener.
	 */
	public static void purchaseItem(String itemId, int purchaseCount, String handlerName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			private String itemId;
			private int purchaseCount;
			private String handler;
			public Runnable init(String itemId, int purchaseCount, String handlerName) {
				this.handler = handlerName;
				this.itemId = itemId;
				this.purchaseCount = purchaseCount;
				return this;
			}
			@Override
			public void run() {
				NASWall.purchaseItem(UnityPlayer.currentActivity, itemId, purchaseCount, new UnityNasOnPurchaseItemListener(handler));
			}
		}.init(itemId, purchaseCount, handlerName));
	}
	
	/**
	 * Any exception from UnitySendMessage is caught and printed here, so a failed delivery never
	 * propagates into the NASWall callback that triggered it.
	 */
	private static void sendUnityMessage(String unityObjectName, String methodName, String paramStr) {
		try {
			UnityPlayer.UnitySendMessage(unityObjectName, methodName, paramStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends OnNASWallCloseBinding with the fixed payload "0" whenever NASWall reports a close.
	 */
	private static class UnityNasOnCloseListener implements NASWall.OnCloseListener {
		private String handler = null;		
		public UnityNasOnCloseListener(String handlerName) {
			this.handler = handlerName;
		}		
		public void OnClose() {
			sendUnityMessage(handler, "OnNASWallCloseBinding", "0");
		}
	}
	
	private static class UnityNasOnUserPointListener implements NASWall.OnUserPointListener {	
		private String handler = null;		
		public UnityNasOnUserPointListener(String handlerName) {
			this.handler = handlerName;
		}		
		/**
		 * userId is dropped and only point and unit are sent; for example, point 150 with unit "P"
		 * yields a JSON object holding "point":150 and "unit":"P". If put throws JSONException,
		 * the trace is printed and no message is sent.
		 */
		public void OnSuccess(String userId, int point, String unit) 	 {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("point", point);
				jsonObj.put("unit", unit);
				sendUnityMessage(handler, "OnUserPointSuccessBinding", jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public void OnError(String userId, int code) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("code", code);
				sendUnityMessage(handler, "OnUserPointErrorBinding", jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Routes the three purchase outcomes (success, not enough points and error) to separate Unity
	 * methods. Each payload carries itemId and purchaseCount, and userId is never included.
	 */
	private static class UnityNasOnPurchaseItemListener implements NASWall.OnPurchaseItemListener {
		private String handler = null;		
		public UnityNasOnPurchaseItemListener(String handlerName) {
			this.handler = handlerName;
		}		
		public void OnSuccess(String userId, String itemId, int purchaseCount, int point, String unit) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("itemId", itemId);
				jsonObj.put("purchaseCount", purchaseCount);
				jsonObj.put("point", point);
				jsonObj.put("unit", unit);
				sendUnityMessage(handler, "OnPurchaseItemSuccessBinding", jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		public void OnNotEnoughPoint(String userId, String itemId, int purchaseCount) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("itemId", itemId);
				jsonObj.put("purchaseCount", purchaseCount);
				sendUnityMessage(handler, "OnPurchaseItemNotEnoughPointBinding", jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * The error payload adds errorCode next to itemId and purchaseCount.
		 */
		public void OnError(String userId, String itemId, int purchaseCount, int errorCode) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("itemId", itemId);
				jsonObj.put("purchaseCount", purchaseCount);
				jsonObj.put("errorCode", errorCode);
				sendUnityMessage(handler, "OnPurchaseItemErrorBinding", jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}	
}
