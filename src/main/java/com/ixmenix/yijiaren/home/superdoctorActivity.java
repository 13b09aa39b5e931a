/*
 * Shows a paged list of doctors that can be filtered by location, department and professional
 * title, plus a picker of named tool links that open in a web page. getdata loads page 1 with the
 * three current filter strings and replaces the adapter's rows, while getmoredata appends the next
 * page when the list stops scrolling with the footer visible. A request counter lets getmoredata
 * drop page responses that arrive after getdata has started a fresh load. The three filter lists
 * and the tool names are filled by separate requests started in onCreate, and each popup picker
 * reads whatever those lists hold when it is opened. Picking a filter entry stores its value and
 * reloads from page 1.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.ixmenix.yijiaren.bean.Doctor;
import com.ixmenix.yijiaren.bean.Doctors;
import com.ixmenix.yijiaren.bean.Province;
import com.ixmenix.yijiaren.bean.ToolResponse;
import com.ixmenix.yijiaren.bean.departments;
import com.ixmenix.yijiaren.bean.key;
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
 * Registers itself as the list's scroll listener, so onScroll and onScrollStateChanged below drive
 * the page-by-page loading.
 */
public class superdoctorActivity extends BaseActivity implements AbsListView.OnScrollListener{
    private ListView lv;
    private superdoctorAdpater madpater;
    /**
     * Request code used when opening a doctor's details; a RESULT_OK reply under this code reloads
     * page 1.
     */
    public static final int Key = 1;
    /**
     * Extra name under which the tapped Doctors object is passed to DoctorinfoActivity.
     */
    public  static  String SER_KEY = "type";
    /**
     * Holds only the most recently received page, not every row shown; the adapter holds the
     * accumulated rows.
     */
    private List<Doctors> doctors;
    /**
     * 请求结果过多，前端显示分页加载
     * mPage 当前第几页
     * mPages 总共有几页
     */
    private int mPage;
    /**
     * When mPage reaches this count, the next bottom-of-list scroll shows a toast instead of
     * requesting more.
     */
    private int mPages;
    private int lastItem;//屏幕底部可见 item 的位置
    /**
     * Also gates item clicks: positions below count are doctor rows and position count is the
     * footer.
     */
    private  int count;// 已加载的 item 数量
    /**
     * Footer row appended under the doctors; it is hidden once the last page is reached and shown
     * again by getdata.
     */
    private View moreView;
    /**
     * One field is shared by all four pickers and their listeners, so only one popup is tracked at
     * a time.
     */
    private PopupWindow popupwindow;
    private TextView text_1,text_2,text_3,post_btn;
    private ImageView image_1, image_2,image_3;
    private View choice;
    /**
     * Index 0 of this list and of the two below is a fixed placeholder entry, and choosing it
     * clears that filter; the rest is appended when the server replies.
     */
    private List<String> location=new ArrayList<String>();
    private List<String> departments=new ArrayList<String>();
    private List<String> job=new ArrayList<String>();
    /**
     * Raw province objects from the server; only their province names are copied into location.
     */
    private List<provincess> list;
    /**
     * Name and Link are parallel lists: a tool's name and link share the same index.
     */
    private List<String> Name=new ArrayList<String>();
    private List<String> Link=new ArrayList<String>();
    /**
     * The three filter values sent with every list request; an empty string means no filter on
     * that field.
     */
    private String loactiontype="";
    private String departmenttype="";
    private String professiontype="";
    /**
     * Kept and reused, so repeated scrolls at the end update one toast instead of creating a new
     * one each time.
     */
    private Toast otoast;
    private boolean isTouch=false;
    /**
     * Incremented by each getdata call. getmoredata captures it so that a page response belonging
     * to an older filter set is ignored. For example, page 3 is in flight at generation 4, then a
     * new department is chosen: the counter becomes 5 and the page 3 reply is dropped.
     */
    private int mRequestGen;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the Key request triggers a reload; other results leave the
        // list as it is.
        if (requestCode == Key && resultCode == RESULT_OK) {
            getdata();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init page
        setContentView(R.layout.superdoctor_list);
        showBackBtn();

        //init listview
        ListView listView = (ListView) findViewById(R.id.list_view);
        //init footview
        moreView = getLayoutInflater().inflate(R.layout.load, null);
        // The footer is added before setAdapter because older platform versions reject
        // addFooterView once an adapter is set.
        listView.addFooterView(moreView);
        madpater = new superdoctorAdpater(this);
        listView.setAdapter(madpater);
        listView.setOnScrollListener(this);
        // The five requests below run in parallel and can finish in any order. The pickers show
        // whatever entries have arrived by the time they are opened.
        getdata();
        getprovice();

        getdepartments();
        getkey();
        // The tools request also triggers initview, so the header click handlers are wired only
        // after it replies.
        reloadData();
        //listview item click event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 20 rows loaded the doctors take positions 0 to 19 and the footer is 20, so
                // a tap on the footer does nothing.
                if (position < count) {
                    Intent intent = new Intent(superdoctorActivity.this.getContext(), DoctorinfoActivity.class);
                    Bundle bundle = new Bundle();
                    Doctors doctor=(Doctors)madpater.getItem(position);
                    bundle.putSerializable(SER_KEY, doctor);
                    intent.putExtras(bundle);
                    // Started for a result so that onActivityResult can refresh the list when the
                    // detail screen reports RESULT_OK.
                    superdoctorActivity.this.startActivityForResult(intent, Key);
                }
            }
        });

        // Now find the PullToRefreshLayout to setup
        PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);

        // Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(this)
                // Mark All Children as pullable
                .allChildrenArePullable()
                        // Set a OnRefreshListener
                .listener(mPullToRefreshListener)
                        // Finally commit the setup to our PullToRefreshLayout
                .setup(ptr);
        setTitle("名医汇");

    }
    /**
     * The refresh indicator is cleared immediately, before getdata's reply arrives; the pull only
     * restarts loading from page 1.
     */
    private OnRefreshListener mPullToRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            PullToRefreshLayout ptr = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
            ptr.setRefreshComplete();
            getdata();
        }
    };
    /**
     * onPrepareOptionsMenu runs each time the menu is prepared, so the search item is inflated
     * only if it is not already present, which avoids duplicates.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (menu.findItem(R.id.action_search) == null) {
            inflater.inflate(R.menu.menu_doctor, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search://command search
                Intent SearchAllActivity_intent = new Intent(
                        getContext(), SearchAllActivity.class);
                // The search screen is opened with a fixed code extra; this handler does not check
                // any result from it.
                SearchAllActivity_intent.putExtra("code", "2");
                startActivity(SearchAllActivity_intent);
                break;
        }
        // Every item, including search, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Wires the three filter headers, the tool picker and the enter button. The click listeners
     * refer to text_1 and the other views that are assigned further down, which works because
     * those fields are read only when a click happens.
     */
    public void initview() {
        final View headerLayout1 = findViewById(R.id.header_layout1);
        final View headerLayout2 = findViewById(R.id.header_layout2);
        final View headerLayout3 = findViewById(R.id.header_layout3);
        headerLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text_1.setTextColor(getResources().getColor(R.color.blue_light));
                image_1.setImageResource(R.drawable.xiala);
                changeprovice();
            }
        });
        headerLayout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text_2.setTextColor(getResources().getColor(R.color.blue_light));
                image_2.setImageResource(R.drawable.xiala);
                changedepatments();
            }
        });
        headerLayout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                text_3.setTextColor(getResources().getColor(R.color.blue_light));
                image_3.setImageResource(R.drawable.xiala);
                changejob();
            }
        });
        text_1=(TextView)findViewById(R.id.text_1);
        image_1=(ImageView)findViewById(R.id.image_1);
        text_2=(TextView)findViewById(R.id.text_2);
        image_2=(ImageView)findViewById(R.id.image_2);
        text_3=(TextView)findViewById(R.id.text_3);
        image_3=(ImageView)findViewById(R.id.image_3);
        post_btn=(TextView)findViewById(R.id.post_btn);
        // Name is empty when the tools request failed or returned nothing, so the button keeps its
        // layout text.
        if(Name.size()>0) {
            post_btn.setText(Name.get(0));
        }

        choice=findViewById(R.id.choice_view);
        choice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeurl();
            }
        });
        View enter=findViewById(R.id.enter_view);
        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the link whose name matches the button text; because Name and Link share
                // indexes, Link.get(i) belongs to the matched name, and a name listed twice opens
                // once for each match.
                for(int i=0;i<Name.size();i++) {
                    if(post_btn.getText().equals(Name.get(i))) {
                        WebActivity.startInstance(getContext(), Name.get(i), Link.get(i));
                    }
                }
            }
        });
    }

    /**
     * Starts a fresh load: it bumps the generation, asks for page 1 with the current filters and
     * replaces the adapter's rows instead of appending.
     */
    public void getdata(){
        mRequestGen++;
        RequestParams params = new RequestParams();
        params.put("location",loactiontype);
        params.put("department",departmenttype);
        params.put("profession", professiontype);
        params.add("page", "1");
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getdoctormesg(), params, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Doctor doctor = gson.fromJson(response.toString(), Doctor.class);
                doctors=doctor.doctors;
                // count restarts at the size of page 1, matching the rows now in the adapter.
                count=doctor.doctors.size();
                mPage=doctor.page.current_page;
                mPages=doctor.page.num_pages;
                madpater.setData(doctors);
                // Shows the footer again, since the end-of-list branch in onScrollStateChanged may
                // have hidden it.
                moreView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void getmoredata(){
        // mPage is advanced before the request so it can be sent as the page number; onFail steps
        // it back if the request fails.
        mPage++;
        final int requestGen = mRequestGen;
        RequestParams params = new RequestParams();
        params.put("location",loactiontype);
        params.put("department",departmenttype);
        params.put("profession", professiontype);
        params.add("page", mPage+"");
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getdoctormesg(), params, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Doctor doctor = gson.fromJson(response.toString(), Doctor.class);
                // A reply from before the latest getdata is discarded, so it cannot append rows
                // from an older filter set.
                if (requestGen != mRequestGen) {
                    return;
                }
                doctors=doctor.doctors;
                // count grows by the page size, e.g. 20 + 20 = 40, so it keeps matching the
                // adapter's row count and the footer's position.
                count=doctor.doctors.size()+count;
                mPage=doctor.page.current_page;
                mPages=doctor.page.num_pages;
                madpater.addData(doctors);
            }

            @Override
            public void onFail(int code, String result) {
                // After a newer getdata call, mPage belongs to that load, so a stale failure
                // leaves it unchanged.
                if (requestGen == mRequestGen) {
                    mPage--;
                }
                super.onFail(code, result);
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        /**
         * 因为加入了一个footerView，所以滑到底部时 lastItem 等于已加载的 item 数量 count
         */
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //当滑至页尾，并且滑动状态停止以后
        if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
            // For example, with mPage 2 and mPages 3, page 3 is requested; once mPage equals
            // mPages, a toast is shown and the footer is hidden.
            if (mPage < mPages) {
                getmoredata();
            }
            else
            {
                if(otoast!=null)
                {
                    otoast.setText("没有更多数据！");
                }
                else
                {
                    otoast= Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
                }
                otoast.show();
                moreView.setVisibility(View.GONE);
            }

        }

    }
    /**
     * Fetches the tool list for the "medical" key and appends each name and link to Name and Link
     * in the same order; entries are appended and never cleared.
     */
    private  void reloadData()//请求接口数据
    {
        YiClient.tools(getContext(), "medical", new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                ToolResponse res = gson.fromJson(response.toString(), ToolResponse.class);
                for(int i=0;i<res.tools.size();i++)
                {
                    Name.add(res.tools.get(i).name);
                    Link.add(res.tools.get(i).link);
                }
                // The views and click handlers for the three filter headers and the link picker
                // are wired once the tools request completes, whether it succeeds or fails. Until
                // then, tapping the headers does nothing.
                initview();
            }

            // The base failure handling runs first, then the views are wired anyway, so the
            // headers still work without any tools.
            @Override
            public void onFail(int code, String result)
            {
                super.onFail(code,result);
                initview();
            }
        });
    }
    /**
     * Rebuilds the adapter rows from Name on every call, one map per name under the "name" key;
     * the picker's click handler calls it again to read the chosen entry.
     */
    private List<Map<String, Object>> getData4() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<Name.size();i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", Name.get(i));
            list.add(map);
        }
        return list;
    }
    /**
     * Builds location with the placeholder at index 0 and every province shifted by one. The loop
     * runs size + 1 times: with 3 provinces, i = 1..3 reads list entries 0..2, giving 4 entries.
     */
    public void getprovice(){
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.provinces(), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Province res = gson.fromJson(response.toString(), Province.class);
                list = res.provinces;
                for (int i = 0; i <= list.size(); i++) {
                    if (i == 0) {
                        location.add("全国");
                    } else {
                        location.add(list.get(i-1).province);
                    }
                }
            }
            @Override
            public void onFail(int code, String result){
                super.onFail(code,result);
            }
        });
    }
    /**
     * One map per location entry under "name", the key that changeprovice binds to its text view.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<location.size();i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", location.get(i));
            list.add(map);
        }
        return list;
    }
    /**
     * Fills departments with the placeholder first, then each department name from the reply,
     * using the same shift-by-one loop as getprovice.
     */
    public void getdepartments(){
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getdepartments(), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // The type here is the response class named departments; the departments.add calls
                // below resolve to the List field, because a variable name takes precedence over a
                // type of the same name.
                departments dp = gson.fromJson(response.toString(), departments.class);
                for(int i=0;i<=dp.departments.length;i++)
                {
                    if(i==0)
                    {
                        departments.add("科室");
                    }
                    else
                    {
                        departments.add(dp.departments[i-1]);
                    }
                }
            }
            @Override
            public void onFail(int code, String result){
                super.onFail(code,result);
            }
        });
    }
    /**
     * Rows for the department picker under the "type" key, the key changedepatments binds and
     * reads.
     */
    private List<Map<String, Object>> getData2() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<departments.size();i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", departments.get(i));
            list.add(map);
        }
        return list;
    }
    /**
     * Requests the key values for the fixed value parameter and fills job with the placeholder at
     * index 0, followed by each returned key.
     */
    public void getkey(){
        RequestParams params = new RequestParams();
        params.put("value","职称");
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getkey(), params,new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                key res = gson.fromJson(response.toString(), key.class);
                String key[]=res.keys;
                for (int i = 0; i <= key.length; i++) {
                    if (i == 0) {
                        job.add("职称");
                    } else {
                        job.add(res.keys[i-1]);
                    }
                }
            }
            @Override
            public void onFail(int code, String result){
                super.onFail(code,result);
            }
        });
    }
    /**
     * Rows for the title picker under the "job" key, the key changejob binds and reads.
     */
    private List<Map<String, Object>> getData3() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(int i=0;i<job.size();i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("job", job.get(i));
            list.add(map);
        }
        return list;
    }

    /**
     * Converts density-independent pixels to pixels; adding 0.5 before the int cast rounds to the
     * nearest value. Example: a density of 3.0 and 50dp give 150.5, which becomes 150.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Opens the tool-name picker at the bottom of the screen, above choice, and dims the activity
     * window to 0.6 alpha until the picker is dismissed or an entry is picked.
     */
    private void changeurl() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View pickerView = inflater.inflate(R.layout.picker_layout2, null, false);
        lv = (ListView)pickerView.findViewById(R.id.list_view);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData4(),
                R.layout.text_simple2, new String[] { "name" }, new int[] { R.id.text });
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking only changes the button text; the enter button opens the matching link.
                post_btn.setText(getData4().get(position).get("name").toString());
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext()
                        .getWindow().getAttributes();
                lp.alpha = 1.0f;
                getContext().getWindow().setAttributes(lp);
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度（像素）
        // More than four names gets a fixed height of 360 pixels so the list scrolls; four or
        // fewer wrap their content.
        if(getData4().size()>4)
        {
            popupwindow = new PopupWindow(pickerView, LayoutParams.MATCH_PARENT, 360);
        }
        else
        {
            popupwindow = new PopupWindow(pickerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        // Focus lets the popup take key events, and the background drawable lets touches outside
        // the popup dismiss it.
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
        WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
        lp.alpha = 0.6f;
        getContext().getWindow().setAttributes(lp);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时pop窗口恢复到页面原来的亮度
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getContext().getWindow().setAttributes(lp);
            }
        });
        // The popup is offset upward from the bottom edge by 50dp, converted to pixels through
        // dip2px.
        popupwindow.showAtLocation(choice, Gravity.BOTTOM, 0, dip2px(getContext(),50));
    }
    /**
     * Opens the location picker as a drop-down under the first header. Picking an entry updates
     * the header text and the location filter and reloads page 1. Dismissing it without a pick
     * only restores the header style and the window brightness.
     */
    private void changeprovice() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View pickerView = inflater.inflate(R.layout.picker_layout2, null, false);
        lv = (ListView)pickerView.findViewById(R.id.list_view);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData(),
                R.layout.text_simple, new String[] { "name" }, new int[] { R.id.text });
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                text_1.setTextColor(Color.parseColor("#000000"));
                text_1.setText(getData().get(position).get("name").toString());
                image_1.setImageResource(R.drawable.arrow);
                // The placeholder entry maps to an empty location filter, so no location is sent.
                if(getData().get(position).get("name").toString().equals("全国"))
                {
                    loactiontype="";
                }
                else
                {
                    loactiontype=getData().get(position).get("name").toString();
                }
                // Reloads from page 1 with the new location, which also bumps the generation so
                // that pending appends are ignored.
                getdata();
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getContext().getWindow().setAttributes(lp);
                isTouch=false;
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度（像素）
        // Height is the screen height minus 355 pixels; for example, a 1920-pixel screen gives a
        // 1565-pixel list.
        popupwindow = new PopupWindow(pickerView, LayoutParams.MATCH_PARENT, height-355);
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));

        WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
        lp.alpha = 0.6f;
        getContext().getWindow().setAttributes(lp);

        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                text_1.setTextColor(Color.parseColor("#000000"));
                image_1.setImageResource(R.drawable.arrow);
                popupwindow.dismiss();
                popupwindow = null;
                // popupWindow隐藏时pop窗口恢复到页面原来的亮度
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getContext().getWindow().setAttributes(lp);
                isTouch=false;
            }
        });
        popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);
    }
    /**
     * Department picker: it works like changeprovice but sets departmenttype and restyles the
     * second header, and it also drops down under the first header.
     */
    private void changedepatments() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View pickerView = inflater.inflate(R.layout.picker_layout2, null, false);
        lv = (ListView)pickerView.findViewById(R.id.list_view);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData2(),
                R.layout.text_simple, new String[] { "type" }, new int[] { R.id.text });
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                text_2.setTextColor(Color.parseColor("#000000"));
                text_2.setText(getData2().get(position).get("type").toString());
                image_2.setImageResource(R.drawable.arrow);
                // The placeholder entry clears the department filter; any other entry is sent as
                // the department.
                if(getData2().get(position).get("type").toString().equals("科室"))
                {
                    departmenttype="";
                }
                else
                {
                    departmenttype=getData2().get(position).get("type").toString();
                }
                getdata();
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getContext().getWindow().setAttributes(lp);
                isTouch=false;
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度（像素）

        // The count includes the placeholder, so 10 entries wrap their content while 11 or more
        // use the screen height minus 355 pixels.
        if(getData2().size()<11)
        {
            popupwindow = new PopupWindow(pickerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        else
        {
            popupwindow = new PopupWindow(pickerView, LayoutParams.MATCH_PARENT, height-355);
        }

        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));

        WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
        lp.alpha = 0.6f;
        getContext().getWindow().setAttributes(lp);

        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时pop窗口恢复到页面原来的亮度
                text_2.setTextColor(Color.parseColor("#000000"));
                image_2.setImageResource(R.drawable.arrow);
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getContext().getWindow().setAttributes(lp);
                isTouch=false;
            }
        });
        popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);
    }
    /**
     * Title picker: it works like changedepatments but sets professiontype and restyles the third
     * header, and it also drops down under the first header.
     */
    private void changejob() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View pickerView = inflater.inflate(R.layout.picker_layout2, null, false);
        lv = (ListView)pickerView.findViewById(R.id.list_view);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData3(),
                R.layout.text_simple, new String[] { "job" }, new int[] { R.id.text });
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                text_3.setTextColor(Color.parseColor("#000000"));
                text_3.setText(getData3().get(position).get("job").toString());
                image_3.setImageResource(R.drawable.arrow);
                // The placeholder entry clears the title filter; any other entry is sent as the
                // profession.
                if(getData3().get(position).get("job").toString().equals("职称"))
                {
                    professiontype="";
                }
                else
                {
                    professiontype=getData3().get(position).get("job").toString();
                }
                getdata();
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getContext().getWindow().setAttributes(lp);
                isTouch=false;
            }
        });
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度（像素）
        // As for departments, fewer than 11 entries (the placeholder included) wrap, and larger
        // lists use the screen height minus 355 pixels.
        if(getData3().size()<11)
        {
            popupwindow = new PopupWindow(pickerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        else
        {
            popupwindow = new PopupWindow(pickerView, LayoutParams.MATCH_PARENT, height-355);
        }

        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));

        WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
        lp.alpha = 0.6f;
        getContext().getWindow().setAttributes(lp);

        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popupWindow隐藏时pop窗口恢复到页面原来的亮度
                text_3.setTextColor(Color.parseColor("#000000"));
                image_3.setImageResource(R.drawable.arrow);
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getContext().getWindow().setAttributes(lp);
                isTouch=false;
            }
        });
        popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);
    }

}
