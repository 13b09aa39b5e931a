/*
 * Entry screen for group meetings. The first list rows are fixed shortcuts, and later rows are
 * boardrooms loaded from the server into MeetingRoomAdapter. The menu can start the ZXing scanner,
 * and its scanned text is passed to QRCodeUtils.openQRUri.
 */
package com.ixmenix.yijiaren.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Boardroom;
import com.ixmenix.yijiaren.bean.FriendsBoardrooms;
import com.ixmenix.yijiaren.util.QRCodeUtils;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.json.JSONObject;

// 群聊首页
public class MeetingRoomActivity extends BaseActivity {
    private static final int REQ_SCAN = 100;
    private MeetingRoomAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Positions 0–2 open the my-meetings, join and create screens. Position 3 passes the
            // first test but not the array-length check, so a tap on it does nothing. Position 4
            // and above is handed to openMeeting with the raw list position.
            if(i < 4){
                Class[] targetClasses = new Class[]{
                        MyMeetingActivity.class,
                        JoinMeetingActivity.class,
                        CreateMeetingRoomActivity.class
                };
                if(i < targetClasses.length){
                    startActivity(new Intent(MeetingRoomActivity.this, targetClasses[i]));
                }
            }else{
                mAdapter.openMeeting(i);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room);
        showBackBtn();
        ListView myListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new MeetingRoomAdapter(this);

        myListView.setAdapter(mAdapter);
        myListView.setOnItemClickListener(mItemClickListener);

        resetData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_meeting_room, menu);
        return super.onCreateOptionsMenu(menu);
    }

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret;
    int itemId = item.getItemId();
    switch (itemId) {
        case R.id.action_scan_qr:
            Intent i = new Intent(this, CaptureActivity.class);
            // The scanner is started with the ZXing scan action, and it returns the decoded text
            // in the "SCAN_RESULT" extra.
            i.setAction("com.google.zxing.client.android.SCAN");
            startActivityForResult(i, REQ_SCAN);
            ret = true;
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
    }
    return ret;
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan is handled; a cancelled scan or any other request goes to the
        // superclass.
        if (requestCode == REQ_SCAN && resultCode == RESULT_OK) {
            String contents = data.getStringExtra("SCAN_RESULT");
            QRCodeUtils.openQRUri(getContext(), contents);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void resetData() {
        waitingDialog.show();
        // Parses the reply as FriendsBoardrooms and gives its boardrooms list to the adapter. The
        // waiting dialog shown just before the request is closed in onFinish.
        YiClient.boardrooms(getContext(), "1", new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                FriendsBoardrooms res = gson.fromJson(response.toString(), FriendsBoardrooms.class);
                List<Boardroom> boardroomList = res.boardrooms;
                mAdapter.setData(boardroomList);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }
        });
    }
}
