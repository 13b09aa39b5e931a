/*
 * Lists the sub-categories of a fixed category as tags, and each tag launches SearchXueshuActivity
 * for the entry tapped. The flow runs from onCreateView, which stores the view and context, to
 * loaddata's asynchronous GET. The Gson-parsed reply is then handed to initChildViews, which
 * builds one TextView per entry inside the stored view.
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
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.SearchResult;
import com.ixmenix.yijiaren.bean.guanjian;
import com.ixmenix.yijiaren.home.SearchXueshuActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class XueShuFragment extends Fragment {

	private XCFlowLayout mFlowLayout;
	private View view;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_youqiu, container, false);
		context = getActivity();
		// Runs after both fields are set, since the response callback uses them.
		loaddata();
		return view;
	}

	public void loaddata() {
		RequestParams params = new RequestParams();
		params.put("category", "学术");
		YiClient.getDefaultClient(context).get(context,
				YiURL.getsearchString(), params,
				new SimpleJSONResponseHandler(context) {
					@Override
					public void onSuccess(JSONObject response) {

						Gson gson = new Gson();
						// The reply is mapped onto SearchResult, and only categories_subs feeds
						// the tag list.
						SearchResult res = gson.fromJson(response.toString(),
								SearchResult.class);

						List<guanjian> list = res.categories_subs;
						initChildViews(list);
					}

					@Override
					public void onFail(int code, String result) {
						// Failure goes to the base handler, and no tags are created.
						super.onFail(code, result);
					}
				});
	}

	private void initChildViews(List<guanjian> list) {

		mFlowLayout = (XCFlowLayout) view.findViewById(R.id.flowlayout);
		// The same params object is reused for every tag, so all tags share these margins in
		// pixels.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.leftMargin = 10;
		lp.rightMargin = 5;
		lp.topMargin = 20;
		lp.bottomMargin = 5;
		// one clickable tag per sub-category
		for (int i = 0; i < list.size(); i++) {
			TextView tv = new TextView(context);
			tv.setText(list.get(i).value.toString());
			// The tag mirrors the label, which gives the listener the entry value without
			// capturing the list.
			tv.setTag(list.get(i).value.toString());
			tv.setTextColor(context.getResources().getColor(R.color.black_normal_color));
			// Text size is in scaled pixels, and padding is in raw pixels.
			tv.setTextSize(15);
			tv.setPadding(5, 5, 5, 5);
			tv.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.shape));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String test = (String) v.getTag();

					Intent intent = new Intent(context,SearchXueshuActivity.class);
					// The selected sub-category travels to the next screen under the key "xueshu".
					intent.putExtra("xueshu", test);
					startActivity(intent);
				}
			});

			mFlowLayout.addView(tv, lp);
		}
	}
}
