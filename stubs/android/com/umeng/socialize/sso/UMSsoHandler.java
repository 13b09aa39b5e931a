// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: a platform added to the share service, which would sign in through that platform's app.
// No platform app exists here, so no sign-in is ever started.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	// Request codes are this stand-in's own: 5650 + the platform's ordinal.
	private static final int REQUEST_CODE_BASE = 5650;

	public abstract SHARE_MEDIA getTarget();

	public int getRequestCode() {
		return REQUEST_CODE_BASE + getTarget().ordinal();
	}

	/**
	 * Adds the platform to the app-wide share settings.
	 */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/**
	 * Would finish a sign-in with the platform app's answer; none is ever started here, so there
	 * is nothing to finish.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
