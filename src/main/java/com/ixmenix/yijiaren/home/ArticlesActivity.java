/*
 * Base for article list screens: onCreate sets up an ArticleAdapter and then calls the subclass's
 * reloadData. Subclasses supply reloadData and parseData, and mJSONResponseHandler passes each
 * successful response through parseData into the adapter. Tapping a row opens
 * ArticlezhaopinActivity with that row's article.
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

public abstract class ArticlesActivity extends BaseActivity {
	protected YiBaseAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		
		ListView listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ArticleAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(mItemClickListener);
		// Called after the adapter is attached, so a response from the first load has somewhere to
		// go.
		reloadData();
	}
	
	//for subclass to override
	protected abstract void reloadData();
	protected abstract List parseData(Gson gson, String jsonString);
	

	
	/**
	 * 给子类使用
	 */
	
	protected SimpleJSONResponseHandler mJSONResponseHandler = new SimpleJSONResponseHandler(getContext()) {
		@Override
		public void onSuccess(JSONObject response) {
			Gson gson = new Gson();
			List data = parseData(gson, response.toString());
			mAdapter.setData(data);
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
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The adapter's items must be Article objects, or this cast fails.
			Article article = (Article) mAdapter.getItem(position);
			ArticlezhaopinActivity.startInstance(getContext(), article);
		}
	};
	
	/**
	 * Reruns the subclass's load from a view's click.
	 */
	public void reload(View view) {
		reloadData();
	}
}
