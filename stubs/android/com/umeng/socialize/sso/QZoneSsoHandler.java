// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: the QZone platform (its app id and key are not needed, no QZone service is reached).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public SHARE_MEDIA getTarget() {
		return SHARE_MEDIA.QZONE;
	}
}
