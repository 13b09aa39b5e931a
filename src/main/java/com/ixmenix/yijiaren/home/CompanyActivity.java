/*
 * Lists companies page by page, with a province filter and a sort order chosen from drop-down
 * popups in the header. A tool bar at the bottom lets the user pick a named link and open it in a
 * web screen. On create, three independent requests start: provinces fill the filter labels, page
 * 1 of the companies fills the list, and the tool list fills the parallel Name/Link lists and then
 * wires the header and bottom controls. Changing a filter or the sort refetches page 1 with the
 * current loactiontype and sort. Scrolling onto the footer row loads the next page until the
 * server's page count is reached.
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
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Company;
import com.ixmenix.yijiaren.bean.CompanyResponse;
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

public class CompanyActivity extends BaseActivity  implements AbsListView.OnScrollListener{
    private CompanymsgAdpater cpAdpater;

    private View moreView;
    /**
     * Adapter index of the last visible row, updated on every scroll event.
     */
    private int lastItem;
    /**
     * count is the number of companies loaded so far, which is also the adapter index of the
     * footer row. mPage and mPages are the current page and the total page count reported by the
     * server.
     */
    private int count,mPage,mPages;

    private Toast otoast;
    private PopupWindow popupwindow;
    private ListView lv;
    /**
     * Filter labels: "全国" first, then one entry per province, in server order.
     */
    private List<String> location = new ArrayList<String>();
    private List<String> time = new ArrayList<String>();
    private List<provincess> list;
    private TextView text_1,text_2,post_btn;
    private ImageView image_1,image_2;
    private View choice;
    private List<Company> mCompanyList;
    /**
     * Name and Link are parallel lists filled from the same tool entries, so index i in one
     * matches index i in the other.
     */
    private List<String> Name = new ArrayList<String>();
    private List<String> Link = new ArrayList<String>();
    /**
     * Both start empty, so the first request carries no province or sort value; they are sent
     * unchanged with every page request.
     */
    private String loactiontype="",sort="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        showBackBtn();

        getprovice();
        gettype();
        ListView listView =(ListView)findViewById(R.id.list_view);
        moreView =getLayoutInflater().inflate(R.layout.load, null);
        // Footer row that sits after the last company; reaching it while scrolling triggers the
        // next page load.
        listView.addFooterView(moreView);

        cpAdpater = new CompanymsgAdpater(this);
        listView.setAdapter(cpAdpater);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the footer row, whose position equals count.
                if (position < count) {
                    cpAdpater.openMeetings(position);
                }
            }
        });
        fetchCompanyList();
        reloadData();
    }

    private void reloadData() {
        // The header filters and bottom buttons get their listeners only in initview, which runs
        // after this request succeeds.
        YiClient.tools(getContext(),"company",new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ToolResponse res = gson.fromJson(response.toString(),
                        ToolResponse.class);
                // Appends each tool's name and link at the same index, keeping Name and Link
                // aligned for the lookup in the enter listener.
                for (int i=0;i<res.tools.size();i++){
                    Name.add(res.tools.get(i).name);
                    Link.add(res.tools.get(i).link);
                }
                initview();
            }

            @Override
            public void onFail(int failureCode, String rawData) {
                super.onFail(failureCode, rawData);

            }
        });
    }

    private void initview() {

        View location = findViewById(R.id.header_layout1);
        View time = findViewById(R.id.header_layout2);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_1.setTextColor(getResources().getColor(R.color.blue_light));
                image_1.setImageResource(R.drawable.xiala);
                changeprovice();
            }
        });
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                text_2.setTextColor(getResources().getColor(R.color.blue_light));
                image_2.setImageResource(R.drawable.xiala);
                changetype();
            }
        });
        // The views are looked up after the listeners are set, which works because the listeners
        // only read them when a click happens later.
        text_1=(TextView)findViewById(R.id.text_1);
        image_1=(ImageView)findViewById(R.id.image_1);
        text_2=(TextView)findViewById(R.id.text_2);
        image_2=(ImageView)findViewById(R.id.image_2);
        post_btn=(TextView)findViewById(R.id.post_btn);
        if(Name.size()>0){
            // The bottom label starts as the first tool's name; it stays at its layout default
            // when no tools came back.
            post_btn.setText(Name.get(0));
        }

        choice =findViewById(R.id.choice_view);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeurl();
            }
        });
        View enter =findViewById(R.id.enter_view);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the link whose name matches the current label; if two tools share a name,
                // each match is started.
                for (int i=0;i<Name.size();i++){
                    if (post_btn.getText().equals(Name.get(i))){
                        WebActivity.startInstance(getContext(), Name.get(i), Link.get(i));
                    }
                }

            }
        });



    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated on every prepare, so items never pile up.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_doctor, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent(getContext(), SearchAllActivity.class);
                intent.putExtra("code","5");
                startActivity(intent);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void fetchCompanyList() {
        // Always requests page 1, so any filter or sort change restarts paging from the top.
        YiClient.companies(getContext(), "1", loactiontype, sort, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                CompanyResponse res = gson.fromJson(response.toString(),
                        CompanyResponse.class);
                mCompanyList = res.companies;
                // Resets the loaded count to this page's size, which moves the footer index back
                // for the scroll check.
                count = res.companies.size();
                mPage = res.page.current_page;
                mPages = res.page.num_pages;
             cpAdpater.setData(mCompanyList);
             // Shows the footer again in case an earlier end-of-data scroll hid it.
             moreView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }
            @Override
            public void onFail(int failureCode, String rawData) {
                super.onFail(failureCode, rawData);
            }
        });
    }

    private void fetchmoreCompanyList() {
        // The page is advanced before the request and restored in onFail, so a failed load can be
        // retried on the next scroll. On success the server's current_page overrides the local
        // value.
        mPage++;
        YiClient.companies(getContext(), "" + mPage,loactiontype, sort, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                CompanyResponse res = gson.fromJson(response.toString(),
                        CompanyResponse.class);
                mCompanyList = res.companies;
                // Adds this page to the running total. For example, 10 companies then 10 more
                // gives count 20, which is where the footer now sits.
                count = res.companies.size()+count;
                mPage = res.page.current_page;
                mPages = res.page.num_pages;
                cpAdpater.addData(mCompanyList);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }
            @Override
            public void onFail(int failureCode, String rawData) {
                super.onFail(failureCode, rawData);
                mPage--;
            }
        });
    }



    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Index of the last visible row. For example, firstVisibleItem 3 with 8 rows visible gives
        // 10.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when the footer row (index count) is visible and scrolling has stopped. For
        // example, with 10 companies loaded, lastItem 10 matches count 10.
        if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
            if (mPage < mPages) {
                fetchmoreCompanyList();
            } else {
                // One Toast is reused so repeated scrolls at the end update a single message
                // instead of stacking new ones.
                if (otoast != null) {
                    otoast.setText("没有更多数据！");
                } else {
                    otoast = Toast.makeText(this, "没有更多数据！",
                            Toast.LENGTH_SHORT);
                }
                otoast.show();
                moreView.setVisibility(View.GONE);
            }
        }

    }

    public void getprovice() {
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.provinces(), new SimpleJSONResponseHandler(getContext()) {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Province res = gson.fromJson(response.toString(), Province.class);
                list = res.provinces;
                // Runs size+1 times so that index 0 can hold "全国" and each later index i holds
                // province i-1. For example, 3 provinces give 4 labels.
                for (int i=0;i<=list.size();i++){
                    if(i==0){
                        CompanyActivity.this.location.add("全国");
                    }else{
                        CompanyActivity.this.location.add(list.get(i-1).province);
                    }

                }

            }

            @Override
            public void onFail(int failureCode, String rawData) {
                super.onFail(failureCode, rawData);

            }
        });

    }

    /**
     * Wraps each label in a map under "name", the key SimpleAdapter binds to R.id.text; the list
     * is rebuilt on every call in the same order as location.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i <location.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("name", location.get(i));
            list.add(map);
        }
        return list;
    }

    public void gettype() {

        time.add("排序");
        time.add("按关注数排序");
        time.add("按影响力排序");
        time.add("按级别排序");
        time.add("按积分排序");

    }

    private List<Map<String, Object>> getData2() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < time.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("type", time.get(i));
            list.add(map);
        }
        return list;
    }


    /**
     * Popup for the province filter, placed below the header and dimming the window to 0.6 alpha
     * while it is open.
     */
    private   void changeprovice(){
        View v1= LayoutInflater.from(CompanyActivity.this).inflate(R.layout.picker_layout2, null, false);
        lv = (ListView) v1.findViewById(R.id.list_view);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData(),
                R.layout.text_simple, new String[]{"name"}, new int[]{R.id.text});
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                text_1.setTextColor(Color.parseColor("#000000"));
                text_1.setText(getData().get(position).get("name").toString());
                image_1.setImageResource(R.drawable.arrow);
                // Picking "全国" clears the province filter; any other label is sent as the province
                // value.
                if( getData().get(position).get("name").toString().equals("全国")){
                    loactiontype="";
                }else{
                    loactiontype=getData().get(position).get("name").toString();
                }
                // Reloads from page 1 with the new province and the current sort.
                fetchCompanyList();
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT,
                height-355);
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.rounded_corners_pop));
        WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
        params.alpha = 0.6f;
        getContext().getWindow().setAttributes(params);

        // Also runs when the popup is dismissed by an outside touch, so the header styling and
        // window brightness are restored even when nothing is picked.
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                text_1.setTextColor(Color.parseColor("#000000"));
                image_1.setImageResource(R.drawable.arrow);
                popupwindow.dismiss();
                popupwindow = null;
                //恢复窗口亮度
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
            }
        });


        popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);

    }

    private   void changetype(){
        View v1= LayoutInflater.from(CompanyActivity.this).inflate(R.layout.picker_layout2, null, false);
        lv = (ListView) v1.findViewById(R.id.list_view);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData2(),
                R.layout.text_simple, new String[]{"type"}, new int[]{R.id.text});
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                text_2.setTextColor(Color.parseColor("#000000"));
                text_2.setText(getData2().get(position).get("type").toString());
                image_2.setImageResource(R.drawable.arrow);
                // Maps the visible label to the sort key sent to the server; the plain "排序" entry
                // and the level entry both send "level".
                if( getData2().get(position).get("type").toString().equals("排序")){
                    sort="level";
                }else if(getData2().get(position).get("type").toString().equals("按关注数排序")){
                     sort="join";
                }else if(getData2().get(position).get("type").toString().equals("按影响力排序")){
                    sort="influence";
                }else if(getData2().get(position).get("type").toString().equals("按级别排序")){
                    sort="level";
                }else if(getData2().get(position).get("type").toString().equals("按积分排序")){
                    sort="point";
                }
                fetchCompanyList();
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
        params.alpha = 0.6f;
        getContext().getWindow().setAttributes(params);

        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.rounded_corners_pop));
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                text_2.setTextColor(Color.parseColor("#000000"));
                image_2.setImageResource(R.drawable.arrow);
                popupwindow.dismiss();
                popupwindow = null;
                //恢复窗口亮度
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
            }
        });

        // Anchored below the province header, like the province popup.
        popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);

    }

    /**
     * Popup listing tool names. Picking one only changes the bottom label; the link opens later
     * through the enter button.
     */
    private   void changeurl(){
        View v1= LayoutInflater.from(CompanyActivity.this).inflate(R.layout.picker_layout2, null, false);
        lv = (ListView) v1.findViewById(R.id.list_view);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData4(),
                R.layout.text_simple2, new String[]{"name"}, new int[]{R.id.text});
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                post_btn.setText(getData4().get(position).get("name").toString());
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        // With more than 4 tools the popup is capped at 360 pixels tall, otherwise it wraps its
        // content.
        if(getData4().size()>4){
            popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT,360);
        }else{
            popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.rounded_corners_pop));
        WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
        params.alpha = 0.6f;
        getContext().getWindow().setAttributes(params);

        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupwindow.dismiss();
                popupwindow = null;
                //恢复窗口亮度
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
            }
        });
        // Placed at the bottom of the window, raised 50dp, to sit above the bottom bar.
        popupwindow.showAtLocation(choice, Gravity.BOTTOM, 0, dip2px(getContext(),50f));

    }

    private List<Map<String, Object>> getData4() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < Name.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("name",Name.get(i));
            list.add(map);
        }
        return list;
    }

    /**
     * Converts dp to pixels, rounding to nearest. For example, 50dp at density 3.0 is 150.5,
     * truncated to 150; at density 1.5 it is 75.5, giving 75.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
