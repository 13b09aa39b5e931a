/*
 * Fills a flow layout with tags for one search category. On view creation it requests the search
 * endpoint with a fixed category value, and Gson turns the JSON reply into a SearchResult. Each
 * entry of categories_subs becomes a clickable TextView. A tap starts SearchDontaiActivity with
 * that tag's text in the "dongtaitype" extra. The tags appear only after the asynchronous reply is
 * handled.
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
import com.ixmenix.yijiaren.home.SearchDontaiActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class DonTaiFragment extends Fragment {
	private View view;

	private XCFlowLayout mFlowLayout;
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_youqiu, container, false);
		// The context must be set before loaddata, because the handler, the TextViews and the
		// intents all take it.
		context = this.getActivity();
		// Runs after view is inflated, since initChildViews later looks up R.id.flowlayout through
		// that field.
		loaddata();
		return view;
	}

	public void loaddata() {
		RequestParams params = new RequestParams();
		params.put("category", "动态");
		YiClient.getDefaultClient(context).get(context, YiURL.getsearchString(),
				params, new SimpleJSONResponseHandler(context) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						SearchResult res = gson.fromJson(response.toString(),
								SearchResult.class);
						// One tag is built per guanjian, using its value. If the list is empty,
						// nothing is shown.
						List<guanjian> list = res.categories_subs;
						initChildViews(list);
					}

					@Override
					public void onFail(int code, String msg) {
						// Failures are left to the base handler, and the layout stays as it was.
						super.onFail(code, msg);
					}
				});
	}

	/**
	 * Adds views without clearing the layout first, so it extends any existing children.
	 */
	private void initChildViews(List<guanjian> list) {
		mFlowLayout = (XCFlowLayout) this.view.findViewById(R.id.flowlayout);
		int padding = 5;

		// A single params object is reused for all tags. Margins and padding are pixel values, not
		// dp.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 5;
		lp.topMargin = 20;
		lp.bottomMargin = 5;

		for (int i = 0; i < list.size(); i++) {
			TextView view = new TextView(context);
			view.setText(list.get(i).value.toString());
			// Storing the text as the view tag lets onClick recover it straight from the clicked
			// view.
			view.setTag(list.get(i).value.toString());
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
					Intent intent = new Intent(context,SearchDontaiActivity.class);
					intent.putExtra("dongtaitype", test);
					startActivity(intent);
				}
			});
			mFlowLayout.addView(view, lp);
		}
	}
}
