/*
 * Shows a paged, filterable list of YouQiu entries loaded from the server, with pull-to-refresh
 * and load-more on scroll. Three header pulldowns (province, type, sort) set the location,
 * supply_type and sort_scope fields, and each pick reloads page one through myddata. Reaching the
 * footer row calls mymoreddata, which appends the next page while more pages remain. A bottom
 * picker changes the label of post_btn, and the enter view opens a different screen depending on
 * that label. The fields count, mPage, mPages, popupwindow and isTouch are shared across these
 * callbacks, and each popup dims the window until it is dismissed.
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
import com.ixmenix.yijiaren.bean.Province;
import com.ixmenix.yijiaren.bean.YouQiu;
import com.ixmenix.yijiaren.bean.provincess;
import com.ixmenix.yijiaren.bean.youqiubiyinResponse;
import com.ixmenix.yijiaren.user.MyqiangdanActivity;
import com.ixmenix.yijiaren.user.MyyouqiuActivity;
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
 * Acts as its own scroll listener so it can track the last visible row and fetch the next page
 * when the list comes to rest on the footer.
 */
public class ServiceActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private ListView lv1;
    private TextView text_1, text_2, text_3, post_btn;
    private ImageView image_1, image_2, image_3;
    /**
     * moreView is the "load more" footer added below the list rows; choice is the bottom view that
     * anchors the action picker.
     */
    private View view1, view2, view3, moreView, choice;
    /**
     * Only one popup is held at a time; every picker replaces this field and sets it back to null
     * when it closes.
     */
    private PopupWindow popupwindow;
    private ListView lv;
    /**
     * Number of data rows in the adapter. It is reset by myddata and grows with each page from
     * mymoreddata, so the footer always sits at list position count.
     */
    private int count;

    /**
     * mPage is the page last reported by the server, and mPages is the total page count. Load-more
     * runs only while mPage < mPages.
     */
    private int mPage, mPages;
    /**
     * One Toast instance is kept and its text is reused, so repeated "no more data" scrolls do not
     * stack new toasts.
     */
    private Toast otoast;
    private SeekAdpater mAdpter;// 数据适配器
    private List<YouQiu> yqby;
    /**
     * Current filters sent with every list request. Index 0 of each pulldown maps back to a
     * neutral value: "all" for type, an empty string for location, and an empty string for sort.
     */
    private String supply_type = "all";
    private String sort_scope = "most_new";
    private String location = "";
    /**
     * Passed to the detail screen together with the entry id when a row is tapped.
     */
    private String target_type ="Demand";
    /**
     * Labels for the bottom action picker. The enter handler compares post_btn's text against
     * these exact strings to choose a destination.
     */
    private List<String> Name = new ArrayList<>();
    private List<provincess> list;
    /**
     * Filled asynchronously by getprovice; until that request succeeds, the province pulldown has
     * no rows.
     */
    private List<String> provice = new ArrayList<>();
    private List<String> time = new ArrayList<>();
    private List<String> type = new ArrayList<>();
    /**
     * Checked by every header click handler, and set back to false each time a pulldown closes.
     */
    private boolean isTouch = false;

    /**
     * The footer must be added before setAdapter so the ListView wraps the adapter with it. The
     * first data load happens in onResume, which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searvice_list);

        showBackBtn();
        // The three lists are filled before any pulldown can open. The province list is filled
        // later, when the network response arrives.
        gettime();
        getprovice();
        gettype();
        lv1 = (ListView) findViewById(R.id.list_view);
        mAdpter = new SeekAdpater(ServiceActivity.this);
        /* add footer view */
        moreView = getLayoutInflater().inflate(R.layout.load, null);
        lv1.addFooterView(moreView);
        lv1.setAdapter(mAdpter);
        lv1.setOnScrollListener(this);
        // Positions 0..count-1 are data rows and position count is the footer, so i < count
        // ignores taps on the footer. For example, with 20 rows a tap at 20 does nothing.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i < count) {
                    YouQiu youqiu = (YouQiu) mAdpter.getItem(i);
                    mainServiceActivity.startInstance(getContext(), youqiu.id,target_type);
                }
            }
        });

        // Every child of the layout is made pullable, and a pull triggers mPullToRefreshListener.
        PullToRefreshLayout ptr=(PullToRefreshLayout)findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(mPullToRefreshListener)
                .setup(ptr);
        reloadData();
    }

    /**
     * The pull indicator is marked complete immediately. Progress is then shown by the waiting
     * dialog that myddata opens, and the list reloads from page one with the current filters.
     */
    private OnRefreshListener mPullToRefreshListener=new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            PullToRefreshLayout ptr=(PullToRefreshLayout)findViewById(R.id.ptr_layout);
            ptr.setRefreshComplete();
            myddata();
        }
    };

    /**
     * Each call appends the three labels again, so calling it more than once would duplicate rows
     * in the bottom picker. After adding them it wires up the header and bottom views.
     */
    private void reloadData() {
        Name.add("发布信息");
        Name.add("我的有求");
        Name.add("我的抢单");
        initview();
    }

    /**
     * The click listeners are registered before text_1..text_3 and image_1..image_3 are looked up.
     * This works because the handlers only run after initview has returned and those fields are
     * set.
     */
    public void initview() {
        view1 = findViewById(R.id.header_layout1);
        view2 = findViewById(R.id.header_layout2);
        view3 = findViewById(R.id.header_layout3);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While isTouch is true, header taps are ignored. Otherwise the tapped header is
                // highlighted, its arrow is swapped, and the matching pulldown opens.
                if (!isTouch) {
                    text_1.setTextColor(getResources().getColor(R.color.blue_light));
                    image_1.setImageResource(R.drawable.xiala);
                    changeprovice();
                }

            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isTouch) {
                    text_2.setTextColor(getResources().getColor(R.color.blue_light));
                    image_2.setImageResource(R.drawable.xiala);
                    changedepatments();
                }
            }
        });

        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isTouch) {
                    text_3.setTextColor(getResources().getColor(R.color.blue_light));
                    image_3.setImageResource(R.drawable.xiala);
                    changetime();
                }
            }
        });

        text_1 = (TextView) findViewById(R.id.text_1);
        image_1 = (ImageView) findViewById(R.id.image_1);

        text_2 = (TextView) findViewById(R.id.text_2);
        image_2 = (ImageView) findViewById(R.id.image_2);

        text_3 = (TextView) findViewById(R.id.text_3);
        image_3 = (ImageView) findViewById(R.id.image_3);
        post_btn = (TextView) findViewById(R.id.post_btn);

        // post_btn starts with the first action label, so the enter view's default action opens
        // the publish screen.
        if (Name.size()>0){
            post_btn.setText(Name.get(0));
        }

        choice = findViewById(R.id.choice_view);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeurl();
            }
        });

        // The destination depends only on the trimmed text of post_btn. Text that matches none of
        // the three labels does nothing.
        View enter = findViewById(R.id.enter_view);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (post_btn.getText().toString().trim().equals("发布信息")){
                    hearservice();
                }else if (post_btn.getText().toString().trim().equals("我的有求")){

                    startActivity(new Intent(getContext(), MyyouqiuActivity.class));

                }else if (post_btn.getText().toString().trim().equals("我的抢单")){
                    startActivity(new Intent(getContext(), MyqiangdanActivity.class));
                }
            }
        });

    }


    public void hearservice(){
        startActivity(new Intent(getContext(), HairServicesActivity.class));
    }


    public void gettime() {
        time.add("排序");
        time.add("按时间排序");
        time.add("按评论数排序");
        time.add("按阅读数排序");

    }

    public void gettype() {
        type.add("类型");
        type.add("买卖");
        type.add("人才");
        type.add("售后");
        type.add("科研");
        type.add("临床");
        type.add("其他");
    }

    /**
     * Rebuilds the province rows under key "name" on every call. The pulldown's click handler
     * calls it again to read position i, which stays consistent because provice does not change
     * while the popup is open.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < provice.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", provice.get(i));
            list.add(map);

        }

        return list;

    }

    /**
     * Same row building as getData, using key "type" over the seven type labels.
     */
    private List<Map<String, Object>> getData2() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < type.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("type", type.get(i));
            list.add(map);

        }

        return list;

    }

    /**
     * Same row building using key "time" over the four sort labels.
     */
    private List<Map<String, Object>> getData3() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < time.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("time", time.get(i));
            list.add(map);

        }

        return list;

    }


    /**
     * Asynchronous: provice is filled only when the request succeeds. If it fails, the base
     * handler's onFail runs and provice stays empty.
     */
    public void getprovice() {


        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.provinces(), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Province res = gson.fromJson(response.toString(), Province.class);
                list = res.provinces;

                // The loop runs list.size()+1 times. It puts the nationwide entry at index 0 and
                // shifts each province up by one, so three provinces produce four entries, with
                // list.get(0) at index 1.
                for (int i = 0; i <= list.size(); i++) {
                    if (i == 0) {
                        provice.add("全国");
                    } else
                        provice.add(list.get(i - 1).province);
                }
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_doctor, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:

                startActivity(new Intent(getContext(), SearchDemoActivity.class));

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        myddata();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when the list stops scrolling with the footer as its last visible row. For
        // example, with count 20, lastItem must equal 20. If pages remain, the next page is
        // fetched. Otherwise the toast shows and the footer is hidden until myddata makes it
        // visible again.
        if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
            if (mPage < mPages) {

                mymoreddata();
            } else {
                if (otoast != null) {

                    otoast.setText("没有更多数据！");
                } else {
                    otoast = Toast.makeText(ServiceActivity.this, "没有更多数据！", Toast.LENGTH_SHORT);
                }
                otoast.show();
                moreView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Index of the last visible position, footer included, updated on every scroll callback.
     */
    private int lastItem;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 15 with 6 visible items gives 15 + 6 - 1 = 20, which is
        // the footer when count is 20.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }


    /**
     * Opens the province pulldown below the first header. It is sized to the screen height minus
     * 355 pixels, so a 1920-pixel screen gives a 1565-pixel popup. Only this pulldown is
     * outside-touchable.
     */
    private void changeprovice() {
        // 设置弹窗内容
        View v1 = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
        lv = (ListView) v1.findViewById(R.id.list_view);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData(),
                R.layout.text_simple,
                new String[]{"name"},
                new int[]{R.id.text});
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                text_1.setTextColor(Color.parseColor("#000000"));
                text_1.setText(getData().get(i).get("name").toString());
                image_1.setImageResource(R.drawable.arrow);
                // Picking the nationwide entry clears location so no province filter is sent. Any
                // other pick sends the province name as shown.
                if (getData().get(i).get("name").toString().equals("全国")) {
                    location = "";
                } else {
                    location = getData().get(i).get("name").toString();
                }
                // The list is reloaded before the popup is closed. Dismissing the popup also runs
                // the dismiss listener, which resets the same header state again.
                myddata();
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
                isTouch = false;
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, height - 355);

        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
        // The window is dimmed while the popup is shown. Both the item click and the dismiss
        // listener set alpha back to 1.
        WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
        params.alpha = 0.6f;
        getContext().getWindow().setAttributes(params);

        // Covers closing without a pick, such as a tap outside or Back. It restores the header
        // color and arrow, undims the window, and clears isTouch.
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                text_1.setTextColor(Color.parseColor("#000000"));
                image_1.setImageResource(R.drawable.arrow);
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
                isTouch = false;
            }
        });

        popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);
    }


    /**
     * Type pulldown. Rows map to supply_type, and index 0 sends "all".
     */
    private void changedepatments() {
        // 设置弹窗内容
        View v1 = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;
        lv = (ListView) v1.findViewById(R.id.list_view);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData2(),
                R.layout.text_simple,
                new String[]{"type"},
                new int[]{R.id.text});
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                text_2.setTextColor(Color.parseColor("#000000"));
                text_2.setText(getData2().get(i).get("type").toString());
                image_2.setImageResource(R.drawable.arrow);
                if (getData2().get(i).get("type").toString().equals("类型")) {
                    supply_type = "all";
                } else {
                    supply_type = getData2().get(i).get("type").toString();
                }
                myddata();
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
                isTouch = false;
            }
        });
        // Wraps its content when there are fewer than 11 rows, and is capped at screen height
        // minus 355 otherwise. The seven type rows give a wrap-content popup.
        if (getData2().size() < 11) {
            popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, height - 355);
        }
        WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
        params.alpha = 0.6f;
        getContext().getWindow().setAttributes(params);
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                text_2.setTextColor(Color.parseColor("#000000"));
                image_2.setImageResource(R.drawable.arrow);
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
                isTouch = false;
            }
        });

        // Anchored under the first header like the other pulldowns, not under the header that was
        // tapped.
        popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);
    }


    /**
     * Sort pulldown. The chosen label is sent as sort_scope, and index 0 sends an empty string
     * rather than the initial "most_new".
     */
    private void changetime() {
        View v1 = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
        lv = (ListView) v1.findViewById(R.id.list_view);

        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData3(),
                R.layout.text_simple,
                new String[]{"time"},
                new int[]{R.id.text});
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                text_3.setTextColor(Color.parseColor("#000000"));
                text_3.setText(getData3().get(i).get("time").toString());
                image_3.setImageResource(R.drawable.arrow);
                if (getData3().get(i).get("time").toString().equals("排序")) {
                    sort_scope = "";
                } else {
                    sort_scope = getData3().get(i).get("time").toString();
                }
                myddata();
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
                isTouch = false;
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;

        // The four sort rows are under 11, so this popup wraps its content.
        if (getData3().size() < 11) {
            popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, height - 355);
        }
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
        WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
        params.alpha = 0.6f;
        getContext().getWindow().setAttributes(params);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                text_3.setTextColor(Color.parseColor("#000000"));
                image_3.setImageResource(R.drawable.arrow);
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
                isTouch = false;
            }
        });

        popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);
    }

    /**
     * Always requests page "1" with the current filters. It replaces the adapter's data, resets
     * count to that page's size, and takes mPage and mPages from the server. The footer is made
     * visible again in case an earlier end-of-list scroll hid it.
     */
    public void myddata() {

        waitingDialog.show();
        YiClient.needserver(getContext(), "1", supply_type, sort_scope, location, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {

                Gson gson = new Gson();
                youqiubiyinResponse res = gson.fromJson(response.toString(), youqiubiyinResponse.class);
                count = res.supplies.size();

                mPage = res.page.current_page;
                mPages = res.page.num_pages;
                yqby = res.supplies;

                mAdpter.setData(yqby);
                moreView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // onFinish dismisses the waiting dialog whether the request succeeded or failed.
                waitingDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    /**
     * Advances mPage before the request so the next page number is sent. If the request fails,
     * onFail undoes the increment, so a later scroll retries the same page.
     */
    public void mymoreddata() {


        mPage++;
        waitingDialog.show();
        YiClient.needserver(getContext(), mPage + "", supply_type, sort_scope, location, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {

                Gson gson = new Gson();
                youqiubiyinResponse res = gson.fromJson(response.toString(), youqiubiyinResponse.class);
                // count accumulates, so the footer position keeps moving down. For example, 20
                // existing rows plus a 20-row page gives 40.
                count = res.supplies.size() + count;
                // The server's page number replaces the local increment, keeping mPage in step
                // with what was actually returned.
                mPage = res.page.current_page;
                mPages = res.page.num_pages;
                yqby = res.supplies;
                // Appends this page's entries below the existing rows instead of replacing them.
                mAdpter.addData(yqby);
            }

            @Override
            public void onFinish() {
                waitingDialog.dismiss();
                super.onFinish();
            }

            @Override
            public void onFail(int code, String result) {
                mPage--;
                super.onFail(code, result);
            }
        });
    }


    // 选择底部按钮对应的操作

    private void changeurl() {

        // Opens the action picker above the bottom bar. Picking a row only relabels post_btn; the
        // enter view then acts on the new label.
        View v1 = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
        lv = (ListView) v1.findViewById(R.id.list_view);


        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData4(),

                R.layout.text_simple2,
                new String[]{"name"},
                new int[]{R.id.text});

        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                post_btn.setText(getData4().get(i).get("name").toString());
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


        // Gets a fixed 360-pixel height when there are more than four actions. The three labels in
        // Name give a wrap-content popup.
        if (getData4().size() > 4) {
            popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, 360);
        } else {
            popupwindow = new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
        WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
        params.alpha = 0.6f;
        getContext().getWindow().setAttributes(params);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams params = getContext().getWindow().getAttributes();
                params.alpha = 1f;
                getContext().getWindow().setAttributes(params);
            }
        });
        // Placed at the bottom of the window and lifted by 50 dp converted to pixels, so it sits
        // above the bottom bar.
        popupwindow.showAtLocation(choice, Gravity.BOTTOM, 0, dip2px(getContext(), 50));

    }


    /**
     * Builds the action rows under key "name" from Name, in the same order in which they are added
     * in reloadData.
     */
    private List<Map<String, Object>> getData4() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < Name.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("name", Name.get(i));
            list.add(map);

        }

        return list;

    }


    /**
     * Converts dp to pixels by multiplying by the display density and adding 0.5 before
     * truncating, which rounds non-negative results. At density 1.5, 50 dp gives 75.5, which
     * becomes 75; at density 2.0 it gives 100.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
