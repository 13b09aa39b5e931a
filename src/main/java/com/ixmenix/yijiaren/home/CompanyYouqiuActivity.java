/*
 * Shows a paged list of company-supply entries from the server, filtered by a location and a sort
 * key, with pull-to-refresh and load-more when the list is scrolled onto its footer row. onCreate
 * starts three requests: provinces (filling the location picker), the first page of the list, and
 * the "news" tools (name/link pairs). initview only runs once the tools response arrives, so the
 * header pickers and the bottom link chooser are wired up only after that. Choosing a location or
 * sort stores it in loaction or sort and reloads page 1. The chosen tool's link opens in
 * WebActivity. count, mPage and mPages are shared between the reload, load-more and scroll
 * callbacks.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.CompanySupply;
import com.ixmenix.yijiaren.bean.Companys;
import com.ixmenix.yijiaren.bean.Province;
import com.ixmenix.yijiaren.bean.ToolResponse;
import com.ixmenix.yijiaren.bean.provincess;
import com.ixmenix.yijiaren.discovery.SearchAllActivity;
import com.ixmenix.yijiaren.user.WebActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Registered as the list's scroll listener so it can detect when the footer row becomes the last
 * visible row.
 */
public class CompanyYouqiuActivity extends BaseActivity implements OnScrollListener{
	private ImageView image_1;
	private ImageView image_2;
	private TextView text_1;
	private TextView text_2;
	private TextView post_btn;
	/**
	 * Holds the single popup currently on screen; each picker method replaces it, and it is set to
	 * null once dismissed.
	 */
	private PopupWindow popupwindow;
	private ListView lv;
	private Toast otoast;
	private CompanyserviceAdpter cpAdpater;
	/**
	 * Current page as reported by the server; load-more only runs while it is below mPages, the
	 * total page count.
	 */
	private int mPage;
	private int mPages;
	/**
	 * Holds only the most recently fetched page, not the accumulated rows, which live in the
	 * adapter.
	 */
	private List<Companys> companyLiset;
	/**
	 * Footer row at adapter position count; shown again on every first-page reload and hidden once
	 * the last page is reached.
	 */
	private View moreView;
	/**
	 * Adapter position of the last visible row, updated on every scroll event.
	 */
	private int lastItem;
	
	private List<provincess> list;
	private String supply_type = "CompanySupply";
	/**
	 * Number of data rows loaded across all pages. The footer sits at position count, so count is
	 * used both to ignore footer clicks and to detect that the footer is visible.
	 */
	private int count;
	/**
	 * Location picker entries: "全国" at index 0, followed by the server's provinces in order.
	 */
	private List<String> location = new ArrayList<String>();
	private List<String> time = new ArrayList<String>();
	/**
	 * Name and Link are parallel lists: Name.get(i) is the label of the tool whose URL is
	 * Link.get(i).
	 */
	private List<String> Name = new ArrayList<String>();
	private List<String> Link = new ArrayList<String>();
	
    /**
     * Sent as the "location" parameter; an empty string means no location filter.
     */
    private String loaction = "";
    /**
     * Sent as the "sort" parameter; stays empty until the user picks a sort entry.
     */
    private String sort = "";
    
    private OnRefreshListener mPullToRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
        	// Ends the refresh indicator at once, while the reload itself finishes asynchronously.
        	PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
            ptr.setRefreshComplete();
            reloadCompanyList();
        }
    };
    
    private View choice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		showBackBtn();
		// Fills location asynchronously, whereas gettype fills time synchronously.
		getprovice();
		gettype();
		ListView listView = (ListView) findViewById(R.id.list_view);
		cpAdpater = new CompanyserviceAdpter(this);
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		listView.addFooterView(moreView);
		listView.setAdapter(cpAdpater);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position count and above is the footer, which has no item to open.
				if (position < count) {
					cpAdpater.openMeetings(position);
				}
			}
		});
		PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
		ActionBarPullToRefresh.from(this).allChildrenArePullable().listener(mPullToRefreshListener).setup(ptr);
		// Both requests run concurrently; reloadData's success handler is what calls initview.
		reloadCompanyList();
		reloadData();
	}
	
	/**
	 * Expects Name to be filled already, because the bottom button's label is taken from
	 * Name.get(0). The click listeners are set before the text and image fields are assigned, but
	 * those fields are only read after a click.
	 */
	private void initview() {
		View header_layout1 = findViewById(R.id.header_layout1);
		View header_layout2 = findViewById(R.id.header_layout2);
		
		header_layout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Highlights the header while its popup is open; the popup's dismiss listener
				// restores it.
				text_1.setTextColor(getResources().getColor(R.color.blue_light));
				image_1.setImageResource(R.drawable.xiala);
				changeprovice();
			}
		});
		header_layout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				text_2.setTextColor(getResources().getColor(R.color.blue_light));
				image_2.setImageResource(R.drawable.xiala);
				changetype();
			}
		});
		
		text_1 = (TextView) findViewById(R.id.text_1);
		image_1 = (ImageView) findViewById(R.id.image_1);
		text_2 = (TextView) findViewById(R.id.text_2);
		image_2 = (ImageView) findViewById(R.id.image_2);
		post_btn = (TextView) findViewById(R.id.post_btn);
		// With an empty tools list, the button keeps its layout text.
		if (Name.size()>0) {
			post_btn.setText(Name.get(0));
		}
		choice = findViewById(R.id.choice_view);
		choice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				changeurl();
			}
			
		});
		
		View enter_view = findViewById(R.id.enter_view);
		enter_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Finds the index of the button's current label in Name and opens the Link at that
				// same index.
				for (int i=0;i<Name.size();i++) {
					if (post_btn.getText().equals(Name.get(i))) {
						WebActivity.startInstance(getContext(), Name.get(i), Link.get(i));
					}
				}
			}
			
		});
		
		
		
	}
	
		/**
		 * Appends every returned tool to Name and Link without clearing them, then builds the
		 * header and bottom views.
		 */
		private void reloadData() {
			YiClient.tools(getContext(), "news", new SimpleJSONResponseHandler(getContext()) {
				@Override
				public void onSuccess(JSONObject rawJsonObject) {
					Gson gson = new Gson();
					ToolResponse res = gson.fromJson(rawJsonObject.toString(),
							ToolResponse.class);					
					for (int i=0;i<res.tools.size();i++){
		            	Name.add(res.tools.get(i).name);
		            	Link.add(res.tools.get(i).link);
		            }
					
					initview();	
					
				}
				@Override
				public void onFail(int code, String message) {
					super.onFail(code, message);
				}
			});
		}
	
	
	
	
	
	
	
	public void getprovice() {
		YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.provinces(), new SimpleJSONResponseHandler(getContext()) {
			@Override
			public void onSuccess(JSONObject rawJsonObject) {
				Gson gson = new Gson();
				Province res = gson.fromJson(rawJsonObject.toString(), Province.class);
				list = res.provinces;
				// The loop runs size+1 times so index 0 can hold "全国"; the others shift by one.
				// With 3 provinces, location gets 4 entries, and i=3 reads list.get(2).
				for (int i = 0; i <= list.size(); i++) {
					if (i == 0) {
						location.add("全国");
					} else {
						location.add(list.get(i - 1).province);
					}
				}
			}

			@Override
			public void onFail(int code, String message) {
				super.onFail(code, message);
			}
		});
	}
	
	/**
	 * Builds new maps on each call, keyed "name" to match the SimpleAdapter's from-array in
	 * changeprovice.
	 */
	private List<Map<String, Object>> getData() {        
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();        
		for (int i=0;i<location.size();i++) {
				Map<String, Object> map = new HashMap<String, Object>();            
				map.put("name", location.get(i));
				list.add(map);
		}        
		return list;    }
	
	//类型
		public void gettype() {
			// Insertion order sets both the picker order and the positions that changetype's click
			// handler reads back.
			time.add("排序"); 
			time.add("按时间排序"); time.add("按评论数排序");
			time.add("按阅读数排序");
			time.add("按收藏数排序");
		}
		
		/**
		 * Same as getData, but with key "type" for the sort picker.
		 */
		private List<Map<String, Object>> getData2() {        
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();        
			for (int i=0;i<time.size();i++) {
					Map<String, Object> map = new HashMap<String, Object>();            
					map.put("type", time.get(i));
					list.add(map);
			}        
			return list;    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu runs each time the menu is shown, so inflating only when the search
		// item is missing avoids adding duplicate items.
		if (menu.findItem(R.id.action_search) == null) {
			getMenuInflater().inflate(R.menu.menu_doctor, menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			Intent intent = new Intent(getContext(), SearchAllActivity.class);
			intent.putExtra("code", "4");
			startActivity(intent); 
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
    
    /**
     * Requests page 1 with the current loaction and sort, replaces the adapter's rows, resets
     * count to that page's size and shows the footer again.
     */
    private void reloadCompanyList() {
		RequestParams params = new RequestParams();
		params.put("location", loaction);
		params.put("sort", sort);
		params.add("page", "1");
		YiClient.getDefaultClient(this).get(this, YiURL.getcompanyservice(), params, new SimpleJSONResponseHandler(getContext()) {

			@Override
			public void onSuccess(JSONObject rawJsonObject) {
				Gson gson = new Gson();
				CompanySupply res = gson.fromJson(rawJsonObject.toString(), CompanySupply.class);
				companyLiset = res.company_supplies;
				count = res.company_supplies.size();
				mPage = res.page.current_page;
				mPages = res.page.num_pages;
				cpAdpater.setData(companyLiset);
				moreView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFail(int code, String message) {
				super.onFail(code, message);
			}
		});
	}
    
    /**
     * Increments mPage before the request so the next page is asked for; onFail undoes it, so a
     * later scroll retries the same page.
     */
    private void reloadmoreCompanyList() {
    	mPage++;
		RequestParams params = new RequestParams();
		params.put("location", loaction);
		params.put("sort", sort);
		params.add("page", "" + mPage);
		YiClient.getDefaultClient(this).get(this, YiURL.getcompanyservice(), params, new SimpleJSONResponseHandler(getContext()) {

			@Override
			public void onSuccess(JSONObject rawJsonObject) {
				Gson gson = new Gson();
				CompanySupply res = gson.fromJson(rawJsonObject.toString(), CompanySupply.class);
				companyLiset = res.company_supplies;
				// Adds the new page's size to the running total: 10 rows loaded plus a 10-row page
				// gives count 20, moving the footer to position 20.
				count = res.company_supplies.size() + count;
				// Replaced by the server's own page number, so any local increment is corrected by
				// the response.
				mPage = res.page.current_page;
				mPages = res.page.num_pages;
				cpAdpater.addData(companyLiset);
			}

			@Override
			public void onFail(int code, String message) {
				mPage--;
				super.onFail(code, message);
			}
		});
	}
    
    @Override
	public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: firstVisibleItem 15 with 6 rows visible gives lastItem 20.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling comes to rest with the footer as the last visible row. With
		// count 20, lastItem must be 20.
		if (lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (mPage < mPages) {
				reloadmoreCompanyList();
			} else {
				// Reuses one Toast instance so repeated scrolls at the end update a single
				// message.
				if (otoast != null) {
					otoast.setText("没有更多数据！");
				} else {
					otoast = Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
				}
				otoast.show();
				// The footer stays hidden until the next first-page reload shows it again.
				moreView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Opens a dropdown listing location below the first header and dims the window behind it while
	 * it is open.
	 */
	private void changeprovice() {
		View outerView = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
		lv = (ListView) outerView.findViewById(R.id.list_view);
		SimpleAdapter sa = new SimpleAdapter(getContext(), getData(), R.layout.text_simple, new String[] { "name" },  
                new int[] { R.id.text });
		lv.setAdapter(sa);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				text_1.setTextColor(Color.parseColor("#000000"));
				// getData() is rebuilt here in location's order, so position indexes the same
				// entry the user tapped.
				text_1.setText(getData().get(position).get("name").toString());
				image_1.setImageResource(R.drawable.arrow);
				// The "全国" entry clears the filter instead of sending its label.
				if (getData().get(position).get("name").toString().equals("全国")) {
					loaction = "";
					Log.d("222222222", loaction);
				} else {
					loaction = getData().get(position).get("name").toString();
					Log.d("3333333333333", loaction);
				}
				reloadCompanyList();
				popupwindow.dismiss();
				popupwindow = null;
				// Restores the full window alpha that was set to 0.6 when the popup opened.
				LayoutParams lp = getContext().getWindow().getAttributes();
				lp.alpha = 1f;
				getContext().getWindow().setAttributes(lp);
			}
		});
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度（像素）
		// Popup height is the screen height in pixels minus 355 pixels.
		popupwindow  = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, height - 355);
		popupwindow.setFocusable(true);
		popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		LayoutParams lp2 = getContext().getWindow().getAttributes();
		lp2.alpha = 0.6f;
		getContext().getWindow().setAttributes(lp2);
		// Runs on any dismissal, including outside taps or back, so the header look and window
		// alpha are reset however the popup closes.
		popupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				text_1.setTextColor(Color.parseColor("#000000"));
				image_1.setImageResource(R.drawable.arrow);
				popupwindow.dismiss();
				popupwindow = null;
				LayoutParams lp2 = getContext().getWindow().getAttributes();
				lp2.alpha = 1f;
				getContext().getWindow().setAttributes(lp2);
			}
		});
		popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);
	}
	
	/**
	 * Sort picker built the same way as changeprovice, from the labels in time.
	 */
	private void changetype() {
		View outerView = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
		lv = (ListView) outerView.findViewById(R.id.list_view);
		SimpleAdapter sa = new SimpleAdapter(getContext(), getData2(), R.layout.text_simple, new String[] { "type" },  
                new int[] { R.id.text });
		lv.setAdapter(sa);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				text_2.setTextColor(Color.parseColor("#000000"));
				text_2.setText(getData2().get(position).get("type").toString());
				image_2.setImageResource(R.drawable.arrow);
				// The first entry and the time entry both map to "update". Since all five labels
				// are matched, any tap sets sort before the reload.
				if (getData2().get(position).get("type").toString().equals("排序")) {
					sort = "update";
				} else if (getData2().get(position).get("type").toString().equals("按时间排序")) {
					sort = "update";
				} else if (getData2().get(position).get("type").toString().equals("按收藏数排序")) {
					sort = "favorite";
				} else if (getData2().get(position).get("type").toString().equals("按评论数排序")) {
					sort = "comment";
				} else if (getData2().get(position).get("type").toString().equals("按阅读数排序")) {
					sort = "view";
				}
				reloadCompanyList();
				popupwindow.dismiss();
				popupwindow = null;
				LayoutParams lp = getContext().getWindow().getAttributes();
				lp.alpha = 1f;
				getContext().getWindow().setAttributes(lp);
			}
		});
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度（像素）
		popupwindow  = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutParams lp = getContext().getWindow().getAttributes();
		lp.alpha = 0.6f;
		getContext().getWindow().setAttributes(lp);
		popupwindow.setFocusable(true);
		popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		popupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				text_2.setTextColor(Color.parseColor("#000000"));
				image_2.setImageResource(R.drawable.arrow);
				popupwindow.dismiss();
				popupwindow = null;
				LayoutParams lp2 = getContext().getWindow().getAttributes();
				lp2.alpha = 1f;
				getContext().getWindow().setAttributes(lp2);
			}
		});
		// Shown as a dropdown under header_layout1.
		popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);
	}
	
	//公司服务url选择
	private void changeurl() {
		// Lists the tool names from Name; a tap only changes the bottom button's label, and the
		// link itself is opened from enter_view.
		View outerView = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
		lv = (ListView) outerView.findViewById(R.id.list_view);
		SimpleAdapter sa = new SimpleAdapter(getContext(), getData4(), R.layout.text_simple2, new String[] { "name" },  
                new int[] { R.id.text });
		lv.setAdapter(sa);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				post_btn.setText(getData4().get(position).get("name").toString());
				popupwindow.dismiss();
				popupwindow = null;
				LayoutParams lp = getContext().getWindow().getAttributes();
				lp.alpha = 1f;
				getContext().getWindow().setAttributes(lp);
			}
		});
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度（像素）
        // With more than 4 entries, the popup is capped at 360 pixels and the list scrolls;
        // otherwise it wraps its content.
        if (getData4().size() > 4) {
        	popupwindow  = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, 360);
        } else {
	        popupwindow  = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
		popupwindow.setFocusable(true);
		popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		LayoutParams lp2 = getContext().getWindow().getAttributes();
		lp2.alpha = 0.6f;
		getContext().getWindow().setAttributes(lp2);
		popupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupwindow.dismiss();
				popupwindow = null;
				LayoutParams lp2 = getContext().getWindow().getAttributes();
				lp2.alpha = 1f;
				getContext().getWindow().setAttributes(lp2);
			}
		});
		// Placed at the bottom of the window, raised by 50dp converted to pixels.
		popupwindow.showAtLocation(choice, Gravity.BOTTOM, 0, dip2px(getContext(), 50));
	}
	
	/**
	 * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel. At density 1.5, 33dp gives 49.5 + 0.5 = 50 pixels.
	 */
	public static int dip2px(Context context, float dpValue) {   
	    final float scale = context.getResources().getDisplayMetrics().density;   
	    return (int) (dpValue * scale + 0.5f);   
	}
	
	/**
	 * One map per Name entry, keyed "name" for the link chooser's adapter.
	 */
	private List<Map<String, Object>> getData4() {        
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();        
		for (int i=0;i<Name.size();i++) {
				Map<String, Object> map = new HashMap<String, Object>();            
				map.put("name", Name.get(i));
				list.add(map);
		}        
		return list;    }
}
