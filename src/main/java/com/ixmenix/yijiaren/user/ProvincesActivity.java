/*
 * Runs a two-step picker. It first loads a province list, then, after a province is tapped, loads
 * a second list for that province and returns both choices to the caller as an activity result.
 * The ARG_TYPE extra picks the second list: 0 for cities, 1 for universities, 2 for hospitals.
 * getProvinces sends the request and records in mRequestPro which kind is pending. Its response
 * handler parses the matching body shape and hands the list to check, which sets mFlag, the title
 * and the adapter's list. Back and the home button step from the second list back to the cached
 * province list instead of closing.
 */
package com.ixmenix.yijiaren.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.adapter.ProvincesAdapter;
import com.ixmenix.yijiaren.bean.Provinces;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.SimpleHttpResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.ArrayList;

import org.apache.http.Header;

public class ProvincesActivity extends BaseActivity {

    /**
     * Result extra keys. RES_ID and RES_TEXT carry the chosen province; RES_ID_2 and RES_TEXT_2
     * carry the chosen second-level item.
     */
    public static final String RES_ID = "ID";
    public static final String RES_TEXT = "TEXT";
    public static final String RES_ID_2 = "ID_1";
    public static final String RES_TEXT_2 = "TEXT_2";

    public static final String ARG_TYPE = "type";
    /**
     * True while the province list is shown, so a tap starts a second-level request. It only turns
     * false in check(false), after the second-level response has arrived, so taps made while that
     * request is loading still count as province picks.
     */
    private boolean mFlag = true;

    private ArrayList<Provinces> mProvincesList;
    private ArrayList<Provinces> mCityList;

    private ProvincesAdapter mAdapter;

    /**
     * Read by the response handler when the response arrives, so it reflects the most recent
     * getProvinces call.
     */
    private boolean mRequestPro;	// 请求省份

    /**
     * The province tapped at the first level, kept so its id and text can go into the result
     * together with the second-level pick.
     */
    private Provinces mProvinces;

    private int mType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_provinces);
        showBackBtn();

        // Defaults to 0, the city list, when the caller passes no type.
        mType = getIntent().getIntExtra(ARG_TYPE, 0);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Provinces provinces = (Provinces) parent
                        .getItemAtPosition(position);
                if (mFlag) {
                    mProvinces = provinces;
                    getProvinces(provinces.id);
                } else {
                    Intent intent = new Intent();
                    // Example: with mType 1, tapping a province and then a university returns
                    // RES_ID and RES_TEXT from that province and RES_ID_2 and RES_TEXT_2 from the
                    // university.
                    intent.putExtra(RES_ID, mProvinces.id);
                    intent.putExtra(RES_TEXT, mProvinces.text);

                    intent.putExtra(RES_ID_2, provinces.id);
                    intent.putExtra(RES_TEXT_2, provinces.text);

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Starts with no data; check fills the list once the province response arrives.
        mAdapter = new ProvincesAdapter(this, null);
        listView.setAdapter(mAdapter);

        // A negative id selects the top-level province request.
        getProvinces(-1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only intercepts back at the second level; at the province level the key falls through
        // and the activity closes as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !mFlag) {
            check(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((item.getItemId() == android.R.id.home) && !mFlag) {
            check(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the cached list for the chosen level without a new request. For a second-level title,
     * an mType outside 0 to 2 leaves the current title unchanged.
     */
    private void check(boolean isProvinces) {
        mFlag = isProvinces;
        if (isProvinces) {
            setTitle(R.string.select_provinces);
            mAdapter.setList(mProvincesList);
        } else {
            switch (mType) {
                case 0:
                    setTitle(R.string.select_city);
                    break;
                case 1:
                    setTitle(R.string.select_edu);
                    break;
                case 2:
                    setTitle(R.string.select_hospital);
                    break;
            }
            mAdapter.setList(mCityList);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void getProvinces(int id) {
        String url;
        RequestParams params = null;
        // Example: getProvinces(-1) fetches all provinces with no parameters, while
        // getProvinces(11) with mType 1 fetches universities with province_id=11.
        if (id < 0) {
            mRequestPro = true;
            url = YiURL.provinces();
        } else {
            mRequestPro = false;
            switch (mType) {
                case 0:
                    url = YiURL.provinces(id);
                    break;
                case 1:
                    url = YiURL.universities();
                    params = new RequestParams();
                    params.add("province_id", String.valueOf(id));
                    break;
                case 2:
                    url = YiURL.provinces(id);
                    params = new RequestParams();
                    params.add("province_id", String.valueOf(id));
                    break;
                // Unknown types send no request, so tapping a province has no visible effect;
                // mRequestPro has already been set to false.
                default:
                    return;
            }
        }
        HttpManager.get(this, url, HttpManager.getTokenHeaders(this), params,
                new SimpleHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        Gson gson = new Gson();
                        JsonElement element;
                        // Each request kind has its own body shape: provinces as an array under
                        // "provinces", cities as a plain element, universities and hospitals as
                        // an array under their own key.
                        if (mRequestPro) {
                            element = Utils.getJsonArray(responseBody, "provinces");
                        } else {
                            switch (mType) {
                                case 0:
                                    element = Utils.toJsonElement(responseBody);
                                    break;
                                case 1:
                                    element = Utils.getJsonArray(responseBody,
                                            "universities");
                                    break;
                                case 2:
                                    element = Utils.getJsonArray(responseBody,
                                            "hospitals");
                                    break;
                                default:
                                    return;
                            }
                        }
                        // Every body shape is read as a list of Provinces, so each item is used
                        // through its id and text fields.
                        ArrayList<Provinces> list = gson.fromJson(element,
                                new TypeToken<ArrayList<Provinces>>() {
                                }.getType());

                        // Each list is stored at its own level before check runs, so back
                        // navigation can show the province list again without refetching.
                        if (mRequestPro) {
                            mProvincesList = list;
                            check(true);
                        } else {
                            mCityList = list;
                            check(false);
                        }
                    }
                }
        );
    }
}
