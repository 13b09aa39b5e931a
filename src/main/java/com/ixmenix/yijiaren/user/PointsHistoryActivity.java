/*
 * Shows the user's points history, fetching one page per request into PointsAdpater. getHistory
 * moves mPage forward before asking, so the first call from onCreate fetches page 1. The scroll
 * listener calls it again when the list settles on the footer row and more pages remain. Page 1
 * replaces the adapter's data and later pages are appended.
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
import com.ixmenix.yijiaren.bean.HistroyPoints;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import org.json.JSONObject;

public class PointsHistoryActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private int lastItem;

    private PointsAdpater madpater;

    private ListView mListView;
    private int mPage;
    private int mPages;
    /**
     * Items loaded so far; it matches the footer row's index, which the scroll check compares
     * against.
     */
    private int count;
    private Toast otoast;
    private View moreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_points_history);
        showBackBtn();
        moreView = getLayoutInflater().inflate(R.layout.load, null);
        mListView = (ListView) findViewById(R.id.list_view);
        madpater = new PointsAdpater(this);
        mListView.addFooterView(moreView);
        mListView.setAdapter(madpater);
        mListView.setOnScrollListener(this);
        getHistory();
    }

    private void getHistory() {
        // Bumped before the request so the callbacks see the page being fetched; onFail steps it
        // back so the same page is asked for again later.
        mPage++;
        YiClient.historyPoints(getContext(), "" + mPage, new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                HistroyPoints hp = gson.fromJson(response.toString(), HistroyPoints.class);
                if (mPage == 1) {
                    madpater.setData(hp.user_points);
                } else if (mPage > 1) {
                    madpater.addData(hp.user_points);
                }
                // Paging state moves only when a list came back; mPage then follows the server's
                // current_page.
                if(hp.user_points != null) {
                    count = hp.user_points.size() + count;
                    mPage = hp.page.current_page;
                    mPages = hp.page.num_pages;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFail(int statusCode, String result) {
                super.onFail(statusCode, result);
                mPage--;
            }
        });
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 20 items loaded the footer is index 20, so lastItem 20 at rest triggers the next
        // page or, on the last page, a reused toast and a hidden footer.
        if (lastItem == count && scrollState == SCROLL_STATE_IDLE) {
            if (mPage < mPages) {
                getHistory();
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
