/*
 * Shows one of two paged article feeds in a single list and switches between them through a
 * drop-down popup in the list header. The header title ("行业新闻" for the news feed, "学术文章" for the
 * health feed) is also the record of which feed is active. With a connection, each feed's first
 * page comes from YiClient, and a background thread stores up to eleven items, thumbnails embedded
 * as Base64 PNG, in the "homenew" preferences. Offline, that cached JSON is shown instead, and
 * item clicks only toast a network error. Scrolling to the footer loads the active feed's next
 * page, and pull-to-refresh reloads its first page.
 */
package com.ixmenix.yijiaren.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Notice;
import com.ixmenix.yijiaren.bean.NoticeResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class HomeNewActivity extends BaseActivity implements OnScrollListener{

	private ListView lv;
	/**
	 * Adapter for the "news" category, whose cache key ends in "notice"; xAdpater below serves the
	 * "health" category.
	 */
	private HomenewAdpter mAdapter;
	private XueShueAdpater xAdpater;
	
	private View moreView;
	private TextView header_text;
	private View headerview;
	private PopupWindow popupwindow;
	/**
	 * Set in onScroll so that it equals count exactly when the footer row is the last one visible.
	 */
	private int lastItem;
	/**
	 * Items loaded so far in the active feed: reset to the first page's size by fetch and
	 * fetchNotices, then grown by each later page.
	 */
	private int count;
	
	
	private List<Notice> notices;
	/**
	 * mPages and mPage hold the health feed's total and current page, aPages and aPage the news
	 * feed's; all are overwritten from the server's page block after each successful request.
	 */
	private int mPages;
	private int aPages;
	private int mPage;
	private int aPage;
	/**
	 * One toast per feed is kept and reused, so repeated "没有更多数据！" messages update a single toast
	 * instead of queueing new ones.
	 */
	private Toast mtoast;
	private Toast otoast;
	/**
	 * Set when a touch on the popup dismisses it, so the click that follows on the drop-down view
	 * does not reopen it at once; that click clears it again.
	 */
	private boolean isTouch = false;
	/**
	 * Read from the "name" entry of the "SP" preferences in onCreate and used as the prefix of
	 * both cache keys, so each name gets its own cached feeds.
	 */
	static String phone;
	SharedPreferences homenew; 
	
	
	/**
	 * Builds the list with a non-selectable header and a "load" footer, then loads the news feed
	 * from the network or, offline, from the cache. Because the header occupies position 0, item
	 * positions passed to click listeners start at 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yimai);
		
		homenew = getSharedPreferences("homenew", MODE_PRIVATE);
		
		//==============================work with pullToRefresh==========================================
		PullToRefreshLayout ptrLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
	
		// We can now setup the PullToRefreshLayout
		
		ActionBarPullToRefresh.from(this)
		.allChildrenArePullable()
		.listener(mPullToRefreshListener)
		.setup(ptrLayout);
		
		lv = (ListView) findViewById(R.id.list_view);
		mAdapter = new HomenewAdpter(this);
		xAdpater = new XueShueAdpater(this);
		
		headerview = LayoutInflater.from(this).inflate(R.layout.home_listitem, null);
		// Header and footer are added before setAdapter, since older Android versions throw if
		// addHeaderView is called after an adapter is set.
		lv.addHeaderView(headerview,null,false);
		moreView = getLayoutInflater().inflate(R.layout.load, null);
		lv.addFooterView(moreView);
		lv.setAdapter(mAdapter);
		
		
		ImageView header = (ImageView) headerview.findViewById(R.id.header_img);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getContext(), ServiceActivity.class));
			}
		});
		
		
		initview();
		
		// Must be read before the offline branch below, which builds its cache key from it.
		phone = getSharedPreferences("SP", MODE_PRIVATE).getString("name", "");
		
		// On the offline path no scroll listener is attached, so paging stays off until a network
		// load succeeds.
		if(isNetworkAvailable(getContext())){
			fetchNotices();
		}else{
			if(homenew.getString(phone+"notice", "") != null){
				String s = homenew.getString(phone+"notice", "");
				Gson gson = new Gson();
				if(s!=null && !s.equals("")) {
					List<Notice> result = gson.fromJson(Utils.toJsonArray(s), new TypeToken<ArrayList<Notice>>(){}.getType());
					if(result != null) {
						mAdapter.setData(result);
					}
					
					// Cached items have no reachable target offline, so a click only shows a
					// network error toast.
					lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int movePosition, long id) {
							Toast.makeText(getContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
						} } );
				}
			}
				
		}
			
		
		}
		
	
	
	//========================================listener============================================== 
	
	
	private OnRefreshListener mPullToRefreshListener = new OnRefreshListener() {
		
		// Ends the refresh animation at once and relies on the fetch methods' waiting dialog for
		// progress. It then reloads page one of the feed named by the header title, or re-reads
		// that feed's cache when offline.
		@Override
		public void onRefreshStarted(View view) {
			// Hide the refreshing View and show the list
			PullToRefreshLayout ptrLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
			ptrLayout.setRefreshComplete();
			// The header title is the only record of the active feed; any title other than the
			// news one is treated as the health feed.
			if(((TextView)headerview.findViewById(R.id.title_bus)).getText().toString().equals("行业新闻")){
				if(isNetworkAvailable(getContext())){
					fetchNotices();
				}else{
					
					if(homenew.getString(phone+"notice", "") != null){
						
						String s = homenew.getString(phone+"notice", "");
						
						Gson gson = new Gson();
						if(s!=null && !s.equals("")) {
							
							List<Notice> result = gson.fromJson(Utils.toJsonArray(s), new TypeToken<ArrayList<Notice>>(){}.getType());
							if(result != null) {
								mAdapter.setData(result);
							}
					}
					}
					
				}
			}else{
				if(isNetworkAvailable(getContext())){
					fetch();
				}else{
					if(homenew.getString(phone+"health", "") != null){
						String s = homenew.getString(phone+"health", "");
						Gson gson = new Gson();
						if(s!=null && !s.equals("")) {
							
							List<Notice> result = gson.fromJson(Utils.toJsonArray(s), new TypeToken<ArrayList<Notice>>(){}.getType());
							if(result != null) {
								xAdpater.setData(result);
							}
						
							
					}
				}
				
			}
			}
		};
		
	};
	
	
//========================================listener============================================== 
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header is at position 0, items at 1..count and the footer at count+1, and
		// first+visible-1 is the last visible position. Example: count 10, first 3, visible 9
		// shows positions 3 to 11 and gives lastItem 10, which matches count.
		lastItem = firstVisibleItem + visibleItemCount-2;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only once scrolling stops with the footer in view; another page is requested only
		// while the current page is below the server's page total.
		if (lastItem == count  && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
		
			moreView.setVisibility(View.VISIBLE);
			if(((TextView)headerview.findViewById(R.id.title_bus)).getText().toString().equals("行业新闻")) {
				if(aPage < aPages){
					fetchmoreNotices();
					// The footer is hidden as soon as the request starts rather than when it ends;
					// the waiting dialog covers the load.
					moreView.setVisibility(View.GONE);
				}else {
					
					if (mtoast != null) {
						mtoast.setText("没有更多数据！");
					} else {
						mtoast = Toast.makeText(HomeNewActivity.this, "没有更多数据！",
								Toast.LENGTH_SHORT);
					}
					mtoast.show();
					moreView.setVisibility(View.GONE);
				}
			}
			else{
				if(mPage < mPages) {
					morefetch();
					moreView.setVisibility(View.GONE);
				}else {
					
					if (otoast != null) {
						otoast.setText("没有更多数据！");
					} else {
						otoast = Toast.makeText(HomeNewActivity.this, "没有更多数据！",
								Toast.LENGTH_SHORT);
					}
					otoast.show();
					moreView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	/**
	 * Builds a fresh popup on every opening, with one option per feed. Each option loads page one
	 * online, or the cached copy offline. It then sets the header title that scroll and refresh
	 * code later read to pick the feed.
	 */
	public void initmPopupWindowView() {

		View customView = getLayoutInflater().inflate(R.layout.homenews_pop, null, false);
		
		popupwindow = new PopupWindow(customView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupwindow.setOutsideTouchable(true);
		customView.setOnTouchListener(new OnTouchListener(){
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch reaching the popup's content while it shows dismisses it and drops the
				// reference; returning false leaves the event unconsumed.
				if (popupwindow!=null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow=null;
					isTouch = true;
				}
				return false;
			}
			
		});
		LinearLayout  tv1 = (LinearLayout )customView.findViewById(R.id.button2);
		LinearLayout  tv2 = (LinearLayout )customView.findViewById(R.id.button3);

		tv1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				
			if(isNetworkAvailable(getContext())){
					fetchNotices();
				}else{
					
					if(homenew.getString(phone+"notice", "") != null){
						String s = homenew.getString(phone+"notice", "");
						// Offline, the adapter is swapped before the cache is checked, so the list
						// switches to this feed even when nothing is cached.
						lv.setAdapter(mAdapter);
						Gson gson = new Gson();
						if(s!=null && !s.equals("")) {
							
							List<Notice> result = gson.fromJson(Utils.toJsonArray(s), new TypeToken<ArrayList<Notice>>(){}.getType());
							if(result != null) {
								lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int movePosition, long id) {
										Toast.makeText(getContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
									} } );
								mAdapter.setData(result);
							}
							
						}
					}
					
				}
				
				
				((TextView)headerview.findViewById(R.id.title_bus)).setText("行业新闻");
				popupwindow.dismiss();
			}
		});
		
		tv2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
			if(isNetworkAvailable(getContext())){
					fetch();
				}else{
					
					if(homenew.getString(phone+"health", "") != null){
						String s = homenew.getString(phone+"health", "");
						// Same offline swap as the news option, here to the health adapter.
						lv.setAdapter(xAdpater);
						Gson gson = new Gson();
						if(s!=null && !s.equals("")) {
							
							List<Notice> result = gson.fromJson(Utils.toJsonArray(s), new TypeToken<ArrayList<Notice>>(){}.getType());
							if(result != null) {
								lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int movePosition, long id) {
										Toast.makeText(getContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
									} } );
								xAdpater.setData(result);
								
							}
							
						}
					}
					
				}
				
			
				((TextView)headerview.findViewById(R.id.title_bus)).setText("学术文章");
				popupwindow.dismiss();
			}
		});
	}
	
	
	/**
	 * Opens the popup under the drop-down view on each click, except the click that directly
	 * follows a dismissing touch.
	 */
	public void initview() {
		header_text = (TextView) headerview.findViewById(R.id.header_text);
		headerview.findViewById(R.id.xialarel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (!isTouch) {
					initmPopupWindowView();
					popupwindow.showAsDropDown(v,0,0);
				}
				isTouch = false;
				
			}
		});
	}
	
	//去除string空格
	public String removeAllSpace(String text) {
	    // Only the ASCII space character is removed; tabs and other whitespace stay.
	    String tmpstr = text.replace(" ", "");
	    return tmpstr;
	}
	
	
/**
 * Loads page 1 of the "health" category and parses it into NoticeResponse. It starts CacheThread1
 * to cache the items, resets count and the health page counters, and switches the list to xAdpater
 * with its own click and scroll listeners. onFinish dismisses the waiting dialog.
 */
private void fetch() {
		
		waitingDialog.show();
		YiClient.company_notices2(getContext(),"1","health", new SimpleJSONResponseHandler(getContext()) {
			
			@Override
			public void onSuccess(JSONObject j) {
				
				
				Gson gson = new Gson();
				
				NoticeResponse res = gson.fromJson(j.toString(), NoticeResponse.class);
				notices = res.news;
				
				CacheThread1 mThread = new CacheThread1(notices, gson);
				mThread.start();
				
				count = notices.size();
				mPage = res.page.current_page;
				mPages = res.page.num_pages;
				
				lv.setAdapter(xAdpater);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int movePosition, long id) {
						xAdpater.openMeetings(movePosition);
					} });
				
				
				// The scroll listener is attached only after a successful first-page load, which
				// is what turns footer paging on.
				lv.setOnScrollListener(HomeNewActivity.this);
				xAdpater.setData(notices);
				
			}
			@Override
			public void onFinish() {
				super.onFinish();
				waitingDialog.dismiss();
			}
			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
			}
		});
		
	}
/**
 * Advances mPage before the request so that the next page is asked for; onFail steps it back, and
 * onSuccess replaces it with the server's current_page. Example: on page 2 of 5 the request asks
 * for "3", and a failure leaves mPage at 2. Later pages are appended but not cached.
 */
private void morefetch() {
	mPage ++;
	waitingDialog.show();
	YiClient.company_notices2(getContext(),""+mPage,"health", new SimpleJSONResponseHandler(getContext()) {
		
		@Override
		public void onSuccess(JSONObject j) {
			
			
			Gson gson = new Gson();
			
			NoticeResponse res = gson.fromJson(j.toString(), NoticeResponse.class);
			notices = res.news;
			mPage = res.page.current_page;
			mPages = res.page.num_pages;
			
			// count must grow by each page's size so the footer check keeps lining up: a first
			// page of 10 plus a second of 10 gives 20.
			count = notices.size()+count;

			xAdpater.addData(notices);
			
		}
		@Override
		public void onFinish() {
			super.onFinish();
			waitingDialog.dismiss();
		}
		@Override
		public void onFail(int code, String s) {
			super.onFail(code, s);
			mPage --;
		}
	});
	
}


/**
 * News counterpart of fetch: requests page 1 of "news", caches it through CacheThread and resets
 * aPage and aPages. It then shows mAdapter with the shared mItemClickListener.
 */
private void fetchNotices() {
	
	waitingDialog.show();
	YiClient.company_notices2(getContext(),"1","news", new SimpleJSONResponseHandler(getContext()) {
		
		@Override
		public void onSuccess(JSONObject j) {
			
			
			Gson gson = new Gson();
			
			NoticeResponse res = gson.fromJson(j.toString(), NoticeResponse.class);
			notices = res.news;
			
			CacheThread mThread = new CacheThread(notices, gson);
			mThread.start();
			 
			aPage = res.page.current_page;
			aPages = res.page.num_pages;
			
			count = notices.size();
			
			lv.setAdapter(mAdapter);
			lv.setOnItemClickListener(mItemClickListener);
			lv.setOnScrollListener(HomeNewActivity.this);
			
			
			mAdapter.setData(notices);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			waitingDialog.dismiss();
		}
		@Override
		public void onFail(int code, String s) {
			super.onFail(code, s);
		}
	});
	
}
/**
 * Mirrors morefetch for the news feed, using aPage; after appending, it sets mItemClickListener on
 * the list again.
 */
private void fetchmoreNotices() {
	aPage ++;
	waitingDialog.show();
	YiClient.company_notices2(getContext(),""+aPage,"news", new SimpleJSONResponseHandler(getContext()) {
		
		@Override
		public void onSuccess(JSONObject j) {
			
			
			Gson gson = new Gson();
			
			NoticeResponse res = gson.fromJson(j.toString(), NoticeResponse.class);
			notices = res.news;
			
			aPage = res.page.current_page;
			aPages = res.page.num_pages;
			
			count = notices.size()+count;

			mAdapter.addData(notices);
			
			lv.setOnItemClickListener(mItemClickListener);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			waitingDialog.dismiss();
		}
		@Override
		public void onFail(int code, String s) {
			super.onFail(code, s);
			aPage --;
		}
	});
	
}

	
    /**
     * Passes the raw list position, header row included, to mAdapter.
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int movePosition, long id) {
			mAdapter.openMeetings(movePosition);
		}
	};
	
	
	/**
	 * Reads the clicked view's tag as an integer, and values 0 to 3 each open a different screen.
	 * Other numbers do nothing, and a non-numeric tag makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public void doTurn(View v) {
		int tabId = Integer.valueOf(v.getTag().toString());
		
		if(tabId == 0) {
			Intent in = new Intent();
			in.setClass(HomeNewActivity.this, CareerActivity.class);
			startActivity(in);
		}else if(tabId == 1) {
			startActivity(new Intent(HomeNewActivity.this, CompanyYouqiuActivity.class));
		}else if(tabId == 2) {
			Intent in = new Intent(); 
			in.setClass(HomeNewActivity.this, CompanyActivity.class);
			startActivity(in);
		}else if(tabId == 3) {
			
			startActivity(new Intent(getContext(), superdoctorActivity.class));
		}	
	}
	
	/**
	 * Reads the whole URL into memory through a blocking stream and decodes it. Returns null on
	 * IOException or when the bytes are not a decodable image. In the code shown, only the cache
	 * threads call it, off the UI thread.
	 */
	public static Bitmap GetLocalOrNetBitmap(String url) {
	       Bitmap bitmap = null;
	        InputStream in = null;
	        BufferedOutputStream out = null;
	           try {
	            in = new BufferedInputStream(new URL(url).openStream(), 2048);
	            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
	            out = new BufferedOutputStream(dataStream, 2048);
	            copy(in, out);
	            out.flush();
	            byte[] data = dataStream.toByteArray();
	            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	            return bitmap; 
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            Utils.closeQuietly(in);
	        }
	          return null;
	    }
	   /**
	    * Copies in 2048-byte chunks until read returns -1; neither stream is closed here.
	    */
	   private static void copy(InputStream in, OutputStream out) throws IOException {
	      byte[] b = new byte[2048];
	      int read;
	      while ((read = in.read(b)) != -1) {
	          out.write(b, 0, read);
	      }
	 }
	   //图片转换成String
	   public static String convertIconToString(Bitmap ava) {
		   ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect; Base64.DEFAULT also
			// inserts line breaks into the encoded text.
			ava.compress(Bitmap.CompressFormat.PNG, 100, baos);

			String avatar = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			return avatar;
		}
	   
	   //判断网络连接是否有效
		public static boolean isNetworkAvailable(Context context) {
			// Returns true as soon as any network from getAllNetworkInfo is CONNECTED; a missing
			// service or a null array counts as offline.
			boolean ret = false;
			ConnectivityManager manager = (ConnectivityManager)
			context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo[] info = manager.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == State.CONNECTED) {
							ret = true;
							break;
						}
					}
				}
			}
			return ret;
		}
	   //缓存线程
	   class CacheThread extends Thread{
	   	/**
	   	 * The first-page list handed over by fetchNotices.
	   	 */
	   	List<Notice> data;
	   	Gson gson ;
	   	CacheThread(List<Notice> d,Gson g){
	   		data = d;
	   		gson = g;
	   	}
	   	/**
	   	 * The loop runs while the result holds ten or fewer items, so at most eleven are kept.
	   	 * Each thumbnail URL is downloaded and replaced by its Base64 PNG, or by "" when the URL
	   	 * is empty or the download fails. The list is then saved as JSON under phone+"notice", and
	   	 * commit writes it synchronously on this background thread.
	   	 */
	   	@Override
	   	public void run() {
	   		ArrayList<Notice> list = new ArrayList<Notice>();
	   		for (int i = 0; i < data.size() && list.size()<=10; i++) {
	   			String ava = "";
	   			if(!(data.get(i).thumb_s.equals(""))){
	   				Bitmap bitmap = GetLocalOrNetBitmap(data.get(i).thumb_s.trim());
	   				if (bitmap != null) {
	   					ava = convertIconToString(bitmap);
	   				}
	   			}
	   			// Writes the encoded image into the Notice object from the passed list itself, so
	   			// that object no longer holds the URL afterwards.
	   			data.get(i).thumb_s = ava;
	   			list.add(data.get(i));
	   		}
	   		String jo= gson.toJson(list,new TypeToken<ArrayList<Notice>>() {}.getType());
	   		Editor edit = homenew.edit();
			edit.putString(phone+"notice", jo);
			edit.commit();
	   	}
	      
	   }
	   
	   
	   //缓存线程
	   class CacheThread1 extends Thread{
		   	/**
		   	 * The first-page list handed over by fetch.
		   	 */
		   	List<Notice> data;
		   	Gson gson ;
		   	CacheThread1(List<Notice> d,Gson g){
		   		data = d;
		   		gson = g;
		   	}
		   	/**
		   	 * Same steps and eleven-item limit as CacheThread, but the result is stored under
		   	 * phone+"health" for the offline health feed.
		   	 */
		   	@Override
		   	public void run() {
		   		ArrayList<Notice> list = new ArrayList<Notice>();
		   		for (int i = 0; i < data.size() && list.size()<=10; i++) {
		   			String ava = "";
		   			if(!(data.get(i).thumb_s.equals(""))){
		   				Bitmap bitmap = GetLocalOrNetBitmap(data.get(i).thumb_s.trim());
		   				if (bitmap != null) {
		   					ava = convertIconToString(bitmap);
		   				}
		   			}
		   			data.get(i).thumb_s = ava;
		   			list.add(data.get(i));
		   		}
		   		String jo= gson.toJson(list,new TypeToken<ArrayList<Notice>>() {}.getType());
		   		Editor edit = homenew.edit();
				edit.putString(phone+"health", jo);
				edit.commit();
		   	}
		      
		   }
	   
}
