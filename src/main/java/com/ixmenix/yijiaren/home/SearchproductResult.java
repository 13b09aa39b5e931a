/*
 * Searches companies for the term in the "producttype" extra and opens Company_messageActivity
 * with the tapped company's id. loadproductdata posts the term as "q" to the companies endpoint.
 * It keeps the response's companies in companyLiset and passes that same list to
 * CompanymsgAdpater. This is why a row's position indexes companyLiset directly in the click
 * listener.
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
import com.ixmenix.yijiaren.bean.Company;
import com.ixmenix.yijiaren.bean.CompanyResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class SearchproductResult extends BaseActivity{
	private CompanymsgAdpater myadpater;
	private String producttype;
	private List<Company> companyLiset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView list = (ListView) findViewById(R.id.list_view);
		myadpater = new CompanymsgAdpater(this);
		list.setAdapter(myadpater);
		producttype = getIntent().getStringExtra("producttype");
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the company id is passed on, looked up in companyLiset at the tapped
				// position.
				Company_messageActivity.startInstance(getContext(),companyLiset.get(position).id);
			}
		});
		loadproductdata();
	}
	
	public void loadproductdata(){
		waitingDialog.show();
		RequestParams params=new RequestParams();
		params.put("q", producttype);
		YiClient.getDefaultClient(getContext()).post(getContext(), YiURL.getcompanes(), params, new SimpleJSONResponseHandler(getContext()){
			@Override
			public void onSuccess(JSONObject response) {
				Gson gson=new Gson();
				// Gson maps the JSON by field name; a response without "companies" leaves
				// companyLiset null.
				CompanyResponse res=gson.fromJson(response.toString(), CompanyResponse.class);
				companyLiset=res.companies;
				myadpater.setData(companyLiset);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				waitingDialog.dismiss();
			}
		});
	}
}
