/*
 * Uses the same two-list layout to choose a school: regions on the left and, on the right, the
 * universities of the selected region, loaded from the server by getuniversities. Selections reach
 * the class only through the static setters getdatap and getdatac. The confirm menu item returns
 * just the university name under KEY_Myschool and then closes.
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
import com.ixmenix.yijiaren.bean.universitie;
import com.ixmenix.yijiaren.bean.universities;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class ChoicedreegActivity extends BaseActivity {
    private ListView listview;
    private ListView listview2;
    private ChoiceeduproviceAdpater mAdpater;
    private ChoiceuniversitiesAdpater mAdpater2;
    private List<universitie> list;
    /**
     * Static, like the university name, so values persist across instances of this activity until
     * the setters overwrite them.
     */
    private static String provice;
    private static String universitie;
    /**
     * The constant's name and its string value differ, so callers must read the extra through this
     * constant rather than a literal.
     */
    public static final String KEY_Myschool = "KEY_Myedu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_city);
        showBackBtn();

        listview = (ListView) findViewById(R.id.list_view1);
        mAdpater = new ChoiceeduproviceAdpater(this);
        listview.setAdapter(mAdpater);
        listview.setDividerHeight(0);

        listview2 = (ListView) findViewById(R.id.list_view2);
        mAdpater2 = new ChoiceuniversitiesAdpater(this);
        listview2.setAdapter(mAdpater2);
        listview2.setDividerHeight(0);

        // The handlers below index list, which stays null until the asynchronous onSuccess assigns
        // it.
        getuniversities();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Highlights the tapped region and reloads the right list with its universities;
                // adapter position i is the same index into list.
                mAdpater.setSelect_itemp(i);
                mAdpater2.setData(
                        ((universitie) list.get(i)).universities);
            }
        });
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only highlights the row; the name itself is stored by getdatac.
                mAdpater2.setSelect_item(i);

            }
        });


    }

    public static void getdatap(
            String data
    ) {
        provice = data;
    }

    public static void getdatac(
            String data
    ) {
        universitie = data;
    }

    public void getuniversities(
    ) {

        YiClient.getDefaultClient(getContext())
                .get(getContext(), YiURL.universities(), new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        // The response's provinces field holds universitie entries, each with its
                        // own universities list. The first entry's list is shown by default, so at
                        // least one entry is expected.
                        universities res = gson.fromJson(response.toString(), universities.class);

                        Log.d("sdfsdfdsfsdfds", response.toString());
                        list = res.provinces;
                        mAdpater.setData(list);
                        mAdpater2.setData(list.get(0).universities);


                    }

                    @Override
                    public void onFail(int code, String result) {
                        super.onFail(code, result);

                    }

                });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_comment_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_comment_add:

                Intent intent = new Intent();
                // Only universitie goes into the result; provice is stored by getdatap but not
                // returned.
                intent.putExtra(KEY_Myschool, universitie);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return true;
    }
}
