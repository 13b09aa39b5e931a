/*
 * Lists boardrooms from YiClient.friendsboardrooms in a MeetingAdapter, with a loading footer and
 * paging on scroll. Every resume fetches page 1 and replaces the list. When scrolling stops with
 * the footer as the last visible row, the next page is requested and appended, until mPage reaches
 * mPages; after that a toast appears and the footer is hidden. The response callbacks and the
 * scroll listener share count, mPage and mPages: the callbacks write them and the listener reads
 * them to decide whether to load more.
 */
package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Boardroom;
import com.ixmenix.yijiaren.bean.FriendsBoardrooms;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.json.JSONObject;

public class MyMeetingActivity extends BaseActivity implements AbsListView.OnScrollListener{
    private MeetingAdapter mAdapter;
    private View moreView;
    /**
     * Index of the lowest visible row, counting the footer, as last reported by onScroll.
     */
    private int lastItem;
    /**
     * Number of boardrooms loaded so far, which is also the index of the footer row. For example,
     * with 10 rooms the footer sits at index 10, and scrolling so that rows 3 to 10 are visible
     * gives lastItem 10, which triggers loading.
     */
    private int count;
    private int mPage,mPages;
    private Toast otoast;

    public static void startInstance(Context context, Boardroom info){
        Intent intent = new Intent(context,MyMeetingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_meeting);
        showBackBtn();
        ListView listView = (ListView)findViewById(R.id.list_view);
        moreView = getLayoutInflater().inflate(R.layout.load, null);
        listView.addFooterView(moreView);
        mAdapter = new MeetingAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(this);

        listView.setOnItemClickListener(mItemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume restarts paging from page 1 and resets count. Returning from
        // another screen therefore shows a fresh first page.
        resetData();
    }
    private void resetData(){
        waitingDialog.show();
        YiClient.friendsboardrooms(getContext(), "1",new SimpleJSONResponseHandler(getContext()){

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                FriendsBoardrooms res = gson.fromJson(response.toString(),FriendsBoardrooms.class);
                List<Boardroom> boardroomList = res.boardrooms;
                // The first page replaces the list, so count starts over from its size.
                count=res.boardrooms.size();
                mPage=res.page.current_page;
                mPages=res.page.num_pages;
                mAdapter.setData(boardroomList);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                waitingDialog.dismiss();
            }
        });
    }

    private void resetmoreData(){
        // The page is advanced before the request; the response then overwrites it with the
        // server's current_page, and a failed request takes it back.
        mPage++;
        YiClient.friendsboardrooms(getContext(),""+mPage, new SimpleJSONResponseHandler(getContext()){

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                FriendsBoardrooms res = gson.fromJson(response.toString(),FriendsBoardrooms.class);
                List<Boardroom> boardroomList = res.boardrooms;
                // Appended pages add to the running total, which keeps count equal to the footer's
                // index.
                count=res.boardrooms.size()+count;
                mPage=res.page.current_page;
                mPages=res.page.num_pages;
                mAdapter.addData(boardroomList);
            }
            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
                mPage--;
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The raw list position goes straight to the adapter. This matches its items because
            // the list has no header rows.
            mAdapter.openMeeting(position);
        }
    };

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem plus visibleItemCount minus one gives the index of the bottom visible
        // row. For example, 3 + 8 - 1 = 10.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loading is only considered once scrolling has come to rest with the footer at the
        // bottom, not on every scroll frame.
        if(lastItem == count && scrollState == this.SCROLL_STATE_IDLE)
        {
            if(mPage<mPages){
                resetmoreData();
            }else{
                // A single Toast is kept and reused, so repeated attempts update one toast instead
                // of queueing new ones.
                if (otoast!=null)    otoast.setText("没有更多数据！");
                else otoast=Toast.makeText(this,"没有更多数据！",Toast.LENGTH_SHORT);
                otoast.show();
                moreView.setVisibility(View.GONE);
            }

        }
    }
}
