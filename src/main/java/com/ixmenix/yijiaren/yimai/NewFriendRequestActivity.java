/*
 * Lists the current user's incoming friend requests. onCreate wires the list to
 * NewFriendRequestAdapter, then getFriendRequests fetches the requests and hands the parsed
 * "friend_requests" array to the adapter as Chat objects. A tap passes the row index to
 * openMeeting, and a long press asks for confirmation before passing it to openMeeting1.
 */
package com.ixmenix.yijiaren.yimai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Chat;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriendRequestActivity extends BaseActivity {
    private NewFriendRequestAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            mAdapter.openMeeting(i);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_request);
        enableBackBtn(true);
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new NewFriendRequestAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mItemClickListener);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            	// Copies the row index into a final local because the dialog listener declares its
            	// own parameter i, which would hide it, and the anonymous class needs a final
            	// variable.
            	final int  ii=i;
                new AlertDialog.Builder(getContext())
                        .setMessage("确认删除该请求？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                    mAdapter.openMeeting1(ii);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                // Reports the long press as handled to the ListView.
                return true;
            }
        });
        getFriendRequests();
    }
    /**
     * Starts an asynchronous GET and always returns null; the requests reach the adapter later
     * through onSuccess.
     */
    public User getFriendRequests(){

        YiClient.getDefaultClient(this).get(this, YiURL.friendRequests(),null, new SimpleJSONResponseHandler(this) {
        	   @Override
               public void onSuccess(JSONObject response) {
               		LogD("response"+response.toString());
               	List<Chat> data;
               	JSONArray mebers = response.optJSONArray("friend_requests"); 
                // A reply without the array leaves the current list unchanged.
                if (mebers == null) {
                    return;
                }
                Gson gson = new Gson();
                // The TypeToken tells Gson to build a List of Chat objects instead of generic
                // maps.
                data = (gson.fromJson(mebers.toString(), new TypeToken<List<Chat>>() {}.getType()));
                mAdapter.setData(data);
           	
               }
               @Override
               public void onFail(int code, String result) {
               	super.onFail(code, result);
               }
           });
		return null;
    }
}
