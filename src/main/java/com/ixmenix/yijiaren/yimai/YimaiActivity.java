/*
 * Shows the friends screen: a list with four action rows and an "all friends" label above the
 * friend entries, kept current by reloading the friend list from the server on every resume. The
 * click listener maps list positions to screens, so its position constants depend on the order in
 * which headers are added in onCreate and initHeadView. A one-time user-info request in onCreate
 * turns on the red dot on the new-friend row when pending requests exist. Opening the new-friend
 * screen hides the dot again. The dot is also exposed through a static field while this activity
 * is alive.
 */
package com.ixmenix.yijiaren.yimai;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.PullToRefreshActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Friend;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.discovery.SearchActivity;
import com.ixmenix.yijiaren.meeting.UserListAdapter;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.SimpleHttpResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.OrderView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class YimaiActivity extends PullToRefreshActivity {
	// The new-friend dot, hidden by NewFriendRequestAdapter when a request is accepted.
	public static ImageView imageView1;
	/**
	 * Header rows inflated once in initHeadView; they must stay in the list for the click
	 * positions to stay valid.
	 */
	private View mHeadAddFriend;
	private View mHeadNewFriend;
	private View mHeadSerchFriend;
	private View mHeadPhoneContacts;

	private View fujinderen;
	private ListView mListView;
	private UserListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		mListView = (ListView) findViewById(R.id.list_view);
		// The four action headers go in before the label header, giving them positions 0 to 3 and
		// the label position 4.
		initHeadView();
		OrderView orderView = new OrderView(this);
		orderView.setInfoText("所有好友");
		orderView.setOrderText("");
		mListView.addHeaderView(orderView);

		mAdapter = new UserListAdapter(this);
		// Headers are all added before the adapter is set, so friend rows start right after them
		// at position 5.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mItemClickListener);

		fetchNewFriendCount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so friends added or accepted elsewhere show up
		// without a manual refresh.
		reloadData();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points at this activity's dot, so the dot
		// of a newer instance is left alone.
		if (imageView1 == mHeadNewFriend.findViewById(R.id.red_dot)) {
			imageView1 = null;
		}
		super.onDestroy();
	}

	public void searchfriend(View v) {
		Intent intent = new Intent(getContext(), SearchActivity.class);
		startActivity(intent);
	}

	private void initHeadView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// item. 搜索好友.
		mHeadSerchFriend = inflater.inflate(R.layout.yimai_serchfriend, mListView, false);

		// item. 添加好友.
		mHeadAddFriend = inflater.inflate(R.layout.list_view_cell_icon_text, mListView, false);
		// item. 新的好友.
		mHeadNewFriend = inflater.inflate(R.layout.list_view_cell_icon_text, mListView, false);
		// item. 手机通讯录
		mHeadPhoneContacts = inflater.inflate(R.layout.list_view_cell_icon_text, mListView, false);

		mListView.addHeaderView(mHeadSerchFriend);
		mListView.addHeaderView(mHeadAddFriend);
		mListView.addHeaderView(mHeadNewFriend);
		mListView.addHeaderView(mHeadPhoneContacts);
		// set data

		((ImageView) mHeadAddFriend.findViewById(R.id.icon)).setImageResource(R.drawable.icon_add_friend);
		((TextView) mHeadAddFriend.findViewById(R.id.text)).setText(R.string.add_friend);

		((ImageView) mHeadNewFriend.findViewById(R.id.icon)).setImageResource(R.drawable.icon_new_friend);

		((TextView) mHeadNewFriend.findViewById(R.id.text)).setText("新的好友");
		// Published statically so other classes can hide this dot; onDestroy drops the reference.
		imageView1 = (ImageView) mHeadNewFriend.findViewById(R.id.red_dot);

		((ImageView) mHeadPhoneContacts.findViewById(R.id.icon)).setImageResource(R.drawable.icon_phone_contacts);

		((TextView) mHeadPhoneContacts.findViewById(R.id.text)).setText("手机通讯录");

	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		// These values must match the order of the addHeaderView calls in onCreate and
		// initHeadView.
		static final int PosSearchFriend = 0;
		static final int PosAddFriend = 1;
		static final int PosNewFriend = 2;
        static final int PosPhoneContact = 3;

		// position of the "所有好友" header; friends follow after it
		static final int BuildInButtons = 4;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case PosSearchFriend:
				searchfriend(view);
				break;
			case PosAddFriend:
				startActivityForResult(new Intent(getContext(), AddFriendActivity.class), 0);
				break;
			case PosNewFriend:
				// Clears the dot as soon as the user opens the request list; fetchNewFriendCount
				// only ever makes it visible.
				mHeadNewFriend.findViewById(R.id.red_dot).setVisibility(View.INVISIBLE);
				startActivity(new Intent(getContext(), NewFriendRequestActivity.class));
				break;
            case PosPhoneContact:
                Intent intent = new Intent(getContext(), PhoneContactActivity.class);
                startActivity(intent);
                break;
			// The "all friends" label row has no action.
			case BuildInButtons:
				break;
			default:
				// Subtracts the four action rows and the label row, so position 5 maps to adapter
				// item 0 and position 7 to item 2.
				User u = (User) mAdapter.getItem(position - BuildInButtons - 1);
				intent = new Intent(getContext(), FriendInfoActivity.class);
				intent.putExtra(FriendInfoActivity.ExtraUserId, u.id);
				startActivity(intent);
				break;
			}

		}
	};

	
	@Override
	protected void reloadData() {
		HttpManager.get(this, YiURL.friends(), HttpManager.getTokenHeaders(this), null,
				new SimpleHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Gson gson = new Gson();
						String json = new String(responseBody);
						JsonArray jsonArray = Utils.getJsonArray(json, "friends");
						// Reads the "friends" array from the response into User objects, then
						// replaces the adapter's whole list with it.
						List<User> data =gson.fromJson(jsonArray, new TypeToken<ArrayList<User>>(){}.getType());

						mAdapter.setData(data);
					}
				});

	}

	/**
	 * For each friend in the given list, copies that friend's unread message count from the chat
	 * SDK conversation into the friend, then returns the same list.
	 */
	private class FetchUnreadCountTask extends AsyncTask<List<Friend>, Void, List<Friend>> {

		@SafeVarargs
		@Override
		protected final List<Friend> doInBackground(List<Friend>... params) {
			for (Friend friend : params[0]) {
                EMConversation conversation = EMChatManager.getInstance().getConversation(friend.id);
                // Looks up the conversation by the friend's id, so the chat ids have to equal the
                // friend ids.
                friend.unReadCount = conversation.getUnreadMsgCount();
			}
			return params[0];
		}
	}

	// 请求列表有没有未处理的好友请求
	private void fetchNewFriendCount() {
		// Requests the logged-in user's own info, which carries the count of received friend
		// requests.
		HttpManager
				.getWithToken(this, YiURL.userInfo(Login.getLoginUser().id),
						new SimpleHttpResponseHandler(this) {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers, responseBody);
								JsonObject o = Utils.toJsonObject(responseBody);

								// Leaves the dot as it was when the field is missing or the count
								// is zero; a count of 3, for example, makes it visible.
								if (o.has("received_friend_requests_count")) {
									int count = o.get("received_friend_requests_count").getAsInt();
									if (count > 0) {
										mHeadNewFriend.findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
									}
								}
							}
						});
	}
}
