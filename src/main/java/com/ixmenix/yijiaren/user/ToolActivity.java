/*
 * Lists companies page by page in a ListView with a loading footer, and lets a long press remove a
 * company from the followed list after confirmation. Each onResume reloads page 1 and replaces the
 * adapter data, and an idle scroll with the footer in view fetches and appends the next page.
 * count, mPage and mPages are shared by the scroll listener, both fetch callbacks and the unfollow
 * callback.
 */
package com.ixmenix.yijiaren.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Company;
import com.ixmenix.yijiaren.bean.CompanyResponse;
import com.ixmenix.yijiaren.home.Company_messageActivity;
import com.ixmenix.yijiaren.home.CompanymsgAdpater;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class ToolActivity extends BaseActivity implements AbsListView.OnScrollListener {

	/**
	 * Adapter position of the last visible row, set on every scroll callback and compared with
	 * count once scrolling stops.
	 */
	private int lastItem;
	/**
	 * Number of company rows in the adapter; with no header view this is also the footer's
	 * position, so position < count means a real company row.
	 */
	private int count;
	private int mPage;
	private int mPages;
	private List<Company> mCompanyList;
	private ListView listView;
	private View moreView;
	private Toast otoast;
	private CompanymsgAdpater cpAdpater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool);
		showBackBtn();
		cpAdpater = new CompanymsgAdpater(this);
		listView = (ListView) findViewById(R.id.list_view);
		moreView = getLayoutInflater().inflate(R.layout.load, null);
        listView.addFooterView(moreView);
        listView.setAdapter(cpAdpater);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position<count) {
					Company com = (Company) cpAdpater.getItem(position);
					Company_messageActivity.startInstance(getContext(),com.id);
				}
				
			}
		});
		listView.setOnItemLongClickListener(mItemLongClickListener);
	}

	private AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (position<count) {
				final Company com = (Company) cpAdpater.getItem(position);
				final int pos = position;
				new AlertDialog.Builder(getContext()).setTitle("确定要从关注列表中删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// pos is the adapter position; Noguanzhu takes it as its first argument
						// and removes that row.
						Noguanzhu(pos, com.id);

						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
			// Returning true consumes the long press, so the item click listener does not also
			// fire for it.
			return true;
		}
	};

	@Override
	protected void onResume() {
		fetchCompanyList();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: rows 5 to 10 visible gives 5 + 6 - 1 = 10; with 10 companies loaded that row is
		// the footer, matching count below.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when the footer is the last visible row and scrolling has come to rest; with
		// pages left it loads more, otherwise it updates the text of one reused Toast instead of
		// creating a new one each time, and hides the footer.
		if (lastItem == count) {
			if(scrollState == SCROLL_STATE_IDLE){
				if (mPage < mPages) {
					
					fetchmoreCompanyList();
				}else{
					if(otoast != null){
						otoast.setText("没有更多数据！");
					}else{
						otoast = Toast.makeText(this,"没有更多数据！", Toast.LENGTH_SHORT);
					}
					otoast.show();
					moreView.setVisibility(View.GONE);
				}
			}
			
		}
	}

	// 获取第一页企业列表信息
	private void fetchCompanyList() {
		RequestParams params = new RequestParams();
		params.add("page", "1");
		YiClient.getDefaultClient(getContext()).get(getContext(),
				YiURL.getcompanylist(), params,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						CompanyResponse res = gson.fromJson(
								response.toString(), CompanyResponse.class);
						mCompanyList = res.companies;
						// count restarts at this page's size, matching the first-page list handed
						// to setData, so the footer check works again after a resume.
						count = res.companies.size();
						mPage = res.page.current_page;
						mPages = res.page.num_pages;
						cpAdpater.setData(mCompanyList);
					}

				});
	}

	// 获取多页企业列表信息
	private void fetchmoreCompanyList() {
		
		// The next page is requested without touching mPage. The response then sets mPage to the
		// server's current_page.
		int nextPage = mPage + 1;
		RequestParams params = new RequestParams();
		params.add("page", nextPage+"");
		YiClient.getDefaultClient(getContext()).get(getContext(),
				YiURL.getcompanylist(), params,
				new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						CompanyResponse res = gson.fromJson(response.toString(),
								CompanyResponse.class);
						mCompanyList = res.companies;
						// count grows by the new page's size so it keeps matching the footer
						// position after addData; for example 10 + 10 = 20.
						count = count + res.companies.size();
						mPage = res.page.current_page;
						mPages = res.page.num_pages;
						cpAdpater.addData(mCompanyList);

					}
				});
	}
	/**
	 * Sends a DELETE with company_id to levecompany; the row at position id is removed and count
	 * lowered only in onSuccess, which keeps the footer position check aligned.
	 */
	public void Noguanzhu(final int id, int companyid){
		RequestParams params = new RequestParams();
		params.put("company_id", companyid);
			YiClient.getDefaultClient(getContext()).delete(getContext(),
                    YiURL.levecompany(),null, params,new SimpleJSONResponseHandler(getContext()) {
						@Override
						public void onSuccess(JSONObject response) {
							Toast.makeText(getContext(),"取消关注成功",Toast.LENGTH_LONG).show();
							cpAdpater.remove(id);
							count--;
						}

							} );
		}

}
