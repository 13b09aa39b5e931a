/*
 * Shows a pull-to-refresh list of News items that a subclass loads from the network. Each subclass
 * names a broadcast action and supplies a reloadNetData request. The first load runs in onCreate,
 * and a reload also runs when that broadcast arrives or when the user pulls the list. Requests
 * report to the shared simpleJSONResponseHandler, which replaces the list contents and then ends
 * the refresh indicator.
 */
package com.ixmenix.yijiaren.quanzi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.News;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class BaseNewsActivity extends BaseActivity {

    public BaseNewsActivity() {
    }

    public void reloadOver() {
        mPullToRefreshLayout.setRefreshComplete();
    }

    public abstract String getAction();

    public abstract void reloadNetData();

    /**
     * Registered in onCreate for the subclass's action only and unregistered in onDestroy; the
     * equality check repeats that filter.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getAction())) {
                reloadNetData();
            }
        }
    };


    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    ListView list_view;
    private QuanZiAdapter adapter;
    /**
     * The adapter is built over this same list, so the handler changes it in place instead of
     * swapping in a new list.
     */
    private ArrayList<News> data = new ArrayList<News>();
    private PullToRefreshLayout mPullToRefreshLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_news);

        initViews();
        reloadNetData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(this.getAction());
        registerReceiver(receiver, intentFilter);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(new OnRefreshListener() {
                    @Override public void onRefreshStarted(View view) {
                        reloadNetData();
                    }
                })
                .setup(mPullToRefreshLayout);
    }

    void initViews() {
        list_view = (ListView) findViewById(R.id.list_view);
        adapter = new QuanZiAdapter(this, data);
        list_view.setAdapter(adapter);
    }

    /**
     * One instance serves every reload. onSuccess replaces the list with the response's
     * "activities" array, and onFinish stops the pull-to-refresh spinner through reloadOver.
     */
    public SimpleJSONResponseHandler simpleJSONResponseHandler = new SimpleJSONResponseHandler(getContext()) {

        @Override public void onSuccess(JSONObject response) {

            Gson gson = new Gson();
            // Clearing first means each load replaces what was shown instead of appending to it.
            data.clear();
            data.addAll(((List<News>) gson.fromJson(response.optString("activities"), new TypeToken<List<News>>() {}.getType())));
            adapter.notifyDataSetChanged();
        }

        @Override public void onFinish() {
            super.onFinish();
            reloadOver();
        }
    };

}
