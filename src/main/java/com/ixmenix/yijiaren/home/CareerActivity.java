/*
 * Shows a paged list of career articles that can be filtered by job and sorted, with
 * pull-to-refresh, scroll-to-load-more, and a picker that opens a chosen tool link in a web page.
 * onCreate builds the job filter list from the server and the sort list locally, wires the list
 * and header views, then requests page one and the tool list. The filter fields title, sort and
 * loactiontype are passed by both the first-page and the next-page requests, so a picker choice
 * reloads page one and later pages keep the same filters. The paging fields mPage, mPages, count
 * and loadingMore are shared by the response handlers and the scroll callbacks.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.bean.JobRes;
import com.ixmenix.yijiaren.bean.ToolResponse;
import com.ixmenix.yijiaren.bean.key;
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

public class CareerActivity extends BaseActivity implements AbsListView.OnScrollListener{

	private CareerAdapter cpAdpater;
	private ListView lv;
	/**
	 * Holds the most recent page from the server; after setData the adapter keeps this same list
	 * object, and addData appends later pages into it.
	 */
	private List<Article> careersLiset;
	private View moreView;//加载更多页面
	/**
	 * Adapter position of the last visible row, updated in onScroll and compared with count to
	 * detect that the footer is showing.
	 */
	private int lastItem;
	/**
	 * mPage is the server's current page and mPages its page total; mPage is raised before a
	 * next-page request and lowered again if that request fails.
	 */
	private int mPage,mPages;
	private Toast otoast;
	/**
	 * True while a next-page request is running, so repeated scroll stops can't start a second
	 * one; cleared in onFinish whether the request succeeded or failed.
	 */
	private boolean loadingMore;
	/**
	 * Number of articles loaded so far, which is also the footer's position because the footer
	 * follows the articles.
	 */
	private int count;
	private View view2,view3;
	private TextView text_2,text_3,post_btn;
	private ImageView image_2,image_3;
	private PopupWindow popupwindow;
	private View choice;
	/**
	 * Filter values sent with every careers request; they start empty, and title returns to empty
	 * when the job picker's first entry is chosen.
	 */
	private String loactiontype="";
	private String sort="";
	private String title="";
	/**
	 * job and time back the two header pickers; Name and Link are parallel lists in which the same
	 * index pairs a tool's name with its link.
	 */
	private List<String> job = new ArrayList<String>();
	private List<String> time = new ArrayList<String>();
	private List<String> Name = new ArrayList<String>();
	private List<String> Link = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caree_list);
		showBackBtn();
		getkey();//获取筛选字段
		gettype();
		ListView listview=(ListView) findViewById(R.id.list_view);
		moreView=getLayoutInflater().inflate(R.layout.load, null);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		listview.addFooterView(moreView);
        cpAdpater = new CareerAdapter(CareerActivity.this);
        listview.setAdapter(cpAdpater);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(mItemClickListener);
        PullToRefreshLayout  ptrLayout=(PullToRefreshLayout) findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(mPullToRefreshListener)
                .setup(ptrLayout);
        // initview must run before any header click, because the click handlers use the text and
        // image views it looks up.
        initview();
        // Requests page one; reloadData then fetches the tool list, whose response fills Name and
        // Link.
        reloadCompanyList();
        reloadData();//获取网络URL
	}
	private void reloadData() {
        // Each success appends to Name and Link, so a second call would add duplicate entries.
        YiClient.tools(getContext(), "job", new SimpleJSONResponseHandler(getContext()){
			@Override
			public void onSuccess(JSONObject j) {
				Gson gson = new Gson();
		    	ToolResponse res = gson.fromJson(j.toString(), ToolResponse.class);
		    	for (int i = 0; i < res.tools.size(); i++) {
		    		Name.add(res.tools.get(i).name);
		    		Link.add(res.tools.get(i).link);
				}
		    	// initview runs again after the tools response arrives. Until then post_btn keeps
		    	// its layout text.
		    	initview();
			}

			@Override
			public void onFail(int statusCode, String err) {
				super.onFail(statusCode, err);

			}
		});
	}
	/**
	 * Looks up the header views and binds their click listeners; running it again rebinds the same
	 * listeners and sets post_btn to the first tool name once tools exist.
	 */
	public void initview(){
		view2=findViewById(R.id.header_layout2);
		view3=findViewById(R.id.header_layout3);
		// text_2 and image_2 are assigned further down, which works because a click can only
		// arrive after initview has returned.
		view2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text_2.setTextColor(getResources().getColor(R.color.blue_light));
				image_2.setImageResource(R.drawable.xiala);
				changejob();

			}

		});
		view3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text_3.setTextColor(getResources().getColor(R.color.blue_light));
				image_3.setImageResource(R.drawable.xiala);
				changetime();

			}

		});
		text_2=(TextView)findViewById(R.id.text_2);
		image_2=(ImageView)findViewById(R.id.image_2);
		text_3=(TextView)findViewById(R.id.text_3);
		image_3=(ImageView)findViewById(R.id.image_3);
		post_btn=(TextView)findViewById(R.id.post_btn);
		if(Name.size()>0){
		post_btn.setText(Name.get(0));
		}

		choice=findViewById(R.id.choice_view);
		choice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeurl();

			}

		});
		View enter=findViewById(R.id.enter_view);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the link of the tool whose name matches post_btn's text; if the text is
				// still the layout text nothing matches and nothing opens, and duplicate names
				// would open one page per match.
				for(int i=0;i<Name.size();i++){
					if(post_btn.getText().equals(Name.get(i))){
						WebActivity.startInstance(getContext(),Name.get(i),Link.get(i));
					}
				}

			}

		});

	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu runs each time the menu is shown, so the search item check keeps
		// the menu from being inflated twice.
		if(menu.findItem(R.id.action_search)==null){
			getMenuInflater().inflate(R.menu.menu_doctor, menu);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId()) {

	        case R.id.action_search:
	            Intent intent = new Intent(getContext(), SearchAllActivity.class);
	            intent.putExtra("code", "6");
	            startActivity(intent);
	            break;
	        }
	        return super.onOptionsItemSelected(item);
	}
	public void getkey(){//获取职位筛选字段
		  RequestParams params = new RequestParams();
		  params.put("value","职位");
		  // Fills job with the fixed first entry followed by every key from the response, so the
		  // job picker has content once this request succeeds.
		  YiClient.getDefaultClient(getContext()).get(getContext() , YiURL.getkey(), params, new SimpleJSONResponseHandler(getContext()){
				@Override
				public void onSuccess(JSONObject j) {
					Gson gson = new Gson();
			    	key res = gson.fromJson(j.toString(), key.class);
			    	String [] key=res.keys;
			    	// Runs key.length + 1 times: index 0 adds the fixed entry and index i adds
			    	// keys[i-1]; with two keys A and B the list becomes the fixed entry, A, B.
			    	for (int i = 0; i <=key.length; i++) {
			    		if(i==0)
			    		{
			    			job.add("职位");
			    		}else {
			    			job.add(res.keys[i-1]);
						}

					}

				}

				@Override
				public void onFail(int statusCode, String err) {
					super.onFail(statusCode, err);
				}
			});
		  }
	/**
	 * Rebuilds the rows from job on every call, keyed "job" to match the SimpleAdapter mapping in
	 * changejob.
	 */
	private List<Map<String, Object>> getData2(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < job.size() ; i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("job", job.get(i));

			list.add(map);
		}
		return list;
	}
	/**
	 * Sort labels in display order; changetime maps each label to a sort value by its text, not
	 * its position.
	 */
	public void gettype(){
		time.add("排序");
		time.add("按时间排序");
		time.add("按阅读数排序");
		time.add("按收藏数排序");
		time.add("按薪水排序");


	}
	private List<Map<String, Object>> getData3(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < time.size() ; i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", time.get(i));
			list.add(map);
		}
		return list;
	}
	/******************************************************
	 * 刷新页面
	 */
	private void reloadCompanyList() {
       // Always asks for page "1" and replaces the adapter data, so count restarts at this page's
       // size, and the footer is shown again in case the last page had hidden it.
       YiClient.careers(this, "1", loactiontype,title,sort, new SimpleJSONResponseHandler(getContext()){
			@Override
			public void onSuccess(JSONObject j) {
				Gson gson = new Gson();
		    	JobRes res = gson.fromJson(j.toString(), JobRes.class);
		    	careersLiset=res.careers;
		    	count=careersLiset.size();
		    	mPage=res.page.current_page;
		    	mPages=res.page.num_pages;
		    	cpAdpater.setData(careersLiset);
		    	moreView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFail(int statusCode, String err) {
				super.onFail(statusCode, err);

			}
		});
	}

	/******************************************************
	 * 加载更多页面
	 */
	private void reloadmoreCompanyList() {
		// The flag is set and the page raised before the request so a quick second scroll stop
		// sees the load in progress; onFail undoes the increment and onFinish clears the flag.
		loadingMore=true;
		mPage++;
       YiClient.careers(this, mPage+"", loactiontype,title,sort, new SimpleJSONResponseHandler(getContext()){
			@Override
			public void onSuccess(JSONObject j) {
				Gson gson = new Gson();
		    	JobRes res = gson.fromJson(j.toString(), JobRes.class);
		    	careersLiset=res.careers;
		    	// Adds this page's size to the running total, e.g. 10 loaded plus a page of 10
		    	// gives count 20, which keeps count equal to the footer's position.
		    	count=careersLiset.size()+count;
		    	// The server's page number replaces the locally raised value.
		    	mPage=res.page.current_page;
		    	mPages=res.page.num_pages;
		    	cpAdpater.addData(careersLiset);
			}

			@Override
			public void onFail(int statusCode, String err) {
				super.onFail(statusCode, err);
				mPage--;

			}

			@Override
			public void onFinish() {
				super.onFinish();
				loadingMore=false;
			}
		});
	}
	/******************************************************
	 * 自动上拉加载更多触发
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 15 with 6 visible rows gives lastItem 20.
		lastItem=firstVisibleItem+visibleItemCount-1;//最后一个可见项的位置
	}
		/******************************************************
	 * 滑动状态改变时触发
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling has stopped with the footer as the last visible row and no load
		// running; with 20 articles the footer sits at position 20, so lastItem 20 triggers it.
		if(lastItem==count&&!loadingMore&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Loads the next page while pages remain; otherwise tells the user there is no more
			// data.
			if(mPage<mPages){
				reloadmoreCompanyList();
			}else{
				// One Toast is reused so repeated hits update its text instead of queueing new
				// toasts.
				if(otoast!=null){
					otoast.setText("没有更多数据！");
				}else{
					otoast=Toast.makeText(CareerActivity.this, "没有更多数据！", Toast.LENGTH_SHORT);
				}
				otoast.show();
				// Hiding the footer marks the end of the list; the next page-one reload makes it
				// visible again.
				moreView.setVisibility(View.GONE);
			}

		}

	}
	private OnRefreshListener mPullToRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
        	PullToRefreshLayout  ptrLayout=(PullToRefreshLayout) findViewById(R.id.ptr_layout);
        	// The refresh indicator is closed at once, before the reload's response arrives.
        	ptrLayout.setRefreshComplete();
        	reloadCompanyList();
        }
    };

	/******************************************************
	 * ListView item的点击事件
	 */
	protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions from count upward are the footer row, which has no article behind it.
			if(position<count){
				Article article = (Article)cpAdpater.getItem(position);
				ArticlezhaopinActivity.startInstance(getContext(),article);
			}
		}
	};
	/**
	 * 职位筛选弹窗
	 */
  private void changejob(){
		// Builds the job picker from getData2 and drops it below the job header; choosing an entry
		// sets the title filter and reloads page one.
		final View pickerView = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
		lv = (ListView) pickerView.findViewById(R.id.list_view);
		SimpleAdapter adapter = new SimpleAdapter(getContext(), getData2(), R.layout.text_simple, new String[] {"job"}, new int[]{R.id.text});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	text_2.setTextColor(Color.parseColor("#000000"));
            	text_2.setText(getData2().get(position).get("job").toString());
            	image_2.setImageResource(R.drawable.arrow);
            	// The fixed first entry clears the filter; any other entry's text is used as the
            	// title filter.
            	if(getData2().get(position).get("job").toString().equals("职位")){
            		title="";
            	}else {
            		title=getData2().get(position).get("job").toString();
				}
            	// Reloads page one with the new title while keeping the current sort and location
            	// type.
            	reloadCompanyList();
        	    popupwindow.dismiss();
        	    popupwindow = null;
        		WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
        		lp.alpha = 1.0f;
        		getContext().getWindow().setAttributes(lp);

        	}
        });

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		popupwindow = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
		// Dims the activity window to 0.6 alpha while the popup is open; both close paths set it
		// back to 1.0.
		lp.alpha = 0.6f;
		getContext().getWindow().setAttributes(lp);
	    // Focusable with a background drawable lets the popup take the back key and close on an
	    // outside touch, which runs the dismiss listener below.
	    popupwindow.setFocusable(true);
	    popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
	    // Resets the header text color and arrow and restores full window alpha when the popup
	    // closes without a choice.
	    popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
        		text_2.setTextColor(Color.parseColor("#000000"));
            	image_2.setImageResource(R.drawable.arrow);
        	    popupwindow.dismiss();
        	    popupwindow = null;
        		WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
        		lp.alpha = 1.0f;
        		getContext().getWindow().setAttributes(lp);
            }
        });


	    popupwindow.showAsDropDown(findViewById(R.id.header_layout2), 0, 0);
}
  private void changetime(){
		// Builds the sort picker from getData3; choosing a label sets sort and reloads page one.
		final View pickerView = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
		lv = (ListView) pickerView.findViewById(R.id.list_view);
		SimpleAdapter adapter = new SimpleAdapter(getContext(), getData3(), R.layout.text_simple, new String[] {"time"}, new int[]{R.id.text});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	text_3.setTextColor(Color.parseColor("#000000"));
            	text_3.setText(getData3().get(position).get("time").toString());
            	image_3.setImageResource(R.drawable.arrow);
            	// Both the first entry and the time label map to "update"; any label not matched
            	// earlier, here the salary one, falls through to "salary".
            	if(getData3().get(position).get("time").toString().equals("排序")){
            	   sort="update";
            	}else if(getData3().get(position).get("time").toString().equals("按时间排序")){
            		sort="update";
            	}else if(getData3().get(position).get("time").toString().equals("按收藏数排序")){
            		sort="favorite";
            	}else if(getData3().get(position).get("time").toString().equals("按阅读数排序")){
            		sort="view";
            	}else {
            		sort="salary";
				}
            	// Reloads page one with the new sort while keeping the current title and location
            	// type.
            	reloadCompanyList();
        	    popupwindow.dismiss();
        	    popupwindow = null;
        		WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
        		lp.alpha = 1.0f;
        		getContext().getWindow().setAttributes(lp);
        	}

        });
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		popupwindow = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		 popupwindow.setFocusable(true);
		 popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		 WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
			lp.alpha = 0.6f;
			getContext().getWindow().setAttributes(lp);
			 popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		            @Override
		            public void onDismiss() {
		        		text_3.setTextColor(Color.parseColor("#000000"));
		            	image_3.setImageResource(R.drawable.arrow);
		        	    popupwindow.dismiss();
		        	    popupwindow = null;
		        		WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
		        		lp.alpha = 1.0f;
		        		getContext().getWindow().setAttributes(lp);
		            }
		        });

		 popupwindow.showAsDropDown(findViewById(R.id.header_layout2), 0, 0);
}
  private void changeurl(){
		// Lists the tool names; choosing one only sets post_btn's text, and the tool is opened
		// later from enter_view.
		final View pickerView = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
		lv = (ListView) pickerView.findViewById(R.id.list_view);
		SimpleAdapter adapter = new SimpleAdapter(getContext(), getData4(), R.layout.text_simple2, new String[] {"name"}, new int[]{R.id.text});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	post_btn.setText(getData4().get(position).get("name").toString());

            	popupwindow.dismiss();
        	    popupwindow = null;
        		WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
        		lp.alpha = 1.0f;
        		getContext().getWindow().setAttributes(lp);
        	}

        });

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		// With more than four tools the popup is capped at 360 pixels so its list scrolls; with
		// four or fewer it wraps its content.
		if(getData4().size()>4){
			  popupwindow = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, 360);
		}else {
		 popupwindow = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		 popupwindow.setFocusable(true);
		 popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
		 WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
			lp.alpha = 0.6f;
			getContext().getWindow().setAttributes(lp);
			 popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		            @Override
		            public void onDismiss() {
		        	    popupwindow.dismiss();
		        	    popupwindow = null;
		        		WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
		        		lp.alpha = 1.0f;
		        		getContext().getWindow().setAttributes(lp);
		            }
		        });

		 // Places the popup at the bottom of the window, raised by 50 dp converted to pixels.
		 popupwindow.showAtLocation(choice, Gravity.BOTTOM, 0, dip2px(getContext(), 50));
}
	/**
	 * Rows follow the order of Name, so a picked position matches the same index in Name and Link.
	 */
	private List<Map<String, Object>> getData4(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < Name.size() ; i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", Name.get(i));
			list.add(map);
		}
		return list;
	}
 //单位转换
			public static int dip2px(Context context, float dpValue) {
					// Multiplies by screen density and adds 0.5 before truncating, which rounds to
					// the nearest pixel; 50 dp at density 2.0 gives 100.5, then 100.
					final float scale = context.getResources().getDisplayMetrics().density;
					return (int) (dpValue * scale + 0.5f);
						}

}
