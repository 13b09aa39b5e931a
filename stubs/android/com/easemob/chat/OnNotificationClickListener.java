// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat), which no registry serves: lets the app choose the screen a tapped notification opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

	/**
	 * @return the intent started when the notification of this message is tapped
	 */
	Intent onNotificationClick(EMMessage message);
}
