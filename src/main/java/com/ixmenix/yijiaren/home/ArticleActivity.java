/*
 * Base screen that lists articles and opens a detail screen for the one tapped. onCreate sets up
 * the list with an ArticleAdapter and then calls reloadData, which subclasses implement.
 * mJSONResponseHandler is a ready-made response handler: on success it gives the JSON text to the
 * subclass's parseData and shows the resulting list. On finish it dismisses waitingDialog.
 */
package com.ixmenix.yijiaren.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.adapter.YiBaseAdapter;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * 新闻
 */
public abstract class ArticleActivity extends BaseActivity {

	protected YiBaseAdapter mAdapter;

	protected SimpleJSONResponseHandler mJSONResponseHandler = new SimpleJSONResponseHandler(
			getContext()) {

		@Override
		public void onSuccess(JSONObject response) {
			Gson gson = new Gson();
			List list = parseData(gson, response.toString());

			// Replaces the adapter's contents with the parsed list; mAdapter is assigned in
			// onCreate.
			mAdapter.setData(list);
		}

		@Override
		public void onFinish() {
			waitingDialog.dismiss();
			super.onFinish();
		}

		@Override
		public void onFail(int code, String result) {
			super.onFail(code, result);
		}
	};

	protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Assumes every adapter item is an Article, which parseData must ensure, or this cast
			// fails.
			Article mgzData = (Article) mAdapter.getItem(position);
			ArticleDetailActivity.startInstance(getContext(), mgzData);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);

		ListView listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ArticleAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(mItemClickListener);

		reloadData();
	}

	/**
	 * Click handler that repeats the same load that onCreate performs, for example to retry after
	 * a failure.
	 */
	public void reload(View v) {
		reloadData();
	}

	protected abstract void reloadData();

	protected abstract List parseData(Gson gson, String json);
}
