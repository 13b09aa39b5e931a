/*
 * Shows a strip of seven category tabs above a pager of seven pages, and fills a page with keyword
 * tags fetched from the server for the chosen category. Swiping to a page or tapping its tab
 * selects it. Selection darkens that tab, scrolls the strip to keep it in view, empties the tag
 * layout filled last and calls loadkey. The response from loadkey reaches initChildViews, which
 * builds clickable tags. A tapped tag, or a search typed in the box, opens
 * SearchAllmessageActivity with a category and a keyword. The value, page and mFlowLayout fields
 * carry the current selection between the page listener and the load callback.
 */
package com.ixmenix.yijiaren.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.key;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.XCFlowLayout;
import com.ixmenix.yijiaren.widget.myViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class SearchDemoActivity extends BaseActivity {

	/**
	 * Seven pages, one per tab, in tab order; the adapter adds and removes these same instances,
	 * so they keep their children while off screen.
	 */
	private ArrayList<View> pageViews;
	private ViewGroup buttonsLine;
	private LinearLayout viewgruop;
	private myViewPager viewPager;
	/**
	 * Tab labels, indexed like pageViews, so tab i selects page i.
	 */
	private TextView[] buttons;
	private View page1;
	private View page2;
	private View page3;
	private View page4;
	private View page5;
	private View page6;
	private View page7;
	private View page;
	private HorizontalScrollView hosview;
	private EditText editserveice;
	/**
	 * Flow layout of the page filled by the latest response; onPageSelected empties it before the
	 * next load.
	 */
	private XCFlowLayout mFlowLayout;
	private String supply_type="Demand";
	/**
	 * Label of the selected tab, sent as the category by loadkey; it starts as the first tab's
	 * label to match page1.
	 */
	private String value="所有";
	private boolean right=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showBackBtn();
		LayoutInflater inflater = getLayoutInflater();
		//引导界面代码开始
		pageViews = new ArrayList<View>();
		// All seven pages inflate the same layout, so each has its own flowlayout for its tags.
		page1 = inflater.inflate(R.layout.viewpage_01, null);
		page2 = inflater.inflate(R.layout.viewpage_01, null);
		page3 = inflater.inflate(R.layout.viewpage_01, null);
		page4 = inflater.inflate(R.layout.viewpage_01, null);
		page5 = inflater.inflate(R.layout.viewpage_01, null);
		page6 = inflater.inflate(R.layout.viewpage_01, null);
		page7 = inflater.inflate(R.layout.viewpage_01, null);
		pageViews.add(page1);
		pageViews.add(page2);
		pageViews.add(page3);
		pageViews.add(page4);
		pageViews.add(page5);
		pageViews.add(page6);
		pageViews.add(page7);
		// Sized from the page count, so the tab loop and the seven getChildAt calls below must
		// stay at seven.
		buttons = new TextView[pageViews.size()];

		buttonsLine = (ViewGroup) inflater.inflate(R.layout.search_servicce, null);
		viewgruop = (LinearLayout) buttonsLine.findViewById(R.id.viewGroup);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		for (int i = 0; i <= 6; i++) {
			// 分类标签，每个占屏幕宽度的四分之一
			TextView button1 = new TextView(this);
			button1.setId(i);
			// For example, on a 1080px screen each tab is 270px, so the seven span 1890px and only
			// four fit; onPageSelected scrolls the strip by these quarter widths.
			button1.setWidth(width/4);
			// Every tab starts grey and only onPageSelected darkens one, so the first tab stays
			// grey until a page change.
			button1.setTextColor(Color.parseColor("#CCCCCC"));
			button1.setTextSize(15);
			button1.getPaint().setFakeBoldText(true);
			button1.setGravity(Gravity.CENTER_HORIZONTAL);
			viewgruop.addView(button1);
			if(i==0){
				button1.setText("所有");
			}
			if(i==1){
				button1.setText("买卖");
			}
			if(i==2){
				button1.setText("人才");
			}
			if(i==3){
				button1.setText("售后");
			}
			if(i==4){
				button1.setText("临床");
			}
			if(i==5){
				button1.setText("科研");
			}
			if(i==6){
				button1.setText("其他");
			}
		}
		hosview=(HorizontalScrollView)buttonsLine.findViewById(R.id.horizontai_layout);


		// These getChildAt indexes follow the order in which the loop added the tabs, provided
		// viewGroup starts with no children.
		buttons[0] = (TextView) viewgruop.getChildAt(0);
		buttons[1] = (TextView) viewgruop.getChildAt(1);
		buttons[2] = (TextView) viewgruop.getChildAt(2);
		buttons[3] = (TextView) viewgruop.getChildAt(3);
		buttons[4] = (TextView) viewgruop.getChildAt(4);
		buttons[5] = (TextView) viewgruop.getChildAt(5);
		buttons[6] = (TextView) viewgruop.getChildAt(6);
		buttons[0].setOnClickListener(new GuideButtonClickListener(0));
		buttons[1].setOnClickListener(new GuideButtonClickListener(1));
		buttons[2].setOnClickListener(new GuideButtonClickListener(2));
		buttons[3].setOnClickListener(new GuideButtonClickListener(3));
		buttons[4].setOnClickListener(new GuideButtonClickListener(4));
		buttons[5].setOnClickListener(new GuideButtonClickListener(5));
		buttons[6].setOnClickListener(new GuideButtonClickListener(6));
		viewPager = (myViewPager) buttonsLine.findViewById(R.id.guidePages);
		// The content view must be set before findViewById on the activity can find editserveice
		// below.
		setContentView(buttonsLine);
		viewPager.setAdapter(new GuidePageAdapter());
		// ViewPager does not report its initial page through onPageSelected, so page1's tags are
		// loaded explicitly right after.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		//标签加载
		loadkey(value,page1);

		editserveice = (EditText) findViewById(R.id.editserveice);
		int dp56 = Utils.dip2px(this,20);
		int dp10 = Utils.dip2px(this,4);
		Drawable find = getResources().getDrawable(R.drawable.find);
		// setCompoundDrawables draws with the drawable's own bounds, unlike
		// setCompoundDrawablesWithIntrinsicBounds, so the bounds must be set here or the icon
		// would not show.
		find.setBounds(0, 0, dp56, dp56);
		editserveice.setCompoundDrawablePadding(dp10);
		editserveice.setCompoundDrawables(find, null, null, null);
		editserveice.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						// Only the keyboard's search action is consumed; other actions return
						// false and keep their default handling.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							onsearch();
							handled = true;
						}
						return handled;
					}
				});
	}

	/**
	 * Asks the server for the keyword tags of category value and draws them into page when the
	 * response arrives; the call returns before that, and on failure only the handler's default
	 * onFail runs.
	 */
	public void loadkey(final String value,final View page) {
		RequestParams params = new RequestParams();
		params.put("value",value);

		YiClient.getDefaultClient(getContext())
				.get(getContext(),
						YiURL.getkey(),
						params, new SimpleJSONResponseHandler(getContext()) {
					@Override
					public void onSuccess(JSONObject response) {
						Gson gson = new Gson();
						key res = gson.fromJson(response.toString(),
								key.class);
						// The keys array goes straight to initChildViews, which adds one tag per
						// entry; an empty array adds none.
						String[] key=res.keys;
						initChildViews(key,page,value);

					}

					@Override
					public void onFail(int code, String result) {
						super.onFail(code, result);
					}

				});
	}
	/**
	 * Looks up page's flow layout, records it in mFlowLayout so the next selection can empty it,
	 * and appends one tag per string.
	 */
	private  void  initChildViews(String[] list,View page,final String value){
		mFlowLayout = (XCFlowLayout)page.findViewById(R.id.flowlayout);
		// One margin object, in raw pixels, is passed with every tag.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 10;
		lp.rightMargin = 5;
		lp.topMargin = 20;
		lp.bottomMargin = 5;
		for (int i = 0; i < list.length; i++) {
			TextView view = new TextView(getContext());
			view.setText(list[i]);
			// The tag keeps the keyword so the click handler can read it back from the clicked
			// view.
			view.setTag(list[i]);
			view.setTextColor(getResources().getColor(R.color.black_normal_color));
			view.setTextSize(15);
			view.setPadding(5, 5, 5, 5);
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String test=(String)view.getTag();
					Intent intent = new Intent(getContext(),SearchAllmessageActivity.class);
					// value is the category captured when this load started, not the tab selected
					// at click time.
					intent.putExtra("title",value);
					intent.putExtra("suply_type","all");
					intent.putExtra("type",test);
					startActivity(intent);

				}
			});
			mFlowLayout.addView(view, lp);
		}

	}
	//按消息
	public void onsearch(){
		// A typed search is not tied to the selected tab: it always sends the first tab's label as
		// title, with the typed text as the keyword.
		Intent intent = new Intent(getContext(),SearchAllmessageActivity.class);
		intent.putExtra("title","所有");
		intent.putExtra("suply_type","all");
		intent.putExtra("type",editserveice.getText().toString());
		startActivity(intent);

	}

	/**
	 * Serves the fixed pageViews list through the View-container overloads, adding a page to the
	 * pager when it is instantiated and removing it when destroyed.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is its own key, because instantiateItem returns the view itself, so an
			// identity comparison matches them.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			// A single pass over all tabs: the tab at index turns black and drives the load, and
			// every other tab turns grey.
			for (int i = 0; i < buttons.length; i++) {
				if (index == i) {
					buttons[i].setTextColor(Color.parseColor("#000000"));
					value=buttons[i].getText().toString();
					if(i==0){

						page=page1;
					}
					if(i==1){

						page=page2;
					}
					if(i==2){

						page=page3;
					}
					if(i==3){

						// Tabs 0 to 3 fit within the first screen width, so tab 3 resets the strip
						// to its start; tabs 0 to 2 leave the scroll where it is.
						hosview.scrollTo(0, 0);
						page=page4;
					}
					if(i==4){

						DisplayMetrics metric = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metric);
						int width = metric.widthPixels;
						// Shifts the strip by one tab width; on a 1080px screen it scrolls to
						// 270px, which makes tab 4 the rightmost visible tab.
						hosview.scrollTo(width/4, 0);
						page=page5;
						Log.d("111111111111",""+right);
					}

					if(i==5){

						DisplayMetrics metric = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metric);
						int width = metric.widthPixels;
						// Two tab widths, for example 540px on a 1080px screen, so tab 5 becomes
						// the rightmost visible tab.
						hosview.scrollTo(width/2, 0);
						page=page6;
						Log.d("222222222222222",""+right);
					}
					if(i==6){


						DisplayMetrics metric = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metric);
						int width = metric.widthPixels;
						// A full screen width, which on a 1080px screen reaches past the 810px
						// that 1890px of tabs can scroll; HorizontalScrollView.scrollTo clamps to
						// its scroll range.
						hosview.scrollTo(width, 0);
						page=page7;
						Log.d("33333333333333",""+right);
					}
					// mFlowLayout is null until the first response arrives; after that it is the
					// layout filled last, emptied so only the newly selected page shows tags.
					if (mFlowLayout != null) {
						mFlowLayout.removeAllViews();
					}
					// Each selection fetches again, so revisiting a tab queries the server anew.
					loadkey(value,page);

				} else {
					buttons[i].setTextColor(Color.parseColor("#CCCCCC"));
				}
			}
		}

	}

	/**
	 * Each tab gets its own listener holding its index; smoothly scrolling the pager there fires
	 * onPageSelected, which does the highlighting and loading.
	 */
	class GuideButtonClickListener implements View.OnClickListener {
		private int index = 0;

		public GuideButtonClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index, true);
		}

	}



}
