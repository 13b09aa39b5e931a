package com.ixmenix.yijiaren.easemob;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.MultiBaseAdapter;
import com.ixmenix.yijiaren.bean.Chat;
import com.ixmenix.yijiaren.bean.Friend;
import com.ixmenix.yijiaren.easemob.utils.DefaultNewMessageBroadcastReceiver;
import com.ixmenix.yijiaren.widget.PostInputBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One-to-one chat with the user named by the extras (see ChatHelper.startChat): the conversation's
 * messages, the peer's on the left and ours on the right, and the input bar to send text.
 */
public class ChatActivity extends BaseActivity implements PostInputBar.InputListener {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private String mToUserId;
    private String mToUserName;
    private EMConversation mConversation;
    private List<Chat> mChats = new ArrayList<Chat>();
    private MultiBaseAdapter<Chat> mAdapter;
    private ListView mListView;
    private PostInputBar mInputBar;
    private ChatMessageReceiver msgReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        showBackBtn();

        mToUserId = getIntent().getStringExtra("ChatActivity.arg_to_user_id");
        mToUserName = getIntent().getStringExtra("ChatActivity.arg_to_user_name");
        setTitle(mToUserName);

        mConversation = EMChatManager.getInstance().getConversation(mToUserId);
        mListView = (ListView) findViewById(R.id.list_view);
        // Two row types: 0 our own message (i_chat_r), 1 the peer's (i_chat_l).
        mAdapter = new MultiBaseAdapter<Chat>(this, mChats, 2);
        mListView.setAdapter(mAdapter);
        mInputBar = (PostInputBar) findViewById(R.id.input_bar);
        mInputBar.setInputListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The whole history is read again, so messages that came while this screen was hidden
        // show too; they are all read now.
        mConversation.resetUnreadMsgCount();
        mChats.clear();
        for (EMMessage message : mConversation.getAllMessages()) {
            mChats.add(toChat(message));
        }
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mChats.size() - 1);
        // Above the chat list (4) and the main screen (3), so a message from this peer is taken
        // here before they count it.
        msgReceiver = new ChatMessageReceiver();
        msgReceiver.register(this, 5);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(msgReceiver);
        msgReceiver = null;
    }

    @Override
    public void send(String msg) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(msg));
        message.setReceipt(mToUserId);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
                // The SDK may answer on its own thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "消息发送失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        mChats.add(toChat(message));
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mChats.size() - 1);
        mInputBar.clearInputAndHideKeyboard((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    /**
     * Only text is sent from this screen.
     */
    @Override
    public void sendImage() {
        Toast.makeText(getContext(), "暂不支持发送图片", Toast.LENGTH_SHORT).show();
    }

    /**
     * A message from the peer is shown as theirs; any other (one we sent) as ours. Pictures and
     * voice show as the labels the chat list uses.
     */
    private Chat toChat(EMMessage message) {
        Chat chat = new Chat();
        if (message.getType() == EMMessage.Type.TXT) {
            chat.text = ((TextMessageBody) message.getBody()).getMessage();
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            chat.text = "[图片]";
        } else {
            chat.text = "[音频]";
        }
        chat.date = dateFormat.format(new Date(message.getMsgTime()));
        Friend sender = new Friend();
        if (mToUserId.equals(message.getFrom())) {
            sender.id = mToUserId;
            sender.uName = mToUserName;
        } else {
            sender.id = Login.getLoginUser().id;
            sender.uName = Login.getLoginUser().uName;
        }
        chat.sender = sender;
        return chat;
    }

    private class ChatMessageReceiver extends DefaultNewMessageBroadcastReceiver {
        @Override
        protected void newMessage(String from, String id, EMMessage message) {
            // Messages from anyone else go on to the lower receivers.
            if (mToUserId.equals(from)) {
                abortBroadcast();
                mConversation.resetUnreadMsgCount();
                mChats.add(toChat(message));
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mChats.size() - 1);
            }
        }
    }
}
