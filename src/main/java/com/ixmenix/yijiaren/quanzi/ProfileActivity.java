package com.ixmenix.yijiaren.quanzi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;

/**
 * The logged-in user's profile. It opens the profile screen the app uses for every user and
 * closes itself, so Back returns to the caller.
 */
public class ProfileActivity extends BaseActivity {

	public static void startInstance(Context context) {
		Intent intent = new Intent(context, ProfileActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For the logged-in user this starts FriendInfoActivity at once, without a request.
		FriendInfoActivity.startInstance(this, Login.getLoginUser());
		finish();
	}
}
