/*
 * Lists users near the current user and lets the user widen the search radius with a button.
 * getNearby sends the radius as a GET parameter to the nearby-user URL. On a text reply it parses
 * the users with Gson and replaces the adapter's rows. Tapping a row opens that user's profile.
 */
package com.ixmenix.yijiaren.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.UserSearchResponse;
import com.ixmenix.yijiaren.util.SimpleTextHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.yimai.UserAdapter;

public class NearbyActivity extends BaseActivity{

	UserAdapter userAdapter;
	/**
	 * Starts at 10 and only grows. onResume reuses the current value, so coming back to the screen
	 * repeats the widest search made so far.
	 */
	int radius=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby);
		enableBackBtn(true);
		ListView listView = (ListView) findViewById(R.id.list_view);
		Button again=(Button)findViewById(R.id.again);
		again.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Widen the search radius tenfold on each retry
				if(radius<=1000000){
				radius=radius*10;
				getNearby(radius);
				}else{
					Toast.makeText(getContext(), "超出最大范围", Toast.LENGTH_SHORT).show();
				}
			}});
		
		userAdapter = new UserAdapter(this);
		listView.setAdapter(userAdapter);
		listView.setOnItemClickListener(mItemClickListener);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {

			User user = (User) userAdapter.getItem(position);
			if (user != null) {
				FriendInfoActivity.startInstance(getContext(), user);
			}
		}
	};
	
	private void getNearby(int radiu) {
		RequestParams params = new RequestParams();
		params.put("radius", radiu);
		YiClient.getDefaultClient(this).get(this, YiURL.nearby_user(), params,
				new SimpleTextHandler(this, null,
						"获取附近好友失败") {
							@Override
							protected void onResponse(String response) {
								Gson gson = new Gson();
								UserSearchResponse res = gson.fromJson(response,
										UserSearchResponse.class);
								userAdapter.setData(res.users);
								
							}
						});		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first load happens here rather than in onCreate, so every return to the screen
		// fetches the list again.
		getNearby(radius);
	}

}
