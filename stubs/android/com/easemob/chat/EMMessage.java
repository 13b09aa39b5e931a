// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat), which no registry serves: one chat message, kept in memory.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private final String mMsgId = UUID.randomUUID().toString();
	private final Type mType;
	private final ChatType mChatType = ChatType.Chat;
	private final long mMsgTime = System.currentTimeMillis();
	private String mFrom;
	private String mTo;
	private MessageBody mBody;

	private EMMessage(Type type) {
		mType = type;
	}

	/**
	 * A message to send: its sender becomes the signed-in user when it is sent.
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	/**
	 * A message that arrives: set its sender with setFrom and its receiver with setReceipt,
	 * then hand it to EMChatManager.receiveMessage.
	 */
	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type);
	}

	public String getMsgId() {
		return mMsgId;
	}

	public Type getType() {
		return mType;
	}

	public ChatType getChatType() {
		return mChatType;
	}

	public long getMsgTime() {
		return mMsgTime;
	}

	public String getFrom() {
		return mFrom;
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public String getTo() {
		return mTo;
	}

	/**
	 * Sets the receiver (a user id).
	 */
	public void setReceipt(String to) {
		mTo = to;
	}

	public MessageBody getBody() {
		return mBody;
	}

	public void addBody(MessageBody body) {
		mBody = body;
	}
}
