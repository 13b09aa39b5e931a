/*
 * Lists the bids placed on one demand and lets the user place a new one. startInstance stores the
 * demand id in a static field before launching. onCreate then builds the list, and getData loads
 * the bids for that id as demand_id. The buy menu action opens a number-input dialog, and a
 * non-empty entry is sent through YiClient.qiangdan. On success a toast is shown and getData
 * reloads the list. The inner adapter renders each bid's user, its points and a time label
 * relative to today.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.QiangDan;
import com.ixmenix.yijiaren.bean.qiangdanresponse;
import com.ixmenix.yijiaren.util.DialogUtils;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class QiangDanMainActivity extends BaseActivity {
	private qiangdanAdpater mAdpater;
	/**
	 * Static, so every instance shares it and only startInstance sets it; launching this activity
	 * any other way sends the last stored id, or null if none was stored.
	 */
	private static String id;

	public static void startInstance(Context mContext, String youqiuid) {
		// Stored before startActivity because getData, called from onCreate, reads it.
		id = youqiuid;
		Intent intent = new Intent(mContext, QiangDanMainActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView listView = (ListView) findViewById(R.id.list_view);
		mAdpater = new qiangdanAdpater(this);
		listView.setAdapter(mAdpater);
		getData();
	}

	public void getData() {
		RequestParams params = new RequestParams();
		params.put("demand_id", id);
		YiClient.getDefaultClient(getContext()).get(getContext(),
				YiURL.getotherqiangdan(), params,
				new SimpleJSONResponseHandler(getContext()) {

					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						qiangdanresponse res = gson.fromJson(
								response.toString(),
								qiangdanresponse.class);
						// The parsed demand_bid list replaces the adapter's data, so a reload
						// after a bid shows the full refreshed set.
						mAdpater.setData(res.demand_bid);
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_qiangdan, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_buy:
			changeStringProfile();
			break;
		default:
			break;
		}
		// Every menu item reports as handled, including ones the switch does not match.
		return true;
	}

	private void changeStringProfile() {
		DialogUtils.shownNmberInputDialog(this,
				"请输入抢单所投积分\n(积分不能小于5)", null, null, "确定",
				new DialogUtils.TextInputDialogListener() {
					@Override
					public void onFinish(final boolean ok, String result) {
						if (ok) {
							// An empty entry sends nothing and only dismisses the waiting dialog.
							if (result.equals("")) {
								waitingDialog.dismiss();
							} else {
								// The entered text is sent as is, together with the static demand
								// id.
								YiClient.qiangdan(
										getContext(),
										id,
										result,
										new SimpleJSONResponseHandler(
												getContext()) {
											@Override
											public void onSuccess(
													JSONObject response) {
												Toast.makeText(getContext(),
														"抢单成功", Toast.LENGTH_LONG)
														.show();
												getData();
											}
										});
							}
						}
					}
				});

	}

	class qiangdanAdpater extends BaseAdapter {
		private Context mContext;
		private List<QiangDan> mdate;

		public qiangdanAdpater(Context mcontext) {
			super();
			mContext = mcontext;
		}

		public void setData(List<QiangDan> mData) {
			mdate = mData;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mdate == null ? 0 : mdate.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null while no data is set; getCount is then 0, so the list asks for no
			// items.
			return mdate == null ? null : mdate.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.qiangdan_cell, null);
				holder.jobimg = (ImageView) convertView
						.findViewById(R.id.jobimg);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.type = (TextView) convertView.findViewById(R.id.type);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			QiangDan qd = (QiangDan) getItem(position);
			// Every bid needs a user, since its avatar, name and sign are read with no null check.
			ImageManager.displayAvatar(qd.user.avatar, holder.jobimg);
			holder.name.setText(qd.user.name);
			holder.content.setText(qd.user.sign);
			// bids from today show only the time, older ones only the date
			if (qd.updated_at.substring(0, 10).equals(getnowtime())) {
				((TextView) convertView.findViewById(R.id.time))
						.setText("今天" + qd.updated_at.substring(10, 16));
			} else {
				((TextView) convertView.findViewById(R.id.time))
						.setText(qd.updated_at.substring(0, 10));
			}
			holder.type.setText("所投积分:" + qd.cost_points);
			// Tagging after binding lets the recycled-view branch above find this holder.
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {
			ImageView jobimg;
			TextView name;
			TextView content;
			TextView type;
			TextView time;
		}

		/**
		 * Builds today's date as yyyy-MM-dd for comparison with the first 10 characters of
		 * updated_at. MONTH is zero-based, hence the +1, and %02d pads single digits, so the third
		 * month becomes "03".
		 */
		public String getnowtime() {
			Calendar c = Calendar.getInstance();
			String nian = c.get(Calendar.YEAR) + "";
			String yues = String.format("%02d", c.get(Calendar.MONTH) + 1);
			String rii = String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
			String Nowtime = nian + "-" + yues + "-" + rii;
			return Nowtime;
		}
	}
}
