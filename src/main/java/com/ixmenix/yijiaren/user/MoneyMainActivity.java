/*
 * Lists the user's balance records page by page, fetching more when the list is scrolled to its
 * footer. getload asks for the next page; the first page replaces the adapter's contents, later
 * pages are appended, and the server's page info overwrites mPage and mPages. onScroll keeps the
 * last visible position, and onScrollStateChanged matches it against the number of loaded rows to
 * know the footer is in view. mLoading stops a new request from starting while one is still
 * running.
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
import com.ixmenix.yijiaren.bean.Balances;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class MoneyMainActivity extends BaseActivity implements AbsListView.OnScrollListener{

    private MoneymainAdpater mAppater;
    /**
     * Page last requested; raised before each request and lowered again on failure.
     */
    private int mPage;
    private int mPages;
    /**
     * Data rows loaded so far, equal to the footer's position in the list.
     */
    private boolean mLoading;
    private int count;
    private View moreView;
    private int lastItem;
    private Toast otoast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yimai);
        showBackBtn();
        ListView listView = (ListView) findViewById(R.id.list_view);
        moreView = getLayoutInflater().inflate(R.layout.load,null);
        mAppater = new MoneymainAdpater(this);
        listView.addFooterView(moreView);
        listView.setAdapter(mAppater);
        listView.setOnScrollListener(this);
        getload();
    }
    public void getload(){
        // Incremented ahead of the request so the callback can tell the first page from later
        // ones; onFail rolls it back so the same page is retried.
        mPage++;
        mLoading = true;
        YiClient.getbalances(getContext(), mPage + "", new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                Balances nbs = gson.fromJson(response.toString(), Balances.class);
                if (mPage == 1) {
                    mAppater.setData(nbs.user_balances);
                } else if (mPage > 1) {
                    mAppater.addData(nbs.user_balances);
                }
                if (nbs.user_balances != null) {
                    count = nbs.user_balances.size() + count;
                    // The server's page numbers replace the local ones, but only when the response
                    // contained a row list.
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
        // Position of the last visible row, footer included. After loading 15 rows the footer is
        // position 15, so lastItem equals count once it is visible.
        lastItem = firstVisibleItem+visibleItemCount-1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolled to the footer: load the next page or report that there is none
        if (lastItem == this.count && scrollState == SCROLL_STATE_IDLE && !mLoading) {
            // With mPages of 4, after page 3 the test 3 <= 3 loads page 4; after page 4 the
            // end-of-data toast appears instead.
            if (mPage <= (mPages - 1)) {
                getload();
            } else {
                if (otoast != null) {
                    otoast.setText("没有更多数据！");
                } else {
                    otoast = Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
                }
                otoast.show();
                // Hiding the footer ends paging for this screen.
                moreView.setVisibility(View.GONE);
            }
        }
    }
}
