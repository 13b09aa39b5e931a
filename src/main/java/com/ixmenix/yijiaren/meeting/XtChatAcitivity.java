package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.MultiBaseAdapter;
import com.ixmenix.yijiaren.bean.Chat;
import com.ixmenix.yijiaren.bean.Friend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * System messages: the messages of the "admin" conversation (row 0 of the chat list), read only.
 */
public class XtChatAcitivity extends BaseActivity {

    private static final String EXTRA_USER_NAME = "user_name";

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private EMConversation mConversation;
    private List<Chat> mChats = new ArrayList<Chat>();
    private MultiBaseAdapter<Chat> mAdapter;
    private ListView mListView;

    public static void startInstance(Context context, EMConversation conversation) {
        Intent intent = new Intent(context, XtChatAcitivity.class);
        intent.putExtra(EXTRA_USER_NAME, conversation.getUserName());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xt_chat);
        showBackBtn();
        setTitle("系统消息");

        mConversation = EMChatManager.getInstance().getConversation(getIntent().getStringExtra(EXTRA_USER_NAME));
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new MultiBaseAdapter<Chat>(this, mChats, 2);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mConversation.resetUnreadMsgCount();
        mChats.clear();
        for (EMMessage message : mConversation.getAllMessages()) {
            Chat chat = new Chat();
            if (message.getType() == EMMessage.Type.TXT) {
                chat.text = ((TextMessageBody) message.getBody()).getMessage();
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                chat.text = "[图片]";
            } else {
                chat.text = "[音频]";
            }
            chat.date = dateFormat.format(new Date(message.getMsgTime()));
            // Every row is from the system, so all show on the left.
            Friend sender = new Friend();
            sender.id = mConversation.getUserName();
            sender.uName = "系统消息";
            chat.sender = sender;
            mChats.add(chat);
        }
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mChats.size() - 1);
    }
}
