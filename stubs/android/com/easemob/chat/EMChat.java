// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat), which no registry serves: the SDK's entry point.
// The SDK here is in memory only: there is no chat server, no saved session and no second environment.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EMChat {

	private static final String TAG = "EMChat";

	private static final EMChat sInstance = new EMChat();

	private Context mContext;
	private boolean mDebugMode;
	private boolean mAppInited;
	// New-message broadcasts that came before the app said its receivers were ready.
	private final List<Intent> mHeldBroadcasts = new ArrayList<Intent>();

	private EMChat() {
	}

	public static EMChat getInstance() {
		return sInstance;
	}

	/**
	 * Keeps the context that new-message broadcasts are sent with.
	 */
	public void init(Context context) {
		mContext = context;
	}

	/**
	 * Nothing to do: sessions are not saved, so there is never one to resume at start.
	 */
	public void setAutoLogin(boolean autoLogin) {
	}

	/**
	 * Nothing to do: there is no server, so sandbox and production behave the same.
	 */
	public void setEnv(EMChatConfig.EMEnvMode mode) {
	}

	/**
	 * In debug mode each new-message broadcast is logged.
	 */
	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	/**
	 * Tells the SDK that the app's receivers are registered: broadcasts held until now are sent,
	 * later ones go out at once.
	 */
	public synchronized void setAppInited() {
		mAppInited = true;
		for (Intent intent : mHeldBroadcasts) {
			send(intent);
		}
		mHeldBroadcasts.clear();
	}

	synchronized void sendNewMessageBroadcast(Intent intent) {
		if (mAppInited) {
			send(intent);
		} else {
			mHeldBroadcasts.add(intent);
		}
	}

	private void send(Intent intent) {
		if (mDebugMode) {
			Log.d(TAG, "new message broadcast: " + intent.getExtras());
		}
		mContext.sendOrderedBroadcast(intent, null);
	}
}
