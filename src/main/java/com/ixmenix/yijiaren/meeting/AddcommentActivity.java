/*
 * Lets the user tick friends from a server list and send the ticked ones to a meeting through
 * YiClient.add_comment. reloadData fetches the friends list, builds the adapter and installs a row
 * click handler. The handler toggles each row's checkbox and adds or removes that checkbox's tag
 * string in alist. alist is the state shared with onOptionsItemSelected: the menu action sends its
 * current contents together with the meeting id taken from the starting intent.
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
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.SimpleHttpResponseHandler;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddcommentActivity extends BaseActivity {
	/**
	 * Intent extra key used by startInstance and read back in onCreate.
	 */
	public static String EXTRA_MEETING_ID = "EXTRA_MEETING_ID";
	public String meetingId;
	public ListView listview;
	public AddCommentAdapter adapter;
	/**
	 * Raw list of tag strings from the checkboxes that are currently ticked; it is sent as is by
	 * the add action.
	 */
	public ArrayList alist = new ArrayList();
	private int checkNum;

	public static void startInstance(Activity context, String meetingId) {
		Intent intent = new Intent(context, AddcommentActivity.class);
		intent.putExtra(EXTRA_MEETING_ID, meetingId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showBackBtn();
		// Null when the activity was started without this extra.
		meetingId = getIntent().getStringExtra(EXTRA_MEETING_ID);
		setContentView(R.layout.activity_meeting_addcomment);

		listview = (ListView) findViewById(R.id.addcomment_listview);
		reloadData();

	}

	/**
	 * Sends a GET to the friends URL with token headers and no parameters. It parses the "friends"
	 * array into User objects with Gson and a TypeToken, then sets a new adapter. The click
	 * listener is attached only after the data arrives, so taps do nothing before that.
	 */
	protected void reloadData() {
		HttpManager.get(this, YiURL.friends(), HttpManager.getTokenHeaders(this), null,
				new SimpleHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Gson gson = new Gson();
						JsonArray jsonArray = Utils.getJsonArray(new String(responseBody), "friends");
						List<User> data;
						data = gson.fromJson(jsonArray,
								new TypeToken<ArrayList<User>>() {
								}.getType());
						adapter = new AddCommentAdapter((List<User>) data,
								getContext());
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Relies on the adapter having stored a ViewHolder as each row
								// view's tag.
								AddCommentAdapter.ViewHolder vHollder = (AddCommentAdapter.ViewHolder) view.getTag();//得到ViewHolder
								vHollder.cb.toggle();  //切换CheckBox的选中状态
								// Records the new state by row position in the map returned by the
								// static AddCommentAdapter.getIsSelected().
								AddCommentAdapter.getIsSelected().put(position, vHollder.cb.isChecked());  //记录选中状态

								if (vHollder.cb.isChecked() == true) {
									checkNum++;  //用来记录选中的条目数量
									// The checkbox tag, set by the adapter, is stored as a string.
									// For example, tag 42 ticked gives ["42"], and ticking it off
									// again removes the first "42".
									alist.add(vHollder.cb.getTag().toString());
								} else {
									checkNum--;   //数量减1
									alist.remove(vHollder.cb.getTag().toString());
								}
								// Redraws the rows so their checkboxes match the recorded
								// selection.
								dataChanged();
							}

							private void dataChanged() {
								// 通知listView刷新
								adapter.notifyDataSetChanged();
							}
						});
					}
				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_comment_add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch(item.getItemId()) {
			case R.id.action_comment_add:
				// Sends alist as it stands, which may be empty. On success it shows a toast and
				// finishes; failures are left to SimpleJSONResponseHandler.
				YiClient.add_comment(this, meetingId, alist, new SimpleJSONResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						Toast.makeText(AddcommentActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
				// Returning true marks the menu item as handled.
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}


}
