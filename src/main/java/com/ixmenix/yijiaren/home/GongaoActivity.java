/*
 * Lists the announcements of one company, whose id arrives as the "companyid" intent extra. An
 * empty CompanyNoticeAdpater is attached first. getnotice then sends a GET to YiURL.getnotice()
 * with company_id, parses the reply with Gson into Gongao, and hands its notices to the adapter.
 * Tapping a row opens the notice's link in WebActivity.
 */
package com.ixmenix.yijiaren.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Gongao;
import com.ixmenix.yijiaren.bean.Notice;
import com.ixmenix.yijiaren.user.WebActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

/**
 * 厂商公告列表 Activity
 *
 */
public class GongaoActivity extends BaseActivity {


    private CompanyNoticeAdpater mAdapter;
    private List<Notice> notices;
    /**
     * Read once in onCreate and sent as the company_id request parameter.
     */
    private String companyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yimai);
        showBackBtn();
        companyid=getIntent().getStringExtra("companyid");





        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new CompanyNoticeAdpater(GongaoActivity.this);

        // The adapter is attached while still empty, and setData fills it later from the request
        // callback.
        listView.setAdapter(mAdapter);



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Rows exist only after notices has been set, so the index matches the list the
                // adapter shows.
                WebActivity.startInstance(getContext(), "公告详情", notices.get(position).link);

            }
        });


       getnotice();

    }

    /**
     * Fetches the announcements for companyid. On failure the list stays empty.
     */
    public void getnotice(){

        RequestParams params=new RequestParams();
        params.put("company_id",companyid);
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getnotice(), params,  new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response){
                Gson gson = new Gson();
                Gongao res = gson.fromJson(response.toString(),
                        Gongao.class);
                // Kept in a field so the click handler can read each notice's link.
                notices = res.notices;
                mAdapter.setData(notices);


            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });

    }

}
