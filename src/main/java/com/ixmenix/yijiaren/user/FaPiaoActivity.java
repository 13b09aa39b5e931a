/*
 * Shows an invoice screen whose first line is an HTML-formatted amount string and whose seventh
 * line is an HTML rules text.
 */
package com.ixmenix.yijiaren.user;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;

public class FaPiaoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fa_piao);
		showBackBtn();

		TextView textView = (TextView) findViewById(R.id.text_view_1);
		// The yuan_format_red resource is filled with the literal amount "99.9", then parsed as
		// HTML so its markup is rendered.
		textView.setText(Html.fromHtml(getString(R.string.yuan_format_red,
				"99.9")));

		TextView textView7 = (TextView) findViewById(R.id.text_view_7);
		textView7.setText(Html.fromHtml(getString(R.string.see_fapiao_guize)));
		textView7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

}
