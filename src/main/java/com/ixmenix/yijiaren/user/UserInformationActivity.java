/*
 * Shows the logged-in user's profile as an avatar header above a list filled by
 * UserinformationAdpater. onCreate adds the header, then getUserInfo fetches the user by id from
 * the server. Only when that request succeeds is the response parsed into mUser, the avatar loaded
 * and the adapter given its data and attached. Until then mUser stays null, which RenZhen checks
 * before opening MyrenzhenActivity with a few profile fields, while the options menu item opens
 * UserInfoNewActivity.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.util.ImageManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class UserInformationActivity extends BaseActivity {
	public static final int REQUSET = 1;
	private ListView listView;
	private View mHeader, mFoot;
	private User mUser;
	private UserinformationAdpater mAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_new);
		showBackBtn();
		listView = (ListView) findViewById(R.id.list_view);
		mHeader = getLayoutInflater().inflate(R.layout.user_info_header2,
				listView, false);
		// The header is added before any adapter is set, which older ListView versions require.
		listView.addHeaderView(mHeader);
		
		
		
		getUserInfo();
		
		
	}
	
	private void getUserInfo(){
		// Without a logged-in user a toast is shown and nothing is loaded, so the list stays
		// empty.
		User user = Login.getLoginUser();
		if (user==null) {
			Toast.makeText(getContext(), "user\u03aanull", Toast.LENGTH_LONG).show();
		}else{
			mAdapter = new UserinformationAdpater(this);
			YiClient.getDefaultClient(this).get(this, YiURL.userInfo(user.id), new SimpleJSONResponseHandler(this) {
				@Override
				public void onSuccess(JSONObject data) {
					Gson gson = new Gson();
					// Gson maps the response JSON onto User fields. The adapter is attached only
					// after setData, so getView never reads a null user.
					mUser=gson.fromJson(data.toString(), User.class);
					loadUserHeader(mUser.avatar);
					mAdapter.setData(mUser);
					listView.setAdapter(mAdapter);
				}
			});

		}
		
		}
	
	 
	
	public void RenZhen(View whatever) {
		// Ignored until the profile request has succeeded.
		if (mUser == null) {
			return;
		}
		Intent intent = new Intent(getContext(), MyrenzhenActivity.class);

		intent.putExtra("user_avar",mUser.avatar);
		intent.putExtra("user_name",mUser.uName);
		intent.putExtra("user_hangye",mUser.hangye);
		intent.putExtra("user_qianming",mUser.qianming);
		startActivity(intent);
	}

	/**
	 * Loads the avatar into the header view through ImageManager; mHeader must already be
	 * inflated.
	 */
	public void loadUserHeader(String url) {
        ImageView avatar = (ImageView) mHeader.findViewById(R.id.MyImage);
        ImageManager.displayAvatar(url, avatar);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user_info, menu);
	
		return true;
	}
	

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_settings does anything, but true is returned for every item.
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent intent=new Intent(getContext(),UserInfoNewActivity.class);
			startActivity(intent);
			
			break;
		}
		return true;
	}

}
