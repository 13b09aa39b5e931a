// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat), which no registry serves: the messages exchanged with one peer, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String mUserName;
	private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
	private int mUnreadMsgCount;

	EMConversation(String userName) {
		mUserName = userName;
	}

	/**
	 * The peer's user id.
	 */
	public String getUserName() {
		return mUserName;
	}

	public synchronized int getUnreadMsgCount() {
		return mUnreadMsgCount;
	}

	public synchronized void resetUnreadMsgCount() {
		mUnreadMsgCount = 0;
	}

	/**
	 * The messages, oldest first (a copy).
	 */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(mMessages);
	}

	/**
	 * The newest message, or null when there is none.
	 */
	public synchronized EMMessage getLastMessage() {
		return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
	}

	synchronized int getMsgCount() {
		return mMessages.size();
	}

	synchronized EMMessage getMessage(String msgId) {
		for (EMMessage message : mMessages) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	synchronized void addMessage(EMMessage message, boolean unread) {
		mMessages.add(message);
		if (unread) {
			mUnreadMsgCount++;
		}
	}
}
