// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: makes share services.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeEntity;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(new SocializeEntity(descriptor));
	}
}
