/*
 * Screen for writing a new text post. While typing, a counter shows how many characters are left
 * under the quanzi_news_length resource. Publishing trims the text, rejects empty input with a
 * toast, sends the rest through YiClient.create_activity and closes the screen on success.
 */
package com.ixmenix.yijiaren.quanzi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.TextWatcherAdapter;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class PublishNewsActivity extends BaseActivity {
	private TextView mLengthTextView;
	private EditText edit_text_content;
	private int mMaxLength;
	
	public static void startInstance(Context context) {
		Intent intent = new Intent(context, PublishNewsActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_news);
		showBackBtn();
		initViews();
	}
	
	// 初始化界面控件
	void initViews() {
		// Read once here. The counter below subtracts the current length from it.
		mMaxLength = getResources().getInteger(R.integer.quanzi_news_length);

		this.edit_text_content = (EditText) findViewById(R.id.edit_text_content);
		mLengthTextView = (TextView) findViewById(R.id.text_num);

		// 监听文本框中的文字字数，改变剩余可写字数
		this.edit_text_content.addTextChangedListener(new TextWatcherAdapter() {
			public void afterTextChanged(Editable s) {
				int length = s.length();
				// The remaining count is the limit minus the length, with no clamping. For
				// example, a limit of 100 with 30 characters typed shows 70, and typing past the
				// limit shows a negative number. The label only updates after the first edit.
				mLengthTextView.setText("（还剩" + (mMaxLength - length) + "个字）");
			}
		});
	}
	
	// 点击上传
	public void onClickPublish(View v) {
		// Whitespace-only input trims to length 0 and gets a toast without a request.
		String content = edit_text_content.getText().toString().trim();
		if (content.length() == 0) {
			showShortToast("请输入内容");
		} else {
			waitingDialog.show();
			YiClient.create_activity(getContext(), content,
					new SimpleJSONResponseHandler(getContext()) {

						@Override
						public void onSuccess(JSONObject response) {
							// The screen closes only on success. The waiting dialog is dismissed
							// in onFinish either way.
							PublishNewsActivity.this.finish();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							waitingDialog.dismiss();
						}
					});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_publish_news, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
