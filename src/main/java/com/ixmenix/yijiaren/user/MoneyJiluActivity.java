/*
 * Shows the recharge history as a paged list that loads more when the user scrolls to a footer
 * view. getload requests the next page; page 1 replaces the adapter's data, later pages append,
 * and the response's page info resets mPage and mPages. onScroll records the last visible
 * position, and onScrollStateChanged compares it with the running row count to detect the footer.
 * mLoading blocks a second request while one is in flight.
 */
package com.ixmenix.yijiaren.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Deposit;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class MoneyJiluActivity extends BaseActivity implements AbsListView.OnScrollListener{

    private MoneyJiluAdpater mAppater;
    /**
     * Page last requested; raised before each request and lowered again on failure.
     */
    private int mPage;
    /**
     * Total page count reported by the server.
     */
    private int mPages;
    /**
     * Data rows loaded so far, which is also the footer's position in the list.
     */
    private int count;
    private View moreView;
    private int lastItem;
    private Toast otoast;
    private boolean mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yimai);
        showBackBtn();
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAppater = new MoneyJiluAdpater(this);
        moreView = getLayoutInflater().inflate(R.layout.load,null);
        listView.addFooterView(moreView);
        listView.setAdapter(mAppater);
        listView.setOnScrollListener(this);
        getload();
    }

    public void getload(){
        // Raised before the request so the callback knows which page it answers; onFail undoes it,
        // so the next scroll retries the same page.
        mPage++;
        mLoading = true;
        YiClient.recharge_histories(getContext(), mPage + "", new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Deposit nbs = gson.fromJson(response.toString(), Deposit.class);
                if (mPage == 1) {
                    mAppater.setData(nbs.user_balances);
                } else if (mPage > 1) {
                    mAppater.addData(nbs.user_balances);
                }
                if (nbs.user_balances != null) {
                    count = nbs.user_balances.size() + count;
                    // The server's page numbers replace the local ones, but only when the response
                    // carried a row list.
                    mPage = nbs.page.current_page;
                    mPages = nbs.page.num_pages;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLoading = false;
            }

            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
                mPage--;
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position of the last visible row, footer included. With 20 data rows the footer sits at
        // position 20, so lastItem equals count exactly when the footer is visible.
        lastItem = firstVisibleItem+visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolled to the footer: load the next page or report that there is none
        if (!mLoading && lastItem == this.count && scrollState == SCROLL_STATE_IDLE) {
            // With mPages of 3, after page 2 the test 2 <= 2 loads page 3; after page 3 it fails
            // and the end-of-data toast shows.
            if (mPage <= (mPages - 1)) {
                getload();
            } else {
                if (otoast != null) {
                    otoast.setText("没有更多数据！");
                } else {
                    otoast = Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
                }
                otoast.show();
                // Hiding the footer ends the scroll loading for this screen.
                moreView.setVisibility(View.GONE);
            }
        }
    }
}
