/*
 * Shows a two-column province and city picker filled from the provinces endpoint, and returns a
 * province and a city as an activity result when the menu action is pressed. Tapping a province
 * highlights it and loads its cities into the second list, which at first shows the cities of the
 * first province. The returned values are whatever getdatap and getdatac last stored in the static
 * fields.
 */
package com.ixmenix.yijiaren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Province;
import com.ixmenix.yijiaren.bean.provincess;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class ChoiceCity extends BaseActivity {
	private ListView listview;
	private ListView listview2;
	private ChoiceproviceAdpater mAdpater;
	private ChoiceCityAdpater mAdpater2;
	private List<provincess> list;
	/**
	 * These fields are static, so a value set through getdatap or getdatac outlives this activity
	 * and is returned by later instances too; either may still be null if it was never set.
	 */
	private static String provice;
	private static String city;
	public static final String KEY_PROVICE="KEY_PROVICE";
	public static final String KEY_city="KEY_city";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_city);
		showBackBtn();
		listview=(ListView)this.findViewById(R.id.list_view1);
		mAdpater=new ChoiceproviceAdpater(this);
		listview.setAdapter(mAdpater);
		listview.setDividerHeight(0);
		listview2=(ListView)this.findViewById(R.id.list_view2);
		mAdpater2=new ChoiceCityAdpater(this);
		listview2.setAdapter(mAdpater2);
		listview2.setDividerHeight(0);
		getprovice();
		// The province list stays empty until the response sets list, so this handler runs only
		// once list holds the provinces that position indexes.
		listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdpater.setSelect_itemp(position);
				mAdpater2.setData(list.get(position).cities);
			}
		});
		listview2.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAdpater2.setSelect_item(position);
			}
		});
		setTitle("所在城市");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_comment_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_comment_add:
			Intent mIntent = new Intent();
			// Both extras are put even when null, and the handler returns true for every menu
			// item.
			mIntent.putExtra(KEY_PROVICE, provice);
			mIntent.putExtra(KEY_city, city);
			setResult(Activity.RESULT_OK, mIntent);
			finish();
		break;
		default:
		break;
		}
		return true;
	}
	public static void getdatap(String data)
	{
	
		provice=data;
	}
	public static void getdatac(String data)
	{
		city=data;
	}
	
	public void getprovice() {
		YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.provinces(), new SimpleJSONResponseHandler(getContext()) {
			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				// Gson maps the JSON response onto Province, and its provinces list becomes the
				// shared list that the province click handler reads.
				Province res=gson.fromJson(response.toString(), Province.class);
			    list=res.provinces;
			    mAdpater.setData(list);
			    mAdpater2.setData(list.get(0).cities);
			}
			
             @Override
             public void onFail(int code ,String result) {
            	 super.onFail(code, result);

            }
            
		});
	
	
}

	

}
