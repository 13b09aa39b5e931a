/*
 * Lists the logged-in user's own supply posts of type Service, one server page at a time. onResume
 * reloads page 1 and replaces the adapter data. The scroll listener asks for the next page once
 * the list stops with the footer row in view. count holds how many items are loaded, and mPage and
 * mPages mirror the server's current page and page total. Both requests show the shared waiting
 * dialog until they finish.
 */
package com.ixmenix.yijiaren.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.youqiubiyinResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class MyyouqiuActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private ListView listView;
    /**
     * Index of the last visible row, footer included.
     */
    private int lastItem;
    private youqiuAdpater mAdapter;
    /**
     * Fixed type filter sent with every request.
     */
    private String supply_type = "Service";

    private int mPage;
    private int mPages;
    /**
     * Number of items loaded so far; the footer sits right after them, so its index equals count.
     */
    private int count;
    private Toast otoast;
    private View moreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yimai);
        enableBackBtn(true);
        listView = (ListView) findViewById(R.id.list_view);
        moreView = getLayoutInflater().inflate(R.layout.load, null);
        listView.addFooterView(moreView);
        mAdapter = new youqiuAdpater(this);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume brings back page 1 and drops any later pages loaded before.
        reloadData();
    }

    public void reloadData() {
        waitingDialog.show();
        User user = Login.getLoginUser();
        // Asks for page 1 of the logged-in user's posts; user.id must be a numeric string, since
        // it is parsed for the call.
        YiClient.youqiubiyin(getContext(), "1", supply_type, Integer.parseInt(user.id), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                youqiubiyinResponse res = gson.fromJson(response.toString(), youqiubiyinResponse.class);
                // count is reset rather than added to, because setData replaces the list.
                count = res.supplies.size();
                mPage = res.page.current_page;
                mPages = res.page.num_pages;
                mAdapter.setData(res.supplies);
            }

            @Override
            public void onFinish() {
                waitingDialog.dismiss();
                super.onFinish();
            }
        });
    }

    public void reloadmoreData() {
        // The next page is asked for; mPage only moves when the response sets it to the
        // server's current_page.
        final int nextPage = mPage + 1;
        waitingDialog.show();
        User user = Login.getLoginUser();
        YiClient.youqiubiyin(getContext(), "" + nextPage, supply_type, Integer.parseInt(user.id), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                youqiubiyinResponse res = gson.fromJson(response.toString(), youqiubiyinResponse.class);
                // Each appended page adds to count, so count keeps matching the footer's index.
                count = res.supplies.size() + count;
                mPage = res.page.current_page;
                mPages = res.page.num_pages;
                mAdapter.addData(res.supplies);
            }

            @Override
            public void onFinish() {
                waitingDialog.dismiss();
                super.onFinish();
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. first visible row 5 with 6 rows visible gives 10.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops and the last visible row is the footer: with 10 items
        // loaded the footer is index 10. More pages load while mPage < mPages; otherwise one
        // reused toast says there is no more data and the footer is hidden.
        if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
            if (mPage < mPages) {
                reloadmoreData();
            } else {
                if (otoast != null) {
                    otoast.setText("没有更多数据！");
                } else {
                    otoast = Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
                }
                otoast.show();
                moreView.setVisibility(View.GONE);
            }
        }
    }
}
