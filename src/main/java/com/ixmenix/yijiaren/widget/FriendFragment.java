/*
 * Shows the logged-in user's own profile details as tappable tags. It fetches the profile by user
 * id and parses it with Gson into mUser. It collects the non-empty city, hometown, hangye and
 * birth values, then the text of every xingqu and edus entry, into the shared list. When the
 * request finishes, it rebuilds the flow layout from that list. Tapping a tag opens
 * SearchFriendActivity with the tag text in the "type" extra.
 */
package com.ixmenix.yijiaren.widget;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.home.SearchFriendActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendFragment extends Fragment {
	private XCFlowLayout mFlowLayout;
	private View view;
	private Context context;
	private User mUser;
	/**
	 * This list lives across requests. onSuccess clears it before refilling, and onFinish renders
	 * it.
	 */
	private List<String> list = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_youqiu, container, false);
		context = this.getActivity();
		getUserInfo();
		return view;

	}

	private void getUserInfo() {
		User user = Login.getLoginUser();
		// The request path is built from the id of the user returned by Login.getLoginUser.
		YiClient.getDefaultClient(context).get(context, YiURL.userInfo(user.id),
				new SimpleJSONResponseHandler(context) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						mUser = gson.fromJson(response.toString(), User.class);
						list.clear();
						// Empty strings are skipped. The order of these checks sets the tag order.
						// For example, a city of "A", an empty hometown, hangye "B", an empty
						// birth and one xingqu "C" give the tags A, B, C.
						if (!mUser.city.equals("")) {
							list.add(mUser.city);
						}
						if (!mUser.hometown.equals("")) {
							list.add(mUser.hometown);
						}
						if (!mUser.hangye.equals("")) {
							list.add(mUser.hangye);
						}
						if (!mUser.birth.equals("")) {
							list.add(mUser.birth);
						}
						// Each interest adds its text as one tag, after the four single fields.
						if (mUser.xingqu.size() > 0) {
							for (int i = 0; i < mUser.xingqu.size(); i++) {
								list.add(mUser.xingqu.get(i).text);
							}
						}
						// Education entries come last, one tag each.
						if (mUser.edus.size() > 0) {
							for (int i = 0; i < mUser.edus.size(); i++) {
								list.add(mUser.edus.get(i).text);
							}
						}

					}
					// Views are built here instead of in onSuccess, so whatever the list holds
					// when the handler finishes gets rendered.
					@Override
					public void onFinish() {
						initChildViews(list);
						super.onFinish();
					}
				});
	}

	/**
	 * Works on a raw List and shows each element's toString, so plain strings display as they are.
	 */
	private void initChildViews(List list) {

		mFlowLayout = (XCFlowLayout) this.view.findViewById(R.id.flowlayout);
		// Clearing first means a repeated load replaces the tags instead of adding a second copy.
		mFlowLayout.removeAllViews();
		int padding = 5;

		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 5;
		lp.topMargin = 20;
		lp.bottomMargin = 5;
		for (int i = 0; i < list.size(); i++) {
			TextView view = new TextView(context);
			view.setText(list.get(i).toString());
			// The tag carries the same string as the text, and onClick reads it back to fill the
			// intent extra.
			view.setTag(list.get(i).toString());
			view.setTextColor(context.getResources().getColor(
					R.color.black_normal_color));
			view.setTextSize(15);
			view.setPadding(padding, padding, padding, padding);
			view.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.shape));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String test = (String) v.getTag();
					Intent intent = new Intent(context,SearchFriendActivity.class);
					intent.putExtra("type", test);
					startActivity(intent);
				}
			});
			mFlowLayout.addView(view, lp);
		}
	}
}
