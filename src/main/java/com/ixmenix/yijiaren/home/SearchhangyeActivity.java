/*
 * Searches company supply entries for the term in the "zixuntype" extra and opens
 * CompanyZiXunActivity for a tapped one. loadhangye posts the term as "q" to the search endpoint.
 * It keeps company_supplies in companyLiset and hands that list to CompanyserviceAdpter. The click
 * listener indexes companyLiset by row position, which works because the adapter shows that same
 * list.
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
import com.ixmenix.yijiaren.bean.CompanySupply;
import com.ixmenix.yijiaren.bean.Companys;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class SearchhangyeActivity extends BaseActivity {
	private CompanyserviceAdpter cpAdpater;
	private String zixuntype;
	/**
	 * Sent with every tapped id so the detail screen gets a fixed record kind along with it.
	 */
	private String supply_type = "CompanySupply";
	/**
	 * Null until the first response is parsed; afterwards it is the same list object the adapter
	 * displays.
	 */
	private List<Companys> companyLiset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		showBackBtn();
		ListView list = (ListView) findViewById(R.id.list_view);
		cpAdpater = new CompanyserviceAdpter(this);
		list.setAdapter(cpAdpater);
		zixuntype = getIntent().getStringExtra("zixuntype");
		loadhangye();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CompanyZiXunActivity.startInstance(getContext(),
						companyLiset.get(position).id,
						supply_type);
			}
		});
	}

	public void loadhangye() {
		waitingDialog.show();
		RequestParams params = new RequestParams();
		params.put("q", zixuntype);
		YiClient.getDefaultClient(getContext()).post(getContext(),
				YiURL.searchzixun(), params,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						CompanySupply res = gson.fromJson(
								response.toString(),
								CompanySupply.class);
						// Gson fills company_supplies by field name; if the JSON lacks that key,
						// the list is left null.
						companyLiset = res.company_supplies;
						cpAdpater.setData(companyLiset);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						waitingDialog.dismiss();
					}
				});

	}
}
