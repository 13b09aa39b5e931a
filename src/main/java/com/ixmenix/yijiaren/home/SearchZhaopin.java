/*
 * Searches articles for the term in the "producttype" extra, shows them through CareerAdapter and
 * opens ArticlezhaopinActivity with the tapped Article. loadproductdata posts the term as "q" to
 * the product message endpoint. It keeps the response's articles in careersLiset and hands that
 * list to the adapter. The waiting dialog stays up from the request's start until onFinish.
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

import java.util.List;

import org.json.JSONObject;

public class SearchZhaopin extends BaseActivity {
	private CareerAdapter cpAdpater;
	private String producttype;
	/**
	 * Holds the last list given to the adapter. The click listener reads items through the
	 * adapter, not through this field.
	 */
	private List<Article> careersLiset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView list = (ListView) findViewById(R.id.list_view);
		cpAdpater = new CareerAdapter(this);
		list.setAdapter(cpAdpater);
		producttype = getIntent().getStringExtra("producttype");
		list.setOnItemClickListener(mItemClickListener);
		loadproductdata();
	}

	/**
	 * Created as a field initialiser, so it exists before onCreate attaches it to the list.
	 */
	protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Article articles = (Article) cpAdpater.getItem(position);
			// The whole Article object is passed on, not just its id.
			ArticlezhaopinActivity.startInstance(getContext(), articles);
		}
	};

	public void loadproductdata() {
		waitingDialog.show();
		RequestParams params = new RequestParams();
		params.put("q", producttype);
		YiClient.getDefaultClient(getContext()).post(getContext(),
				YiURL.getproductmesg(), params,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						ArticleResponse res = gson.fromJson(
								response.toString(),
								ArticleResponse.class);
						// Kept in a field as well as given to the adapter, so both refer to the
						// same list.
						careersLiset = res.articles;
						cpAdpater.setData(careersLiset);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						waitingDialog.dismiss();
					}
				});

	}
}
