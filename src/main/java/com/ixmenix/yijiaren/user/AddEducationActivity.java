/*
 * Lists the logged-in user's education entries and lets the user add or edit them on other
 * screens. The list is filled by fetching the user profile and passing its edus to
 * EducationAdpater. Tapping a row opens BianjiEducationActivity with that entry's fields, and the
 * add menu item opens ChangeEducationActivity. Their results return through onActivityResult,
 * which sends an add or change request and fetches the profile again on success. The custom back
 * button also fetches the profile, then returns the fresh edus list as this screen's result before
 * finishing.
 */
package com.ixmenix.yijiaren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Edu;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddEducationActivity extends BaseActivity {
	/**
	 * Extra key under which the refreshed edus list is returned to the caller.
	 */
	public static final String KEY_MyEDu = "KEY_MyEDu";
	/**
	 * Request code for the add screen. The row-click path starts the edit screen with the literal
	 * 3, which equals REQUSET2.
	 */
	public static final int REQUSET1 = 2;
	public static final int REQUSET2 = 3;
	/**
	 * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
	 */
	private static Activity activity = null;
	/**
	 * Entries from the latest profile fetch. The list is replaced on each successful fetch,
	 * indexed by row position on clicks and null until the first fetch returns.
	 */
	private List<Edu> edus;

	private EducationAdpater mAdpater;

	/**
	 * Returns the live instance, or null when none exists.
	 */
	public static Activity Instance() {
		return activity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both result branches read the same extras, and the edit branch also reads the entry id.
		if (requestCode == REQUSET1 && resultCode == RESULT_OK) {
			String mschool = data.getStringExtra("KEY_Myedu");
			String mzhuanye = data.getStringExtra("KEY_Myzhuanye");
			String mxueli = data.getStringExtra("KEY_Myxueli");
			String time1 = data.getStringExtra("KEY_Mytime1");
			String time2 = data.getStringExtra("KEY_Mytime2");
			updateEdu(mschool, mzhuanye, mxueli, time1, time2);
		}

		if (requestCode == REQUSET2 && resultCode == RESULT_OK) {
			String mid = data.getStringExtra("KEY_Myid");
			String mschool = data.getStringExtra("KEY_Myedu");
			String mzhuanye = data.getStringExtra("KEY_Myzhuanye");
			String mxueli = data.getStringExtra("KEY_Myxueli");
			String time1 = data.getStringExtra("KEY_Mytime1");
			String time2 = data.getStringExtra("KEY_Mytime2");

			changeEdu(mid, mschool, mzhuanye, mxueli, time1, time2);
		}

		// A result code of 1 from the edit screen carries no data and only refreshes the list.
		if (requestCode == REQUSET2 && resultCode == 1) {
			getUserInfo();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);

		enableBackBtn(true);
		ListView listView = (ListView) findViewById(R.id.list_view);

		mAdpater = new EducationAdpater(this);
		listView.setAdapter(mAdpater);
		getUserInfo();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// 跳转到修改或删除页面
				Intent i = new Intent(getContext(), BianjiEducationActivity.class);

				// Passes the entry's fields under the keys the edit screen reads. The start date
				// is cut to its first 7 characters, so a value shaped YYYY-MM-DD becomes YYYY-MM.
				i.putExtra("id", edus.get(position).id);

				i.putExtra("school_name", edus.get(position).text);
				i.putExtra("zhuanye", edus.get(position).xibie);
				i.putExtra("xueli", edus.get(position).degree);
				i.putExtra("star_time", edus.get(position).start_at.substring(0, 7));
				// An end value that begins with the open-ended marker string is passed unchanged,
				// because it has no year-month part to cut.
				if (!edus.get(position).end_at.substring(0, 2).equals("至今")) {
					i.putExtra("end_time", edus.get(position).end_at.substring(0, 7));
				} else {
					i.putExtra("end_time", edus.get(position).end_at);
				}

				startActivityForResult(i, 3);

			}
		});
		// Registered at the end of onCreate, so Instance() exposes this screen only after setup
		// has run.
		activity = this;
		setTitle("教育经历");
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this instance, so a newer
		// instance registered in the meantime is kept.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/**
	 * Replaces the base back button with a custom action-bar layout. Its back control does not
	 * simply finish; it fetches the profile and returns it as the result.
	 */
	@Override
	protected void enableBackBtn(boolean enable) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && enable) {
			mIsBackBtnEnabled = true;
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.action_bar);

			TextView tv=(TextView) actionBar.getCustomView().findViewById( R.id.app_title );
            tv.setText(getTitle());
            ImageButton backButton=(ImageButton) actionBar.getCustomView().findViewById( R.id.back_button );
            backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getUserInfo2();
				}
			});
		}
	}

	/**
	 * Runs the same fetch as getUserInfo, but on success packs edus into the result intent and
	 * finishes. The cast to ArrayList relies on Gson building List fields as ArrayList, which is
	 * its default. If the user id is null or the request fails, the screen stays open.
	 */
	private void getUserInfo2() {
		User user = Login.getLoginUser();
		// No request is sent without a logged-in user id.
		if (user.id != null) {
			YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id),
					new SimpleJSONResponseHandler(this) {

						@Override
						public void onSuccess(JSONObject response) {
							Gson gson = new Gson();
							User mUser = gson.fromJson(response.toString(), User.class);
							edus = mUser.edus;
							Intent i = new Intent();
							i.putParcelableArrayListExtra(KEY_MyEDu, (ArrayList<Edu>) edus);
							AddEducationActivity.this.setResult(RESULT_OK, i);
							AddEducationActivity.this.finish();
						}

						@Override
						public void onFail(int code, String result) {
							super.onFail(code, result);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}

	private void getUserInfo() {
		User user = Login.getLoginUser();
		if (user.id != null) {
			YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id),
					new SimpleJSONResponseHandler(this) {

						@Override
						public void onSuccess(JSONObject response) {
							Gson gson = new Gson();
							User mUser = gson.fromJson(response.toString(), User.class);
							edus = mUser.edus;
							// Passes the new list to the adapter; only a successful fetch updates
							// the rows.
							mAdpater.setData(edus);
						};

						@Override
						public void onFail(int code, String result) {
							super.onFail(code, result);
						}

						public void onFinish() {
							super.onFinish();
						}

					});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_compose, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add:
			Intent intent = new Intent(getContext(), ChangeEducationActivity.class);
			startActivityForResult(intent, REQUSET1);
			break;
		default:

			break;

		}

		// Every menu item is reported as handled, including items this switch ignores.
		return true;
	}

	/**
	 * Sends a new entry. Each date gets a day appended, so a YYYY-MM value is sent as YYYY-MM-01,
	 * except the open-ended end marker, which is sent as is. Success fetches the list again;
	 * failure shows the server's message.
	 */
	public void updateEdu(String school, String zhuanye, String xueli, String star, String end) {
		YiClient.addeduinfo(this, school, zhuanye, xueli, star + "-01",
				end.equals("至今") ? end : end + "-01", new SimpleJSONResponseHandler(this) {

					@Override
					public void onSuccess(JSONObject response) {
						Toast.makeText(getContext(), "添加成功", Toast.LENGTH_LONG).show();
						getUserInfo();

					}

					@Override
					public void onFail(int code, String result) {
						super.onFail(code, result);
						Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
					}
				});

	}

	/**
	 * Handles dates the same way as updateEdu but updates the entry with the given id. On failure
	 * it shows a fixed message instead of the server's text.
	 */
	public void changeEdu(String id, String school, String zhuanye, String xueli, String star, String end) {
		YiClient.changeduinfo(this, id, school, zhuanye, xueli, star + "-01",
				end.equals("至今") ? end : end + "-01", new SimpleJSONResponseHandler(this) {

					@Override
					public void onSuccess(JSONObject response) {
						Toast.makeText(getContext(), "修改成功", Toast.LENGTH_LONG).show();
						getUserInfo();
					}

					@Override
					public void onFail(int code, String result) {
						super.onFail(code, result);
						Toast.makeText(getContext(), "修改失败", Toast.LENGTH_LONG).show();
					}
				});

	}

}
