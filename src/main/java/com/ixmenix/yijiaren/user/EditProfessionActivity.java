/*
 * Lets the user choose a profession: the screen starts with the text passed in under
 * ARG_PROFESSION, and the button loads industry names from the server and shows them in a list
 * dialog. Picking an entry replaces the shown text, and the confirm menu item returns that text as
 * the activity result. The fetched names are cached in mTexts, so the network is used only until
 * one non-empty list has arrived. mIsGetting blocks a second request while one is in flight, and
 * it is cleared in onComplete.
 */
package com.ixmenix.yijiaren.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.base.BaseListDialog;
import com.ixmenix.yijiaren.bean.Profession;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.SimpleHttpResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.ArrayList;

import org.apache.http.Header;

public class EditProfessionActivity extends BaseActivity {

	/**
	 * The input and result keys share the same value, so a caller reads the result under the key
	 * it used for the input.
	 */
	public static final String ARG_PROFESSION = "TEXT";

	public static final String RES_PROFESSION = "TEXT";

	private TextView mTextView;

	/**
	 * Stays null until a response with at least one profession arrives. After that, each button
	 * press shows the dialog from this array with no request.
	 */
	private String[] mTexts;

	/**
	 * Set before the request and reset in onComplete, so taps made while waiting do not start
	 * another request.
	 */
	private boolean mIsGetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_edit_profession);
		showBackBtn();
		mTextView = (TextView) findViewById(R.id.text);
		mTextView.setText(getIntent().getStringExtra(ARG_PROFESSION));
		findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getList();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_confirm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The confirm item returns whatever the text view holds, which is the original value if
		// nothing was picked.
		if (item.getItemId() == R.id.action_settings) {
			Intent data = new Intent();
			data.putExtra(RES_PROFESSION, mTextView.getText().toString());
			setResult(RESULT_OK, data);
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void getList() {
		if (mTexts == null) {
			if (!mIsGetting) {
				mIsGetting = true;
				HttpManager.getWithToken(this, YiURL.industries(),
						new SimpleHttpResponseHandler(this) {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								Gson gson = new Gson();
								ArrayList<Profession> list = gson
										.fromJson(
												Utils.getJsonArray(
														responseBody,
														"industries"),
												new TypeToken<ArrayList<Profession>>() {
												}.getType());
								// The cache is filled only from a non-empty list, each entry
								// taking that profession's text in server order.
								if (list != null && !list.isEmpty()) {
									mTexts = new String[list.size()];
									for (int i = 0; i < list.size(); i++) {
										mTexts[i] = list.get(i).text;
									}
								}
								showListDialog();
								super.onSuccess(statusCode, headers,
										responseBody);
							}

							@Override
							public void onComplete() {
								super.onComplete();
								mIsGetting = false;
							}
						});
			}
		} else {
			showListDialog();
		}

	}

	private void showListDialog() {
		BaseListDialog.getNew(this, "", mTexts,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// `which` indexes the same mTexts array that was passed to the dialog, so
						// the row and the text match.
						mTextView.setText(mTexts[which]);
					}
				}).show(getSupportFragmentManager(), null);
	}
}
