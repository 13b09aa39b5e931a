// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: the share service.
// No share app (QQ, WeChat) and no share server can be reached here, so openShare shows no panel and
// reports to the listeners that nothing was shared.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

	/**
	 * The status code openShare reports: not shared, because no share app or service is
	 * available. The share SDK answers 200 for a posted share and codes from 40000 up for a
	 * share that failed.
	 */
	private static final int ST_CODE_NOT_SHARED = 40000;

	private final SocializeEntity mEntity;
	// One content per platform (by its class), the latest set.
	private final Map<Class<?>, BaseShareContent> mShareMedia = new LinkedHashMap<Class<?>, BaseShareContent>();
	private final List<SocializeListeners.SnsPostListener> mListeners = new ArrayList<SocializeListeners.SnsPostListener>();

	UMSocialService(SocializeEntity entity) {
		mEntity = entity;
	}

	public void setShareMedia(BaseShareContent media) {
		mShareMedia.put(media.getClass(), media);
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Each registered listener gets onStart, then onComplete for the first platform added
	 * (GENERIC when none) with status 40000: not shared.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		for (SocializeListeners.SnsPostListener listener : new ArrayList<SocializeListeners.SnsPostListener>(mListeners)) {
			listener.onStart();
			listener.onComplete(getConfig().getFirstPlatform(), ST_CODE_NOT_SHARED, mEntity);
		}
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}
}
