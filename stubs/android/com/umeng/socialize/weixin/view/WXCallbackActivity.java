// Stand-in for the UMeng share SDK 4.x (com.umeng.socialize), which no registry serves: the screen WeChat opens to answer a share or sign-in.
// WeChat never answers here, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
