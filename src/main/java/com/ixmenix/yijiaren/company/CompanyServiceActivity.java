package com.ixmenix.yijiaren.company;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;

/**
 * Static screen built from activity_company_service, with a back button and the
 * menu_company_service action items.
 */
public class CompanyServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_service);
		enableBackBtn(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_company_service, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}
}
