package com.ixmenix.yijiaren.yimai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;

import java.util.List;

/**
 * Shows the users a search found. Tapping a row opens FriendInfoActivity for that user.
 */
public class SearchresultActivity extends BaseActivity {
	/**
	 * The results travel in a static field, not in the intent: User's hobby, education and career
	 * lists are not serializable. startInstance sets it before the screen starts.
	 */
	private static List<User> users;
	private UserAdapter adapter;

	public static void startInstance(Context context, List<User> result) {
		users = result;
		Intent intent = new Intent(context, SearchresultActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		showBackBtn();
		ListView listView = (ListView) findViewById(R.id.list_view);
		adapter = new UserAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(users);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				User user = (User) adapter.getItem(i);
				FriendInfoActivity.startInstance(getContext(), user);
			}
		});
	}
}
