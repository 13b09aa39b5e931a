/*
 * Shows a two-column picker. The left list holds the provinces fetched from the server. The right
 * list shows the cities of whichever province is tapped. The adapters only highlight rows. The
 * values handed back to the caller come from the static provice and city fields, which getdatap
 * and getdatac fill. The menu action returns both values as the result and closes the screen.
 */
package com.ixmenix.yijiaren.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Province;
import com.ixmenix.yijiaren.bean.provincess;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class ChoiceLoactionActivity extends BaseActivity {
    private ChoiceloactionAdpater mAdpater;
    private ChoicelittltcityAdpater mAdpater2;
    private ListView listview,listview2;
    public static final String KEY_PROVICE = "KEY_PROVICE";
    public static final String KEY_city = "KEY_city";
    /**
     * Static, so a value set through getdatap outlives this instance and stays until overwritten;
     * it is null if never set.
     */
    private static  String provice;
    private static  String city;
    /**
     * Provinces from the last successful load; left-list positions index straight into it, and it
     * stays null until the request returns.
     */
    private List<provincess> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_city);
        showBackBtn();
        listview=(ListView)findViewById(R.id.list_view1);
        mAdpater=new ChoiceloactionAdpater(this);
        listview.setAdapter(mAdpater);
        listview.setDividerHeight(0);

        listview2=(ListView)findViewById(R.id.list_view2);
        mAdpater2=new ChoicelittltcityAdpater(this);
        listview2.setAdapter(mAdpater2);
        listview2.setDividerHeight(0);
        // The request is asynchronous, so both lists stay empty until the response arrives.
        getprovice();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only moves the highlight; the chosen value itself reaches this screen through
                // getdatap.
                mAdpater.setSelect_itemp(position);
                mAdpater2.setData(list.get(position).cities);
            }
        });

        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdpater2.setSelect_item(position);

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comment_add, menu);
        return true;
    }

    // 根据菜单项的ID设置它们的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_comment_add:
                Intent intent=new Intent();
                // Both extras are read from the static fields, not from the highlighted rows, so
                // either may be null.
                intent.putExtra(KEY_PROVICE,provice);
                intent.putExtra(KEY_city,city);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return true;
    }


    public static void getdatap(String data){
        provice=data;

    }

    public static void getdatac(String data){
        city=data;

    }


    public void getprovice() {
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.provinces(), new SimpleJSONResponseHandler(getContext()) {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Province res = gson.fromJson(response.toString(), Province.class);
                 // Kept so later taps on the left column can look up each province's cities by
                 // position.
                 list = res.provinces;
                mAdpater.setData(list);
                // Shows the first province's cities by default, so the response must contain at
                // least one province.
                mAdpater2.setData(list.get(0).cities);
            }

            @Override
            public void onFail(int failureCode, String rawData) {
                super.onFail(failureCode, rawData);

            }
        });

    }
}
