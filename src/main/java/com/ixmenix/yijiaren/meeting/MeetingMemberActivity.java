/*
 * Lists the members of one meeting. startInstance passes the meeting id as an Intent extra;
 * onCreate reads it, attaches a UserListAdapter and loads the boardroom details, whose "members"
 * array is parsed into Users for the adapter. Tapping a member opens that member's profile.
 */
package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingMemberActivity extends BaseActivity {
    public static final String EXTRA_MEETING_ID = "extra_meeting_id";

    String meetingId;
    private UserListAdapter mAdapter;

    public static void startInstance(Context context, String meetingId) {
        Intent intent = new Intent(context, MeetingMemberActivity.class);
        intent.putExtra(EXTRA_MEETING_ID, meetingId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_member);


        meetingId = getIntent().getStringExtra(EXTRA_MEETING_ID);
        showBackBtn();
        ListView l = (ListView) findViewById(R.id.list_view);
        mAdapter = new UserListAdapter(getContext());
        l.setAdapter(mAdapter);
        l.setOnItemClickListener(mItemClickListener);
        // Runs after the adapter is attached, so the reply always has a list to fill.
        reloadData();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // A null item, for example an empty element in the members array, is ignored instead
            // of opening a profile.
            User user = (User) mAdapter.getItem(i);
            if (user != null) {
                FriendInfoActivity.startInstance(getContext(), user);
            }
        }
    };

    private void reloadData() {
        // The waiting dialog closes in onFinish, whether the request succeeds or fails.
        waitingDialog.show();
        YiClient.boardroom_detail(getContext(), meetingId, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                LogD(response.toString());

                JSONArray membersArr = response.optJSONArray("members");
                // A reply without a "members" array yields an empty list, so the adapter is given
                // an empty list rather than null.
                if (membersArr == null) {
                    membersArr = new JSONArray();
                }
                Gson gson = new Gson();
                List<User> data = gson.fromJson(membersArr.toString(), new TypeToken<List<User>>() {
                }.getType());
                mAdapter.setData(data);
            }

            @Override
            public void onFinish() {
                waitingDialog.dismiss();
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }
}
