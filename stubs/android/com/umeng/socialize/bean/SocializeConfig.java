// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: the app-wide share settings, here the sign-in handlers of the platforms added with addToSocialSDK().
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocializeConfig {

	private static final SocializeConfig sConfig = new SocializeConfig();

	// Request code -> handler, in the order the platforms were added.
	private final Map<Integer, UMSsoHandler> mSsoHandlers = new LinkedHashMap<Integer, UMSsoHandler>();

	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	/**
	 * Adds a platform's handler, replacing an earlier one for the same platform.
	 */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.put(handler.getRequestCode(), handler);
	}

	/**
	 * The handler whose sign-in answers come back with this request code, or null.
	 */
	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}

	/**
	 * The platform added first, or GENERIC when none was added.
	 */
	public synchronized SHARE_MEDIA getFirstPlatform() {
		for (UMSsoHandler handler : mSsoHandlers.values()) {
			return handler.getTarget();
		}
		return SHARE_MEDIA.GENERIC;
	}
}
