/*
 * Lists job postings for one company and lets the user narrow them by job title and sort order.
 * The company id comes from the launching intent. getzhaopin sends it with the current title, sort
 * and "from" values, then loads the parsed careers into ArticleAdapter, and tapping a row opens
 * ArticlezhaopinActivity. Two header areas each open a dropdown PopupWindow, filled either from
 * the job labels returned by a server key lookup or from the fixed sort labels. Picking an entry
 * updates the header label and the matching filter field, requests the list again and closes the
 * popup, and the window stays dimmed while a popup is shown.
 */
package com.ixmenix.yijiaren.home;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.bean.CareerResponse;
import com.ixmenix.yijiaren.bean.key;
import com.ixmenix.yijiaren.bean.provincess;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZhaoPinActivity extends BaseActivity implements View.OnClickListener{

	protected   ArticleAdapter mAdapter;
	/**
	 * Filter values sent with every request. All start empty, and title and sort change only
	 * through the dropdowns.
	 */
	private String loactiontype="";
	private String  sort="";
	private String title="";
	private View view1,view2,view3;
	private TextView text_1,text_2,text_3;
	private ImageView image_1,image_2,image_3;
	/**
	 * Holds the one dropdown currently shown; it is set to null after each dismissal.
	 */
	private PopupWindow popupwindow;
	private ListView lv;
	private List<String> location=new ArrayList<String>();
	private List<provincess> list;
	/**
	 * Labels for the job dropdown. Index 0 is a placeholder meaning no title filter, and the keys
	 * from the server follow it.
	 */
	private List<String> job=new ArrayList<String>();
	/**
	 * Labels for the sort dropdown, in a fixed order whose index selects the sort value.
	 */
	private List<String> time=new ArrayList<String>();
	private String companyid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caree_list);
		showBackBtn();
		
		// gettype fills the sort labels at once, but getkey fills the job labels only when its
		// response arrives. Until then the job dropdown is empty.
		gettype();
		getkey();
		
		companyid = getIntent().getStringExtra("companyid");
		ListView listView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ArticleAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(mItemClickListener);

		// The first request goes out with empty title and sort values.
		getzhaopin();
		
		initview();
		
	}
	
	public void initview(){
		
		view2 = findViewById(R.id.header_layout2);
		view3 = findViewById(R.id.header_layout3);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		
		text_2 = (TextView) findViewById(R.id.text_2);
		image_2 = (ImageView) findViewById(R.id.image_2);
		text_3 = (TextView) findViewById(R.id.text_3);
		image_3 = (ImageView) findViewById(R.id.image_3);

	}
	
	public void getkey() {
		RequestParams p = new RequestParams();
		p.put("value", "职位");
		YiClient.getDefaultClient(getContext()).get(getContext(),
				YiURL.getkey(), p, new SimpleJSONResponseHandler(getContext()) {
			
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				key res = gson.fromJson(
						response.toString(), key.class);
				String[] key = res.keys;
				// Runs keys.length + 1 times: the placeholder goes first and keys[i - 1] follows.
				// For example, three keys give four entries.
				for (int i = 0; i <= key.length;i++) {
					if(i ==0){
						job.add("职位");
					}else{
						job.add(res.keys[i - 1]);
					}
				}
			}
			
			@Override
			public void onFail(int code, String result) {
				super.onFail(code, result);
			}
		});
		
	}
	
	/**
	 * Wraps each job label in a map under "job", the key that SimpleAdapter binds to R.id.text. A
	 * new list is built on each call from the current contents of job.
	 */
	private List<Map<String, Object>> getData2() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < job.size();i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("job", job.get(i));
			list.add(map);
		}
		return list;
	}
	
	public void gettype(){
		
		time.add("排序");
		time.add("按时间排序");
		time.add("按阅读数排序");
		time.add("按收藏数排序");
		time.add("按薪水排序");
	}
	
	/**
	 * Same wrapping as getData2, for the sort labels under the "time" key.
	 */
	private List<Map<String, Object>> getData3() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < time.size();i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", time.get(i));
			list.add(map);
		}
		return list;
	}
	
	
	/**
	 * 请求招聘list
	 * */
	public void getzhaopin(){
		
		// Every filter is sent as a request parameter on each call, so the results follow the
		// latest selections.
		RequestParams p = new RequestParams();
		p.put("company_id", companyid);
		p.put("from", loactiontype);
		p.put("title", title);
		p.put("sort", sort);
		YiClient.getDefaultClient(getContext()).get(getContext(),
				YiURL.careers(), p, new SimpleJSONResponseHandler(getContext()) {
			
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				CareerResponse res = gson.fromJson(
						response.toString(), CareerResponse.class);
				// Replaces the whole list instead of appending, so each filter change shows only
				// the new results.
				mAdapter.setData(res.careers);
				
			}
			
		});
		
	
	}	
	
	/**
	 * Created as a field initializer, so it already exists when onCreate attaches it to the list.
	 * The clicked position maps directly to the adapter's article.
	 */
	protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 Article article = (Article) mAdapter.getItem(position);
			 ArticlezhaopinActivity.startInstance(getContext(), article);
		}

	};
	
    @Override
	public void onClick(View view) {
		// Highlights the tapped header and swaps its arrow icon before opening the matching
		// dropdown. The dropdown restores both when an entry is picked or it is dismissed.
		switch (view.getId()) {
		
		case R.id.header_layout2:
			text_2.setTextColor(getResources().getColor(R.color.blue_light));
			image_2.setImageResource(R.drawable.xiala);
			changejob();
			break;
			
		case R.id.header_layout3:
			text_3.setTextColor(getResources().getColor(R.color.blue_light));
			image_3.setImageResource(R.drawable.xiala);
			
			changetime();
			break;
			
		default:
			break;
		}
	}	

	private void changejob() {

		View lay = LayoutInflater.from(this).inflate(R.layout.picker_layout2,
				null, false);

		lv = (ListView) lay.findViewById(R.id.list_view);

		// The click handler below reads the label at the clicked position from a fresh getData2
		// list. That label matches the shown row as long as job has not changed.
		SimpleAdapter listAdapter = new SimpleAdapter(getContext(), getData2(),
				R.layout.text_simple, new String[] { "job" },
				new int[] { R.id.text });
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				text_2.setTextColor(Color.parseColor("#000000"));
				text_2.setText(getData2().get(position).get("job").toString());
				image_2.setImageResource(R.drawable.arrow);

				// Picking the placeholder clears the title filter; any other label becomes the
				// title sent to the server.
				if (getData2().get(position).get("job").toString().equals("职位")) {
					title = "";
				} else {
				    title =getData2().get(position).get("job").toString();
				}	
                 // Requests the list again with the new title, then closes the popup and undims
                 // the window.
                 getzhaopin();	
                popupwindow.dismiss();
				popupwindow = null;
				WindowManager.LayoutParams params = getContext().getWindow()
						.getAttributes();
				params.alpha = 1f;
				getContext().getWindow().setAttributes(params);
				
				
			}
		});
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度像素
		// The popup spans the full width and is as tall as its content.
		popupwindow = new PopupWindow(lay, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		WindowManager.LayoutParams params = getContext().getWindow()
				.getAttributes();
		// Dims the activity to 60% opacity while the popup is open. Each close path sets the alpha
		// back to 1.
		params.alpha = 0.6f;
		getContext().getWindow().setAttributes(params);

		// Being focusable and having a background lets the back key or an outside tap dismiss the
		// popup, which runs the listener below.
		popupwindow.setFocusable(true);
		popupwindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.rounded_corners_pop));
		// Any dismissal resets the header's colour and arrow and restores full opacity, so the
		// screen does not stay dimmed.
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				text_2.setTextColor(Color.parseColor("#000000"));
				image_2.setImageResource(R.drawable.arrow);
				popupwindow.dismiss();
				popupwindow = null;
				WindowManager.LayoutParams params = getContext().getWindow()
						.getAttributes();
				params.alpha = 1f;
				getContext().getWindow().setAttributes(params);
			}
		});

		popupwindow.showAsDropDown(findViewById(R.id.header_layout2), 0, 0);

	}	
	
	private void changetime() {

		View lay = LayoutInflater.from(this).inflate(R.layout.picker_layout2,
				null, false);

		lv = (ListView) lay.findViewById(R.id.list_view);

		// Same popup setup as changejob, listing the fixed sort labels instead of job titles.
		SimpleAdapter listAdapter = new SimpleAdapter(getContext(), getData3(),
				R.layout.text_simple, new String[] { "time" },
				new int[] { R.id.text });
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				text_3.setTextColor(Color.parseColor("#000000"));
				text_3.setText(getData3().get(position).get("time").toString());
				image_3.setImageResource(R.drawable.arrow);

                // Maps labels to sort values: index 0 and 1 give "update", index 2 gives "view",
                // index 3 gives "favorite", and the remaining label, index 4, falls through to
                // "salary".
                if (getData3().get(position).get("time").toString().equals("排序")) {
				    sort = "update";
				} else if (getData3().get(position).get("time").toString().equals("按时间排序")) {
					sort = "update";
				}else if (getData3().get(position).get("time").toString().equals("按收藏数排序")) {
					sort = "favorite";
				} else if(getData3().get(position).get("time").toString().equals("按阅读数排序")) {
					sort = "view";
				} else {
					sort =  "salary";
				}	
                
                // Requests the list again in the chosen order, then closes the popup and undims
                // the window as changejob does.
                getzhaopin();
				popupwindow.dismiss();
				popupwindow = null;
				WindowManager.LayoutParams params = getContext().getWindow()
						.getAttributes();
				params.alpha = 1f;
				getContext().getWindow().setAttributes(params);

			}
		});

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度像素
		popupwindow = new PopupWindow(lay, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupwindow.setFocusable(true);
		popupwindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.rounded_corners_pop));

		WindowManager.LayoutParams params = getContext().getWindow()
				.getAttributes();
		params.alpha = 0.6f;
		getContext().getWindow().setAttributes(params);

		// Applies the same reset as the job dropdown, this time to the sort header.
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				text_3.setTextColor(Color.parseColor("#000000"));
				image_3.setImageResource(R.drawable.arrow);
				popupwindow.dismiss();
				popupwindow = null;
				WindowManager.LayoutParams params = getContext().getWindow()
						.getAttributes();
				params.alpha = 1f;
				getContext().getWindow().setAttributes(params);
			}
		});

		popupwindow.showAsDropDown(findViewById(R.id.header_layout2), 0, 0);

	}	

}
