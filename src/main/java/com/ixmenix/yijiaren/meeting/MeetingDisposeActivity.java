/*
 * Pages through the user's pending meeting requests in a list with a loading footer. reloadData
 * fetches page 1 and replaces the adapter's data, and reloadmoreData fetches the next page and
 * appends it. Both update mPage and mPages from the server's page block. The scroll callbacks
 * start the next load when the footer is visible and scrolling stops, or hide the footer once
 * every page is loaded. Long pressing a row asks for confirmation and then passes its position to
 * adapter.openMeeting.
 */
package com.ixmenix.yijiaren.meeting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.BoardroomRequests;
import com.ixmenix.yijiaren.bean.DisposeResponse;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.json.JSONObject;

public class MeetingDisposeActivity extends BaseActivity implements AbsListView.OnScrollListener{

    public ListView listview;
    public MeetingDisposeAdapter adapter;
    /**
     * Footer row shown under the list. It is hidden once no pages remain.
     */
    private View moreView;
    /**
     * Current and total page counts, both taken from the latest successful reply.
     */
    private int mPage;
    private int mPages;
    /**
     * Index of the last visible row, with the footer counted after the data rows.
     */
    private int lastItem;
    /**
     * Set while a next-page request is running, so scroll events cannot start a second one.
     */
    private boolean mLoading;
    /**
     * One toast is reused, so repeated scrolls at the end update a single toast instead of
     * queueing new ones.
     */
    private Toast otoast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackBtn();
        setContentView(R.layout.activity_meeting_addcomment);
        listview=(ListView)findViewById(R.id.addcomment_listview);
        moreView=getLayoutInflater().inflate(R.layout.load, null);
        // The footer is added before setAdapter, which older Android versions require.
        listview.addFooterView(moreView);
        listview.setOnScrollListener(this);
        adapter = new MeetingDisposeAdapter(getContext());
        listview.setAdapter(adapter);
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // i < adapter.getCount() leaves out the footer row, which sits after the last row.
                if(i<adapter.getCount()){
                    final int ii=i;
                    new AlertDialog.Builder(getContext()).setMessage("确认删除该请求？").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs only after the user confirms, with the row position
                                // captured above.
                                adapter.openMeeting(ii);

                        }
                    }).setNegativeButton("取消", null).show();
                }

                // Returning false leaves the long press unconsumed.
                return false;
            }

        });
        reloadData();
    }

    protected void reloadData(){

        // Always starts at page 1.
        YiClient.myboardroom_requests(getContext(), "1",new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                    Gson gson=new Gson();
                    DisposeResponse res=gson.fromJson(response.toString(), DisposeResponse.class);
                    List<BoardroomRequests> bor=res.boardroom_requests;
                    // Expects the reply to contain a page block. Page 1 replaces the adapter's
                    // data rather than appending to it.
                    mPage=res.page.current_page;
                    mPages=res.page.num_pages;
                    adapter.setData(bor);
                }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFail(int code, String result) {
                // Failures only show a toast with the result text, and the page fields stay as
                // they were.
                Toast.makeText(getContext(), "获取未处理消息数:" + result, Toast.LENGTH_SHORT).show();
            }
        });
    }
    protected void reloadmoreData(){
        // The next page is requested, one request at a time. On success the server's
        // current_page becomes mPage.
        if(mLoading){
            return;
        }
        mLoading=true;

        // For example, with mPage 2 this requests page "3".
        YiClient.myboardroom_requests(getContext(), (mPage+1)+"",new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                    Gson gson=new Gson();
                    DisposeResponse res=gson.fromJson(response.toString(), DisposeResponse.class);
                    List<BoardroomRequests> bor=res.boardroom_requests;
                    mPage=res.page.current_page;
                    mPages=res.page.num_pages;
                    // The next page is appended after the rows already loaded.
                    adapter.addData(bor);
                }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared in onFinish so the guard is released after both success and failure.
                mLoading=false;
            }

            @Override
            public void onFail(int code, String result) {
                // mPage is unchanged after a failure, so the next idle scroll at the footer
                // retries the same page.
                Toast.makeText(getContext(), "获取未处理消息数:" + result, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, if firstVisibleItem is 5 and visibleItemCount is 6, lastItem is 10.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // For example, with 10 rows loaded the footer is at 10. When the footer is visible,
        // lastItem = 10 = adapter.getCount(), and an idle scroll loads the next page while
        // mPage < mPages, such as 1 < 3.
        if(lastItem==adapter.getCount() && scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            if (mPage < mPages) {
                reloadmoreData();
            }else{
                if (otoast != null) {
                    otoast.setText("没有更多数据！");
                } else {
                    otoast =Toast.makeText(this, "没有更多数据！", Toast.LENGTH_SHORT);
                }
                otoast.show();
                // Hides the footer once the last page has been reached.
                moreView.setVisibility(View.GONE);
            }
        }
    }


}
