// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat), which no registry serves: lets the app word the new-message notification.
package com.easemob.chat;

public interface OnMessageNotifyListener {

	/**
	 * @return the text the notification shows for this message
	 */
	String onNewMessageNotify(EMMessage message);
}
