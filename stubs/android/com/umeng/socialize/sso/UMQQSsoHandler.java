// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: the QQ platform (its app id and key are not needed, no QQ service is reached).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public SHARE_MEDIA getTarget() {
		return SHARE_MEDIA.QQ;
	}
}
