/*
 * Shows the articles of one company in a list. The company id arrives as the "companyid" intent
 * extra, and getproduct requests productionInfo with it as company_id. The parsed articles then
 * replace the ArticleAdapter's data, and tapping a row opens ArticleDetailActivity for that
 * article.
 */
package com.ixmenix.yijiaren.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.bean.ArticleResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import org.json.JSONObject;

public class ProductActivity extends BaseActivity {

	protected ArticleAdapter mAdapter;
	private String companyid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		showBackBtn();
		// Must be read before getproduct is called at the end of onCreate, because that request
		// sends it.
		companyid = getIntent().getStringExtra("companyid");

		ListView listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ArticleAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(mItemClickListener);

		getproduct();
	}

	protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The click position is used as the adapter index without any shift.
			Article article = (Article) mAdapter.getItem(position);
			ArticleDetailActivity.startInstance(getContext(), article);
		}
	};




	public void getproduct() {
		RequestParams params = new RequestParams();
		params.put("company_id", companyid);
		YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.productionInfo(), params,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						// The whole JSON body is parsed into ArticleResponse, and its articles
						// list replaces the adapter's rows rather than extending them.
						ArticleResponse res = gson.fromJson(
								response.toString(),
								ArticleResponse.class);
						mAdapter.setData(res.articles);
					}
				});
	}
}
