package com.ixmenix.yijiaren.easemob.option;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 默认配置：环信帐号和密码保存在SharedPreferences中
 */
public class DefaultChatOptions extends AbsChatOptions {

	private static final String PREFS_NAME = "easemob_options";
	private static final String KEY_HX_ID = "hx_id";
	private static final String KEY_PWD = "pwd";

	protected Context mContext;

	public DefaultChatOptions(Context context) {
		mContext = context;
	}

	@Override
	public String getAppProcessName() {
		return mContext.getPackageName();
	}

	@Override
	public String getHXId() {
		return getPrefs().getString(KEY_HX_ID, null);
	}

	@Override
	public String getPwd() {
		return getPrefs().getString(KEY_PWD, null);
	}

	@Override
	public boolean saveHXId(String hxId) {
		return getPrefs().edit().putString(KEY_HX_ID, hxId).commit();
	}

	@Override
	public boolean savePassword(String pwd) {
		// putString(key, null) removes the key
		return getPrefs().edit().putString(KEY_PWD, pwd).commit();
	}

	private SharedPreferences getPrefs() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
