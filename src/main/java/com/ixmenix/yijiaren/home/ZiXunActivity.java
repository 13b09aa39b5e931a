/*
 * Shows a list of company supply entries for one company id and lets the user narrow it with two
 * drop-down pickers, one for location and one for sort order. onCreate fills the sort labels
 * locally, requests the province names and then loads the list. Each picker writes its choice into
 * the loaction or sort field and calls reloadCompanyList again, which sends company_id, location
 * and sort as request parameters and hands the parsed company_supplies to the adapter.
 * companysList keeps the last loaded entries so a row tap can open the matching one by position.
 * Both pickers share the popupwindow field and dim the whole window to 0.6 alpha while open,
 * setting it back to 1 when closed.
 */
package com.ixmenix.yijiaren.home;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixmenix.yijiaren.bean.CompanySupply;
import com.ixmenix.yijiaren.bean.Companys;
import com.ixmenix.yijiaren.bean.Province;
import com.ixmenix.yijiaren.bean.provincess;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZiXunActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Adapter for the main list; reloadCompanyList hands it each new set of results.
     */
    private ZiXunAdpater mAdpater;
    /**
     * List inside whichever picker popup was built last; it is reassigned each time a popup opens.
     */
    private ListView lv;
    /**
     * Popup currently shown, shared by both pickers; it is set to null once dismissed.
     */
    private PopupWindow popupwindow;
    private TextView text_1;
    private TextView text_2;
    private ImageView image_1;
    private ImageView image_2;
    /**
     * Entries from the last reloadCompanyList response; row taps index into it by position, so it
     * has to stay in step with what the adapter shows.
     */
    private List<Companys> companysList;
    /**
     * Province records from the provinces request, used only to build the location labels.
     */
    private List<provincess> list;


    /**
     * Sent as the location parameter; it is null until a picker choice and an empty string after
     * choosing the leading 全国 entry.
     */
    private String loaction;
    /**
     * Sent as the sort parameter; it is null until a choice is made, then one of update, favorite,
     * comment or view.
     */
    private String sort;
    /**
     * Read from the launching intent's companyid extra and sent as company_id.
     */
    private String companyid;

    /**
     * Fixed type string passed along when a row is opened.
     */
    private String supply_type="CompanySupply";


    /**
     * Location picker labels, filled asynchronously by getprovice; the picker lists only what has
     * arrived when it opens.
     */
    private List<String> location = new ArrayList<>();
    /**
     * Sort picker labels, filled synchronously by gettype in onCreate.
     */
    private List<String> time = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        showBackBtn();
        // getprovice only starts a request, so its labels arrive later, while gettype fills its
        // list at once.
        getprovice();
        gettype();


        // Must be read before reloadCompanyList runs, because that call sends this id.
        companyid=getIntent().getStringExtra("companyid");

        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdpater = new ZiXunAdpater(this);
        listView.setAdapter(mAdpater);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the entry in companysList rather than the adapter and relies on both
                // holding the same entries in the same order.
                CompanyZiXunActivity.startInstance(getContext(), companysList.get(position).id, supply_type);
            }
        });




        // The first load goes out with loaction and sort still null.
        reloadCompanyList();
        initview();

    }

    /**
     * Sends clicks on both header tabs to onClick and keeps their label and arrow views so the
     * pickers can restyle and relabel them.
     */
    private void initview() {
        View layout_1 = findViewById(R.id.header_layout1);
        View layout_2 = findViewById(R.id.header_layout2);
        layout_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);






        text_1 = (TextView) findViewById(R.id.text_1);
        image_1 = (ImageView) findViewById(R.id.image_1);

        text_2 = (TextView) findViewById(R.id.text_2);
        image_2 = (ImageView) findViewById(R.id.image_2);
    }


    /**
     * Requests the supply list with the current filter fields; each response replaces the whole
     * list rather than adding to it.
     */
    private void reloadCompanyList() {

        RequestParams params = new RequestParams();
        params.put("company_id", companyid);
        params.put("location",loaction);
        params.put("sort", sort);

        YiClient.getDefaultClient(this).get(this, YiURL.getcompanyservice(), params, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {


                Gson gson = new Gson();
                CompanySupply res = gson.fromJson(response.toString(), CompanySupply.class);
                // Stored beside the adapter data so row clicks can resolve an entry by position.
                companysList=res.company_supplies;

                mAdpater.setData(res.company_supplies);


            }

            @Override
            public void onFail(int errorCode, String result) {
                super.onFail(errorCode, result);
            }
        });
    }


    /**
     * Fetches provinces and appends a leading 全国 label followed by one label per province to
     * location.
     */
    public void getprovice() {
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.provinces(), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Province res = gson.fromJson(response.toString(), Province.class);

                list=res.provinces;


                // 第一项为“全国”，其后为各省份
                for(int i=0;i<=list.size();i++){

                    // The loop runs size()+1 times: index 0 adds 全国 and index i adds province i-1,
                    // so 3 provinces give 4 labels.
                    if(i==0){
                        location.add("全国");
                    }else {
                        location.add(list.get(i-1).province);

                    }


                }


            }

            @Override
            public void onFail(int errorCode, String result) {
                super.onFail(errorCode, result);
            }
        });
    }


    //打包数据   对于location
    private List<Map<String, Object>> getData(){
        // Wraps each location label in a map under the key name, which is the key the
        // SimpleAdapter in changeprovice binds to R.id.text.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for(int i = 0;i < location.size();i++){
            map = new HashMap<String, Object>();
            map.put("name", location.get(i));
            list.add(map);

        }



        return list;
    }


    // 排序方式
    public void gettype() {
        // The first label is also a selectable row; changetype maps it to update, the same key as
        // 按时间排序.
        time.add("排序");
        time.add("按时间排序");
        time.add("按评论数排序");
        time.add("按阅读数排序");
        time.add("按收藏数排序");

    }


    /**
     * Same shape as getData but built from the sort labels, keyed by type to match the binding in
     * changetype.
     */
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


    @Override
    public void onClick(View v) {
        // Each header turns its label blue and swaps its arrow before opening its own picker;
        // closing the picker restores both.
        switch (v.getId()) {
            case R.id.header_layout1:
                text_1.setTextColor(getResources().getColor(R.color.blue_light));
                image_1.setImageResource(R.drawable.xiala);

                changeprovice();

                break;

            case R.id.header_layout2:
                text_2.setTextColor(getResources().getColor(R.color.blue_light));
                image_2.setImageResource(R.drawable.xiala);

                changetype();

                break;

        }
    }


    /**
     * Builds and shows a new location popup on every tap, bound to getData, so it lists whatever
     * labels have arrived so far.
     */
    private void changeprovice() {

        View popupView = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
        lv = (ListView) popupView.findViewById(R.id.list_view);

        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData(),
                R.layout.text_simple, new String[]{"name"},
                new int[]{R.id.text});
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                text_1.setTextColor(Color.parseColor("#000000"));
                // getData rebuilds the maps on each call, but from location in the same order, so
                // position still matches the tapped row.
                text_1.setText(getData().get(position).get("name").toString());
                image_1.setImageResource(R.drawable.arrow);

                // Choosing 全国 clears the filter by sending an empty location; any other label is
                // sent unchanged.
                if (getData().get(position).get("name").toString().equals("全国")) {

                    loaction="";
                } else {
                    loaction = getData().get(position).get("name").toString();
                }



                reloadCompanyList();



                // Dismissing also runs the dismiss listener below, which resets the header styling
                // and the window alpha.
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1f;
                getContext().getWindow().setAttributes(lp);
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        // Height is the screen height minus 355 pixels; a 1920-pixel-high display gives 1565.
        popupwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height - 355);


        // Focusable together with a background drawable, so the popup can be closed with back or
        // by touching outside it.
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
        // Dims the activity window to 0.6 while the popup is open; each close path sets it back to
        // 1.
        WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
        lp.alpha = 0.6f;
        getContext().getWindow().setAttributes(lp);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close, whether from a row tap or an outside touch, so the header
                // reset and alpha restore happen here as well.
                text_1.setTextColor(Color.parseColor("#000000"));
                image_1.setImageResource(R.drawable.arrow);
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1f;
                getContext().getWindow().setAttributes(lp);
            }
        });
        popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);

    }


    /**
     * Builds the sort popup the same way as changeprovice, but fed from getData2 and sized to its
     * content.
     */
    private void changetype() {

        View popupView = LayoutInflater.from(this).inflate(R.layout.picker_layout2, null, false);
        lv = (ListView) popupView.findViewById(R.id.list_view);
        SimpleAdapter simpleAdapter = new SimpleAdapter(getContext(), getData2(),
                R.layout.text_simple, new String[]{"type"},
                new int[]{R.id.text});
        lv.setAdapter(simpleAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                text_2.setTextColor(Color.parseColor("#000000"));
                text_2.setText(getData2().get(position).get("type").toString());
                image_2.setImageResource(R.drawable.arrow);

                // Maps the chosen label to a server sort key; the first label and 按时间排序 both send
                // update.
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

                // Reloads with the new sort while keeping any location already chosen.
                reloadCompanyList();
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1f;
                getContext().getWindow().setAttributes(lp);
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        // Sized to its content, unlike the location popup, whose height comes from the screen
        // height.
        popupwindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
        lp.alpha = 0.6f;
        getContext().getWindow().setAttributes(lp);
        popupwindow.setFocusable(true);
        popupwindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corners_pop));
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                text_2.setTextColor(Color.parseColor("#000000"));
                image_2.setImageResource(R.drawable.arrow);
                popupwindow.dismiss();
                popupwindow = null;
                WindowManager.LayoutParams lp = getContext().getWindow().getAttributes();
                lp.alpha = 1f;
                getContext().getWindow().setAttributes(lp);
            }
        });
        popupwindow.showAsDropDown(findViewById(R.id.header_layout1), 0, 0);

    }
}
