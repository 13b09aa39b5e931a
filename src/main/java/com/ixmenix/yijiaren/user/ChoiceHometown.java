/*
 * Lets the user pick a hometown from two lists shown side by side: provinces on the left, and on
 * the right the cities of the selected province. The choice goes back to the caller as result
 * extras. getprovice loads the provinces from the server and fills both adapters, showing the
 * cities of the first province until another province is tapped. The chosen names reach this class
 * only through the static setters getdatap and getdatac, and the confirm menu item returns
 * whatever they last stored.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class ChoiceHometown extends BaseActivity {
    private ListView listview;
    private ListView listview2;
    private ChoicemproviceAdpater mAdpater;
    private ChoicemCityAdpater mAdpater2;
    private List<provincess> list;
    /**
     * Static, so a value outlives this activity instance: a later visit returns the earlier pick
     * unless a setter runs again.
     */
    private static String provice;
    private static String city;
    public static final String KEY_PROVICE = "KEY_PROVICE";
    public static final String KEY_city = "KEY_city";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_city);
        showBackBtn();

        listview = (ListView) findViewById(R.id.list_view1);
        mAdpater = new ChoicemproviceAdpater(this);
        listview.setAdapter(mAdpater);
        listview.setDividerHeight(0);

        listview2 = (ListView) findViewById(R.id.list_view2);
        mAdpater2 = new ChoicemCityAdpater(this);
        listview2.setAdapter(mAdpater2);
        listview2.setDividerHeight(0);

        // The request is asynchronous and list stays null until onSuccess assigns it, so the click
        // handlers below depend on the response having arrived.
        getprovice();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the tapped province and swaps the right list to that province's cities.
                // Adapter position i matches index i of list because both come from the same list
                // set in onSuccess.
                mAdpater.setSelect_itemp(i);
                mAdpater2.setData(
                        ((provincess) list.get(i)).cities);
            }
        });
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only highlights the row; city is assigned only inside getdatac, not here.
                mAdpater2.setSelect_item(i);

            }
        });

        setTitle("家乡");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comment_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the add-comment item is handled; any other item still returns true without
            // going to super.
            case R.id.action_comment_add:

                Intent intent = new Intent();
                // Returns whatever getdatap and getdatac last stored. The city is null until a
                // city row is tapped under the chosen province.
                intent.putExtra(KEY_PROVICE, provice);
                intent.putExtra(KEY_city, city);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return true;
    }

    /**
     * Static setter for the province name; together with getdatac it is the only place the
     * returned extras change.
     */
    public static void getdatap(
            String data
    ) {
        provice = data;
    }

    public static void getdatac(
            String data
    ) {
        city = data;
    }

    public void getprovice(
    ) {

        // onSuccess parses the whole response with Gson into Province and keeps its provinces
        // field. The city list is seeded from entry 0, so the response is expected to hold at
        // least one province.
        YiClient.getDefaultClient(getContext())
                .get(getContext(), YiURL.provinces(), new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        Province res = gson.fromJson(response.toString(), Province.class);

                        Log.d("sdfsdfdsfsdfds", response.toString());
                        list = res.provinces;
                        mAdpater.setData(list);
                        mAdpater2.setData(list.get(0).cities);


                    }

                    @Override
                    public void onFail(int code, String result) {
                        super.onFail(code, result);

                    }

                });
    }

}
