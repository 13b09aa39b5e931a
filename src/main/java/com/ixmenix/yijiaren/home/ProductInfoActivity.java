/*
 * Reuses ArticleActivity's list screen for product info: reloadData shows the waiting dialog and
 * fetches through YiClient.getProductInfo with the inherited handler, and parseData maps the
 * response text to its article list.
 */
package com.ixmenix.yijiaren.home;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.bean.ArticleResponse;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

public class ProductInfoActivity extends ArticleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackBtn();
	}

	@Override
	protected void reloadData() {
		waitingDialog.show();
		YiClient.getProductInfo(getContext(), mJSONResponseHandler);
	}
	
	@Override
	protected List parseData(Gson gson, String data) {
		ArticleResponse res = gson.fromJson(
				data, ArticleResponse.class);
		return res.articles;
	}

}
