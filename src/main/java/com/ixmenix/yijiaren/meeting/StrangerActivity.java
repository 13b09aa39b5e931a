package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.easemob.ChatHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversations with users who are not friends (row 1 of the chat list); a row opens the chat.
 */
public class StrangerActivity extends BaseActivity {

    private static final String EXTRA_USER_NAMES = "user_names";

    private ArrayList<String> mUserNames;
    private StrangerAdapter mAdapter;

    /**
     * Conversations can't travel in an Intent, so their peers' ids do; the screen gets each
     * conversation back from the chat manager.
     */
    public static void startInstance(Context context, List<EMConversation> conversations) {
        ArrayList<String> userNames = new ArrayList<String>();
        for (EMConversation conversation : conversations) {
            userNames.add(conversation.getUserName());
        }
        Intent intent = new Intent(context, StrangerActivity.class);
        intent.putStringArrayListExtra(EXTRA_USER_NAMES, userNames);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stranger);
        showBackBtn();
        setTitle("陌生人消息");

        mUserNames = getIntent().getStringArrayListExtra(EXTRA_USER_NAMES);
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new StrangerAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter tags a row with its User once the user's info has loaded; a row
                // still loading has nothing to open.
                if (view.getTag() instanceof User) {
                    ChatHelper.startChat(getContext(), (User) view.getTag());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on return, so a chat just held shows its new last message.
        List<EMConversation> conversations = new ArrayList<EMConversation>();
        for (String userName : mUserNames) {
            conversations.add(EMChatManager.getInstance().getConversation(userName));
        }
        mAdapter.setData(conversations);
    }
}
