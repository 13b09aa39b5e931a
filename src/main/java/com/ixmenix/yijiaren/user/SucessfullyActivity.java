/*
 * Shows the tixian_money layout with a back button; the finsh click handler opens
 * MyQianBaoActivity, then calls finish() on whatever getContext() returns.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;

public class SucessfullyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_money);
		showBackBtn();
	}
	
	public void finsh(View v) {
		startActivity(new Intent(getContext(),MyQianBaoActivity.class));
		getContext().finish();
	}

}
