/*
 * Keeps the signed-in user in one static field, parsed with Gson from the JSON login response, and
 * mirrors that JSON in shared preferences so it survives restarts. login stores the response and
 * then parses it, and isPreviouslyLogined restores the user from preferences on demand. logout
 * clears both the field and the stored string and resets YiClient. The token and phone getters
 * return "" when nobody is logged in.
 */
package com.ixmenix.yijiaren;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.bean.LoginUser;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SharedPreferencesUtil;
import com.ixmenix.yijiaren.util.YiClient;

public class Login {

	public static final String APP_NAME = "yijiaren";

	public static final String HEADER_LOGIN = "Http-X-User-Access-Login";

	public static final String HEADER_TOKEN = "Http-X-User-Access-Token";

	// 区别系统
	public static int RESULT_OK = 100;
	public static int RESULT_CANCEL = 101;
	public static float SCREEN_WIDTH;
	public static float SCREEN_HEIGHT;
	public static String VERISON_NAME = "";

	private static LoginUser s_user = null;
	public static String TAG_LOGIN_RESPONSE = "login_response";

	public static void login(Context context, String resp) {
		SharedPreferencesUtil.saveStr(TAG_LOGIN_RESPONSE, resp, context);
		loadLoginResponse(context, resp);
	}

	public static void logout(Context context) {
		s_user = null;
		SharedPreferencesUtil.saveStr(TAG_LOGIN_RESPONSE, null, context);

		YiClient.resetClients();
	}

	/**
	 * Preferences are read only while no user is held, so later calls just check the field.
	 */
	public static boolean isPreviouslyLogined(Context context) {
		if (s_user == null) {
			String resp = SharedPreferencesUtil.getStrByName(
					TAG_LOGIN_RESPONSE, context, null);
			if (resp != null) {
				loadLoginResponse(context, resp);
			}
		}
		return s_user != null;
	}

	/**
	 * Never reads storage, so it stays false after a restart until isPreviouslyLogined or login
	 * has run.
	 */
	public static boolean isLogined() {
		return s_user != null;
	}

	private static void loadLoginResponse(Context context, String resp) {
		Gson gson = new Gson();
		s_user = gson.fromJson(resp, LoginUser.class);

		Log.i("login", "id: " + s_user.id);
		Log.i("login", "user: " + s_user.uName);
		Log.i("login", "avatar: " + s_user.avatar_id);
	}

	public static void saveUserUpdate(Context context, User newUser) {
		// The new fields are copied into the held user and the whole object is written back, so a
		// later restore sees the update.
		newUser.copyTo(s_user);
		Gson gson = new Gson();
		String resp = gson.toJson(s_user);
		SharedPreferencesUtil.saveStr(TAG_LOGIN_RESPONSE, resp, context);
	}

	public static User getLoginUser() {
		return s_user;
	}

	/**
	 * 获取登录用户的Token
	 *
	 * @param context
	 * @return
	 */
	public static String getToken(Context context) {
		LoginUser user = (LoginUser) Login.getLoginUser();
		return user != null ? user.authentication_token : "";
	}

	public static String getMobilePhone(Context context) {
		User user = Login.getLoginUser();
		return user != null ? user.mobile_phone : "";
	}
}
