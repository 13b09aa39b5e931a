/*
 * Handles the SDK's new-message broadcast. It reads the message id from the intent, fetches the
 * message from EMChatManager and decides the conversation key: the group id for group chats, the
 * sender otherwise. It then passes everything to newMessage, which logs the message and reveals
 * the chat-tab dot in MainActivity. register attaches the receiver using the filter built by
 * getIntentFilter.
 */
package com.ixmenix.yijiaren.easemob.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.util.CommonLog;

/**
 * 监听接收到新消息时的广播消息，本类不一定需要被使用，也可以自己写类实现广播消息。但本类使用起来较方便。
 * 提供给IM的新消息监听，IM可以用这个类方便的使用里面的具体方法，如消息内容等信息
 * 此方法可以回调到所需的界面等需要初始化的位置，方面做多界面的通知。如收到新消息更新对话框数据时，可以用此方法
 */
public class DefaultNewMessageBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = CommonLog.makeLogTag(DefaultNewMessageBroadcastReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		// 以下方式通过获取系统中的EaseMob实例获得消息
		String username = intent.getStringExtra("from");
		String msgid = intent.getStringExtra("msgid");
		// The broadcast only carries ids, so the full message is loaded from the SDK's store by
		// its msgid.
		EMMessage message = EMChatManager.getInstance().getMessage(msgid);
		// 这用来判断如果是群聊，username为在哪个群收到此消息
		EMMessage.ChatType chatType = message.getChatType();
		// For group chats the recipient is the group, so the key becomes the group id instead of
		// the sender.
		if (chatType == EMMessage.ChatType.GroupChat) {
			username = message.getTo();	
		}
		newMessage(username, msgid, message);
	}
	
	/**
	 * 收到新消息时回调
	 * <p>
	 * 如果是群消息，from 为消息接收的群组id；否则为发消息的用户id
	 */
	protected void newMessage(String from, String id, EMMessage message) {
		CommonLog.i(TAG, "----------新消息----------");
		CommonLog.i(TAG, "发送者 = " + from);
		CommonLog.i(TAG, "消息Id = " + id);
		CommonLog.i(TAG, "消息群组类型 = " + message.getChatType());
		CommonLog.i(TAG, "消息类型 = " + message.getType().toString());
		CommonLog.i(TAG, "消息内容 = " + message.getBody().toString());
		// Shows the fifth dot in MainActivity (the chat tab), whichever chat list tab was last
		// open. mDots must already hold at least five views when a message arrives.
		MainActivity.mDots[4].setVisibility(View.VISIBLE);
	}

	/**
	 * 注册事件监听
	 */
	public DefaultNewMessageBroadcastReceiver register(Context context, int priority) {
		CommonLog.i(TAG, "注册一个接收消息的BroadcastReceiver");
		// Returns this so the caller can keep the reference needed to unregister later.
		context.registerReceiver(this, getIntentFilter(priority));
		
		return this;
	}
	/**
	 * Static so other receivers can reuse the same action; the priority sets where this receiver
	 * sits among those handling the same broadcast.
	 */
	public static IntentFilter getIntentFilter(int priority) {
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.setPriority(priority); // 设置优先处理
		return intentFilter;
	}

}
