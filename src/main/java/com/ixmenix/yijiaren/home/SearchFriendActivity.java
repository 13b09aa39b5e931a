/*
 * Searches users by the "type" extra, removes the logged-in user from the results and lists the
 * rest, opening a user's profile on tap. Loadfriend calls YiClient.search_user, keeps the filtered
 * list in muser and gives it to the adapter, so a row position indexes muser.
 */
package com.ixmenix.yijiaren.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.UserSearchResponse;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.yimai.UserAdapter;

import java.util.List;

import org.json.JSONObject;

public class SearchFriendActivity extends BaseActivity {
    private UserAdapter adapter;
private String type;
	private List<User> muser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new UserAdapter(this);
		listView.setAdapter(adapter);
		type = getIntent().getStringExtra("type");
        Loadfriend();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// muser is the list handed to the adapter, so i matches the tapped row.
				FriendInfoActivity.startInstance(getContext(), muser.get(i));
			}
		});
	}
	public void Loadfriend(){
		// Read once before the request; its id is compared against each result, so a logged-in
		// user must exist.
		final User user = Login.getLoginUser();
		YiClient.search_user(getContext(), type, new SimpleJSONResponseHandler(getContext()) {
			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				UserSearchResponse res = gson.fromJson(response.toString(),
						UserSearchResponse.class);


				muser=res.users;
				// 从结果中去掉当前登录用户
				for(int i=0;i<muser.size();i++){
					// Ids are compared with equals, so a match needs equal values, not the same
					// object.
					if(muser.get(i).id.equals(user.id)){
						muser.remove(i);
					}
				}
				adapter.setData(muser);

			}

			@Override
			public void onFinish() {
				// Closes the waiting dialog when the search ends.
				waitingDialog.dismiss();
			}

			@Override
			public void onFail(int code, String result) {
				super.onFail(code, result);
			}
		});
	}
}
