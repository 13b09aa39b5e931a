// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry serves as a jar.
// No push service is reached: init makes this install's registration id once and keeps it, and no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	private static final String TAG = "JPush";
	private static final String PREFS_NAME = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registration_id";

	private static boolean sDebugMode;

	/**
	 * In debug mode the registration id is logged when it is made.
	 */
	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	/**
	 * Makes the registration id the first time, and keeps it for later runs.
	 */
	public static void init(Context context) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.contains(KEY_REGISTRATION_ID)) {
			String id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
			if (sDebugMode) {
				Log.d(TAG, "registration id: " + id);
			}
		}
	}

	/**
	 * The registration id, or "" before init.
	 */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
