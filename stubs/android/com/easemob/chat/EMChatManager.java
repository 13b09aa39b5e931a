// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat), which no registry serves: sign-in, conversations and messages.
// Everything is kept in memory for the signed-in user; there is no chat server, so a sent message is only stored here
// and a message arrives only when something calls receiveMessage.
package com.easemob.chat;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMChatManager {

	private static final String NEW_MESSAGE_ACTION = "easemob.newmsg";

	private static final EMChatManager sInstance = new EMChatManager();

	private final EMChatOptions mChatOptions = new EMChatOptions();
	private final List<EMConnectionListener> mConnectionListeners = new ArrayList<EMConnectionListener>();
	// Peer user id -> conversation of the signed-in user.
	private final Hashtable<String, EMConversation> mConversations = new Hashtable<String, EMConversation>();
	private volatile String mCurrentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return sInstance;
	}

	/**
	 * Signs the user in (there is no server to check the password against), then tells the
	 * connection listeners that the connection is up. Another user's conversations are dropped.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		if (!userName.equals(mCurrentUser)) {
			mConversations.clear();
		}
		mCurrentUser = userName;
		callback.onSuccess();
		for (EMConnectionListener listener : connectionListeners()) {
			listener.onConnected();
		}
	}

	/**
	 * Signs out and drops the user's conversations.
	 */
	public void logout(EMCallBack callback) {
		mCurrentUser = null;
		mConversations.clear();
		callback.onSuccess();
	}

	/**
	 * The signed-in user's id, or null.
	 */
	public String getCurrentUser() {
		return mCurrentUser;
	}

	public EMChatOptions getChatOptions() {
		return mChatOptions;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		synchronized (mConnectionListeners) {
			mConnectionListeners.add(listener);
		}
	}

	/**
	 * The connection drops: the listeners are told with the given code (-1023 account removed,
	 * -1014 signed in on another device, anything else a plain disconnect).
	 */
	public void disconnect(int error) {
		for (EMConnectionListener listener : connectionListeners()) {
			listener.onDisconnected(error);
		}
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	/**
	 * The conversations are already in memory, so this reports success at once.
	 */
	public void asyncLoadAllConversations(EMCallBack callback) {
		callback.onSuccess();
	}

	/**
	 * The conversations that hold at least one message, by peer user id (a copy).
	 */
	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
		synchronized (mConversations) {
			for (EMConversation conversation : mConversations.values()) {
				if (conversation.getMsgCount() > 0) {
					all.put(conversation.getUserName(), conversation);
				}
			}
		}
		return all;
	}

	/**
	 * The conversation with this peer, made empty the first time it is asked for.
	 */
	public EMConversation getConversation(String userName) {
		synchronized (mConversations) {
			EMConversation conversation = mConversations.get(userName);
			if (conversation == null) {
				conversation = new EMConversation(userName);
				mConversations.put(userName, conversation);
			}
			return conversation;
		}
	}

	/**
	 * The message with this id in any conversation, or null.
	 */
	public EMMessage getMessage(String msgId) {
		synchronized (mConversations) {
			for (EMConversation conversation : mConversations.values()) {
				EMMessage message = conversation.getMessage(msgId);
				if (message != null) {
					return message;
				}
			}
		}
		return null;
	}

	/**
	 * Sends a message from the signed-in user: it is stored in the conversation with its
	 * receiver (set with setReceipt) and reported as sent.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.setFrom(mCurrentUser);
		getConversation(message.getTo()).addMessage(message, false);
		callback.onSuccess();
	}

	/**
	 * A message arrives for the signed-in user: it goes into the conversation with its sender,
	 * whose unread count goes up by one, and an ordered broadcast on
	 * getNewMessageBroadcastAction() carries its sender ("from") and id ("msgid"). When no one
	 * is signed in the message is not delivered and false is returned.
	 */
	public boolean receiveMessage(EMMessage message) {
		if (mCurrentUser == null) {
			return false;
		}
		getConversation(message.getFrom()).addMessage(message, true);
		Intent intent = new Intent(NEW_MESSAGE_ACTION);
		intent.putExtra("from", message.getFrom());
		intent.putExtra("msgid", message.getMsgId());
		EMChat.getInstance().sendNewMessageBroadcast(intent);
		return true;
	}

	private List<EMConnectionListener> connectionListeners() {
		synchronized (mConnectionListeners) {
			return new ArrayList<EMConnectionListener>(mConnectionListeners);
		}
	}
}
