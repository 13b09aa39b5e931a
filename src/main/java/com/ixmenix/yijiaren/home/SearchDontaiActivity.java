/*
 * Shows posts matching the "dongtaitype" extra, fetched once on creation, and sends taps on a
 * post's like or comment button to that post's details screen. Loaddongtai posts the query to the
 * search endpoint and passes the returned activities to PostAdapter. openPost later looks up the
 * post in that adapter by row position.
 */
package com.ixmenix.yijiaren.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ActivityResponse;
import com.ixmenix.yijiaren.bean.Post;
import com.ixmenix.yijiaren.quanzi.PostAdapter;
import com.ixmenix.yijiaren.quanzi.PostDetailsActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class SearchDontaiActivity extends BaseActivity {
	private PostAdapter madpater;
	private String dongtaitype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView listView = (ListView) findViewById(R.id.list_view);
		madpater = new PostAdapter(this, this);
		listView.setAdapter(madpater);
		dongtaitype=getIntent().getStringExtra("dongtaitype");

		Loaddongtai();
	}
	public void Loaddongtai(){
		// onFinish dismisses this dialog whether the request succeeds or not.
		waitingDialog.show();
		RequestParams params = new RequestParams();
		params.put("q", dongtaitype);
		YiClient.getDefaultClient(getContext())
				.post(getContext(),
						YiURL.searchdontai(),
						params, new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						ActivityResponse res = gson.fromJson(response.toString(),
								ActivityResponse.class);


						// Replaces the adapter's rows with the returned activities; their
						// positions are what the row buttons carry as tags.
						madpater.setData(res.activities);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						waitingDialog.dismiss();
					}
				});
	}

	/**
	 * post_cell's like and comment buttons call these (android:onClick) with the row's position as
	 * their tag. Liking and commenting are done on the post's details, which they open.
	 */
	public void toggleLikes(View view) {
		openPost(view);
	}

	public void addComment(View view) {
		openPost(view);
	}

	private void openPost(View view) {
		// The tag must be an Integer row position; getItem returns an Object, which is cast to
		// Post to read its id.
		Post post = (Post) madpater.getItem((Integer) view.getTag());
		Intent intent = new Intent(getContext(), PostDetailsActivity.class);
		intent.putExtra("postID", post.id);
		startActivity(intent);
	}
}
