// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: the listeners of the share service.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {

		void onStart();

		/**
		 * @param stCode 200 when the share was posted; see UMSocialService.openShare for the
		 *               code this stand-in gives
		 */
		void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
	}
}
