/*
 * Lists a meeting's members so the user can tick rows and delete them through the options menu.
 * startInstance puts the meeting id into the intent, and onCreate reads it before calling
 * reloadData. reloadData fetches the members, builds the adapter and attaches a click listener.
 * Each click keeps three things in step: the row's checkbox, the adapter's selection map, and the
 * checkNum and alist fields. The delete menu action sends whatever alist holds at that moment,
 * then closes the screen on success.
 */
package com.ixmenix.yijiaren.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Leaguer;
import com.ixmenix.yijiaren.bean.Members;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class DeletecommentActivity extends BaseActivity {

    /**
     * Key that startInstance uses to store the meeting id and that onCreate uses to read it back.
     */
    public static String EXTRA_MEETING_ID = "EXTRA_MEETING_ID";
    public ListView listview;

    public List<Leaguer> members;
    public DeleteCommentAdapter adapter;
    public String meetingId;
    /**
     * Holds the cb tag strings of the currently ticked rows and is sent unchanged to
     * delete_comment. Ticking adds a string, and unticking removes the first equal string.
     */
    public ArrayList alist = new ArrayList();


    public static void startInstance(Activity context, String meetingId) {
        Intent intent = new Intent(context, DeletecommentActivity.class);
        intent.putExtra(EXTRA_MEETING_ID, meetingId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackBtn();
        // Read before reloadData because the members request needs it. It is null if the screen
        // was started without the extra.
        meetingId = getIntent().getStringExtra(EXTRA_MEETING_ID);
        setContentView(R.layout.activity_meeting_addcomment);
        listview=(ListView)findViewById(R.id.addcomment_listview);
        reloadData();
    }

    protected void reloadData() {
        // Each successful reply replaces members and adapter with new objects.
        YiClient.boardroom_members(getContext(), meetingId, new SimpleJSONResponseHandler(getContext()) {

            @Override
            public void onSuccess(JSONObject response) {
                LogD(response.toString());
                Gson gson = new Gson();
                // Gson maps the whole reply onto Members, and only its members list is kept.
                members = gson.fromJson(response.toString(), Members.class).members;
                adapter = new DeleteCommentAdapter(members, getContext());
                listview.setAdapter(adapter);
                // The listener is installed after setAdapter, so adapter is already set when
                // clicks arrive.
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Relies on the row's tag being the adapter's ViewHolder. Its tv tag marks
                        // an admin row, and its cb tag carries the string collected in alist.
                        DeleteCommentAdapter.ViewHolder holder = (DeleteCommentAdapter.ViewHolder) view.getTag();
                        // Admin rows cannot be ticked. The user gets a toast and no state changes.
                        if (holder.tv.getTag().toString().equals("admin")) {
                            Toast.makeText(getContext(), "无法删除管理员", Toast.LENGTH_SHORT).show();
                        } else {
                            holder.cb.toggle();
                            // Stores the new checked state under the row position i in the
                            // adapter's selection map.
                            adapter.getIsSelected().put(i, holder.cb.isChecked());
                            if (holder.cb.isChecked()) {
                                // checkNum counts ticked rows. For example, ticking two rows and
                                // then unticking one leaves it at 1.
                                checkNum++;
                                alist.add(holder.cb.getTag().toString());
                            } else {
                                checkNum--;
                                alist.remove(holder.cb.getTag().toString());
                            }
                            dataChanged();
                        }
                    }

                    //当CHECKBOX改变时

                    private void dataChanged() {

                        // Redraws the visible rows so they reflect the updated selection map.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    /**
     * Number of rows currently ticked. It is changed only by the row click listener.
     */
    private int checkNum;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comment_delete, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){

            case R.id.action_comment_delete:

                // Sends the current alist, which is empty if nothing was ticked. On success a
                // toast is shown and the screen finishes. Failures go to the base handler.
                YiClient.delete_comment(this, meetingId, alist, new SimpleJSONResponseHandler(this) {
                            @Override
                            public void onSuccess(JSONObject response) {
                                Toast.makeText(DeletecommentActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        }
                );
                // Returning true marks the menu item as handled.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
