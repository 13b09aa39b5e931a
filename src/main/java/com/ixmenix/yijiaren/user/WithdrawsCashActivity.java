/*
 * Lists the user's withdrawal requests page by page, loading the next page when the list is
 * scrolled to its loading footer. getload asks the server for page mPage + 1 and either replaces
 * or extends the adapter's rows. The reply's page info then overwrites mPage and mPages, and its
 * row count is added to count. onScroll records the last visible position, and
 * onScrollStateChanged compares it with count to choose between another load and the end-of-list
 * message.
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
import com.ixmenix.yijiaren.bean.WithdrawRes;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class WithdrawsCashActivity extends BaseActivity implements AbsListView.OnScrollListener{
    private WithdrawsCashAdpater mAppater;
    private View moreView;
    /**
     * lastItem is the index of the last visible row. count is the number of data rows loaded so
     * far, which is also the footer's index.
     */
    private int lastItem;
    private int count;
    /**
     * mPage is the last page requested or received; mPages is the server's page total.
     */
    private int mPage;
    private int mPages;
    private Toast otoast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yimai);
        showBackBtn();
        ListView listView = (ListView) findViewById(R.id.list_view);

        moreView = getLayoutInflater().inflate(R.layout.load, null);

        mAppater = new WithdrawsCashAdpater(this);
        listView.addFooterView(moreView);
        listView.setAdapter(mAppater);
        listView.setOnScrollListener(this);
        getload();
    }
    public void getload(){
        // The page is advanced before the request and stepped back in onFail, so a failed load
        // retries the same page on the next scroll.
        mPage++;
        YiClient.withdraw_get(getContext(), mPage+"", new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                WithdrawRes nbs = gson.fromJson(response.toString(), WithdrawRes.class);
                // Page 1 replaces the adapter's data; later pages append to it.
                if (mPage == 1) {
                    mAppater.setData(nbs.withdraw_requests);
                } else if (mPage > 1) {
                    mAppater.addData(nbs.withdraw_requests);
                }
                // Only a reply that contains a list updates count and the page numbers, and the
                // server's current_page replaces the local counter.
                if (nbs.withdraw_requests != null) {
                    count = nbs.withdraw_requests.size() + count;
                    mPage = nbs.page.current_page;
                    mPages = nbs.page.num_pages;
                }
            }

            @Override

            public void onFinish() {
                super.onFinish();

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
        // For example, positions 17 to 20 visible give lastItem 17 + 4 - 1 = 20.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastItem = this.lastItem;
        // With 20 rows loaded, the footer sits at index 20. Once it is the last visible item and
        // scrolling stops, the next page loads if mPage < mPages.
        if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
            if (mPage < mPages) {
                getload();
            } else {
                // Reuses one Toast so that repeated hits at the end replace its text instead of
                // stacking. The footer is then hidden.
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
