/*
 * Lists boardrooms from YiClient.boardrooms in a MeetingAdapter, with a loading footer and paging
 * on scroll. Every resume reloads page 1 and replaces the list. When scrolling stops with the
 * footer at the bottom, the next page is appended while mPage is below mPages; otherwise a toast
 * appears and the footer is hidden. The response callbacks update count, mPage and mPages, and the
 * scroll listener reads them. The options menu adds a create action that only accredited users may
 * use.
 */
package com.ixmenix.yijiaren.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Boardroom;
import com.ixmenix.yijiaren.bean.FriendsBoardrooms;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.List;

import org.json.JSONObject;

public class PublicMeetingActivity extends BaseActivity implements AbsListView.OnScrollListener{
    private MeetingAdapter mAdapter;
    private View moreView;
    /**
     * Bottom visible row index, with the footer counted, set on each onScroll.
     */
    private int lastItem;
    /**
     * Boardrooms loaded so far, which equals the footer's position in the list. With 20 rooms
     * loaded, the footer is row 20.
     */
    private int count;
    /**
     * Current page and total pages, both taken from each response's page object.
     */
    private int mPage,mPages;
    private Toast otoast;

    public static void startInstance(Context context){
        Intent intent = new Intent(context,PublicMeetingActivity.class);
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
        // Each resume drops appended pages and starts again from page 1.
        resetData();
    }

    private void resetData(){
        waitingDialog.show();
        YiClient.boardrooms(getContext(),"1", new SimpleJSONResponseHandler(getContext()){

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                FriendsBoardrooms res = gson.fromJson(response.toString(),FriendsBoardrooms.class);
                List<Boardroom> boardroomList = res.boardrooms;
                // The first page resets the running total rather than adding to it.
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
        // Advanced before the request; the server's current_page then overwrites it, and a
        // failed request takes it back.
        mPage++;
        YiClient.boardrooms(getContext(),""+mPage,new SimpleJSONResponseHandler(getContext()){

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                FriendsBoardrooms res = gson.fromJson(response.toString(),FriendsBoardrooms.class);
                List<Boardroom> boardroomList = res.boardrooms;
                // Each appended page grows the total, which moves the footer's index along with
                // it.
                count=res.boardrooms.size()+count;
                mPage=res.page.current_page;
                mPages=res.page.num_pages;
                mAdapter.addData(boardroomList);
            }
            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
                // Undoes the advance made before the request, so the same page is asked for again
                // on the next trigger.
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
            // Positions line up with adapter items because no header views are added to this list.
            mAdapter.openMeeting(position);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The create entry comes from this menu resource, and onOptionsItemSelected handles it.
        getMenuInflater().inflate(R.menu.menu_public_creat,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_public_create:
                // Only users whose login record has is_accredit set reach
                // CreateMeetingRoomActivity. Everyone else sees a toast refusing the action.
                if(Login.getLoginUser().is_accredit)CreateMeetingRoomActivity.startInstance(getContext(),true);
                else  Toast.makeText(getContext(),"非认证用户不能创建公开圈子",Toast.LENGTH_SHORT).show();
                break;
            default:
                // Other items, such as the back button set up by showBackBtn, are left to
                // BaseActivity.
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the create item as handled.
        return true;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 12 with 9 visible rows gives 20, the footer's index when
        // 20 rooms are loaded.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Both conditions must hold: the footer must be the bottom visible row and the list must
        // have stopped scrolling.
        if(lastItem == count && scrollState == this.SCROLL_STATE_IDLE)
        {
            if(mPage<mPages){
                resetmoreData();
            }else{
                if (otoast!=null)    otoast.setText("没有更多数据！");
                else otoast=Toast.makeText(this,"没有更多数据！",Toast.LENGTH_SHORT);
                // The toast is created once and reused, so repeated triggers show a single
                // message.
                otoast.show();
                moreView.setVisibility(View.GONE);
            }

        }
    }
}
