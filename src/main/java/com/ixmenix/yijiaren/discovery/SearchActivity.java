package com.ixmenix.yijiaren.discovery;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.UserSearchResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.ToastUtils;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.yimai.UserAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Searches users by name, phone, label or company. The keyboard's search key sends the typed
 * text; the matches, without the logged-in user, fill the list and a row opens that user.
 */
public class SearchActivity extends BaseActivity {
	private EditText mEditText;
	private UserAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_search);
		showBackBtn();
		mEditText = (EditText) findViewById(R.id.edittext);
		ListView listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new UserAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				User user = (User) mAdapter.getItem(i);
				FriendInfoActivity.startInstance(getContext(), user);
			}
		});
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	private void search() {
		String key = mEditText.getText().toString().trim();
		// Blank input sends nothing.
		if (key.equals("")) {
			return;
		}
		final User user = Login.getLoginUser();
		waitingDialog.show();
		YiClient.search_user(getContext(), key, new SimpleJSONResponseHandler(getContext()) {
			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				UserSearchResponse res = gson.fromJson(response.toString(), UserSearchResponse.class);
				List<User> users = res.users;
				// 从结果中去掉当前登录用户
				for (int i = users.size() - 1; i >= 0; i--) {
					if (users.get(i).id.equals(user.id)) {
						users.remove(i);
					}
				}
				mAdapter.setData(users);
				if (users.size() == 0) {
					ToastUtils.showMessageShort(getContext(), R.string.no_matching_user);
				}
			}

			@Override
			public void onFinish() {
				waitingDialog.dismiss();
			}

			@Override
			public void onFail(int code, String result) {
				super.onFail(code, result);
			}
		});
	}
}
