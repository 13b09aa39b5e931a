/*
 * Lists industry news matching the "xinwen" extra and opens a tapped item in WebNewsActivity.
 * loadnews posts the query with category "news", keeps the returned items in notices and gives
 * them to the adapter, so the row position indexes notices.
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
import com.ixmenix.yijiaren.bean.Notice;
import com.ixmenix.yijiaren.bean.NoticeResponse;
import com.ixmenix.yijiaren.user.WebNewsActivity;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.json.JSONObject;

public class SearchNewsActivity extends BaseActivity {
    private List<Notice> notices;
    private HomenewAdpter mAdapter;
    private String news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yimai);
        showBackBtn();
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new HomenewAdpter(this);
        listView.setAdapter(mAdapter);
        news=getIntent().getStringExtra("xinwen");
        loadnews();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {

                // The numeric id becomes a String by concatenation, and a fixed title label is
                // passed along with the item's link and content.
                WebNewsActivity.startInstance(getContext(), ""+notices.get(arg2).id ,
                        "行业新闻", notices.get(arg2).link,
                        notices.get(arg2).content);
            }
        });
    }

    public void loadnews(){
        // The dialog stays up until onFinish dismisses it at the end of the request.
        waitingDialog.show();
        RequestParams params = new RequestParams();
        params.put("q", news);
        // Sent with every search, fixed to news, alongside the user's query.
        params.put("category","news");
        YiClient.getDefaultClient(getContext())
                .post(getContext(),
                        YiURL.gethangyeinfo(),
                        params, new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        NoticeResponse res = gson.fromJson(response.toString(),
                                NoticeResponse.class);


                        // Assigned before setData, so any row the adapter shows can be looked up
                        // in notices on tap.
                        notices = res.news;
                        mAdapter.setData(notices);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        waitingDialog.dismiss();
                    }
                });
    }
}
