// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat), which no registry serves: the chat settings the app sets at start.
// This in-memory SDK has no server and shows no notifications, so it only keeps what it is given.
package com.easemob.chat;

public class EMChatOptions {

	private boolean mAcceptInvitationAlways;
	private boolean mUseRoster;
	private boolean mNotifyBySoundAndVibrate;
	private boolean mNoticeBySound;
	private boolean mNoticedByVibrate;
	private boolean mUseSpeaker;
	private boolean mRequireAck;
	private boolean mRequireDeliveryAck;
	private boolean mShowNotificationInBackground;
	private OnNotificationClickListener mNotificationClickListener;
	private OnMessageNotifyListener mMessageNotifyListener;

	public void setAcceptInvitationAlways(boolean value) {
		mAcceptInvitationAlways = value;
	}

	public void setUseRoster(boolean value) {
		mUseRoster = value;
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
		mNotifyBySoundAndVibrate = value;
	}

	public void setNoticeBySound(boolean value) {
		mNoticeBySound = value;
	}

	public void setNoticedByVibrate(boolean value) {
		mNoticedByVibrate = value;
	}

	public void setUseSpeaker(boolean value) {
		mUseSpeaker = value;
	}

	public void setRequireAck(boolean value) {
		mRequireAck = value;
	}

	public void setRequireDeliveryAck(boolean value) {
		mRequireDeliveryAck = value;
	}

	public void setShowNotificationInBackgroud(boolean value) {
		mShowNotificationInBackground = value;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		mNotificationClickListener = listener;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		mMessageNotifyListener = listener;
	}
}
