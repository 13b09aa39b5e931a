/*
 * Shows two tabs in one ListView: tab 0 lists chat conversations split into friend chats, an
 * "admin" conversation and all others, and tab 1 lists boardrooms fetched page by page. The static
 * mCurrentTab picks the adapter, click listener and loader used by onResume, the tab listener,
 * pull-to-refresh and the message receiver. Boardroom loading chains three requests before filling
 * the adapter, then a background thread saves up to eleven rooms to SharedPreferences for offline
 * display. Conversation loading finishes in SDK callbacks and hands off to MainHandler, which
 * updates the list on the main thread.
 */
package com.ixmenix.yijiaren.easemob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.CaptureActivity;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Boardroom;
import com.ixmenix.yijiaren.bean.DisposeResponse;
import com.ixmenix.yijiaren.bean.FriendsBoardrooms;
import com.ixmenix.yijiaren.bean.NewTime;
import com.ixmenix.yijiaren.bean.RoomsCount;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.easemob.utils.DefaultNewMessageBroadcastReceiver;
import com.ixmenix.yijiaren.meeting.CreateMeetingRoomActivity;
import com.ixmenix.yijiaren.meeting.MyMeetingActivity;
import com.ixmenix.yijiaren.meeting.StrangerActivity;
import com.ixmenix.yijiaren.meeting.XtChatAcitivity;
import com.ixmenix.yijiaren.quanzi.CometoChatActivity;
import com.ixmenix.yijiaren.util.CacheUtil;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.QRCodeUtils;
import com.ixmenix.yijiaren.util.SimpleHttpResponseHandler;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.TabView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ChatListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the scanner activity; onActivityResult acts only on results that carry it.
     */
    private final static int REQ_SCAN = 100;
    private ListView listView;
    private View moreView;
    private ChatListAdapter mAdapter;
    /**
     * Adapter for tab 1 (boardrooms); mAdapter serves tab 0 (conversations), and the two are
     * swapped on the same listView.
     */
    private TaoLunAdapter TAdapter;
    private ImageButton chat_item;
    private PopupWindow popupwindow;
    /**
     * Set when a touch on the popup's own view dismissed it, so the next click on the top button
     * does not open a new popup at once; onClick clears it again.
     */
    private boolean isTouch = false;
    public ImageView img_1;
    private ImageView img_2;
    /**
     * Page numbers from the boardroom response: mPage is the last page loaded and mPages the
     * total, so more pages exist while mPage < mPages.
     */
    private int mPage;
    private int mPages;
    /**
     * Set by onScroll to the last visible position minus 3 and compared with counts to decide when
     * to fetch the next page.
     */
    private int lastItem;
    private Toast otoast;
    MainHandler handler = new MainHandler();
    /**
     * Number of boardrooms loaded so far over all pages; loadTaolun resets it to the first page's
     * size and loadmoreTaolun adds each new page's size.
     */
    private int counts;
    private int addCount;
    /**
     * Login name read in onCreate; it prefixes the key under which CacheThread stores boardrooms,
     * so each user gets their own offline copy.
     */
    static String phone;
    /**
     * Static, so the selected tab survives recreating the activity and is read by the receiver and
     * the network callbacks.
     */
    public static int mCurrentTab = 0;
    private int publicCount;
    /**
     * Ids of the user's friends from the last friends request; loadData uses it to decide which
     * conversations count as friend chats.
     */
    List<String> fdata;
    List<EMConversation> list;
    /**
     * Conversations that are neither with a friend nor with "admin"; they open together in
     * StrangerActivity and their count is passed to the adapter.
     */
    List<EMConversation> unlist;
    private List<Boardroom> boardroomList;
    /**
     * The conversation whose user name is "admin", shown at position 0 of the chat list; it keeps
     * its last value if a later load finds none.
     */
    EMConversation mianemc;
    int uncount;
    /**
     * Preferences file holding the cached boardroom JSON under the key phone + "chat".
     */
    SharedPreferences chat;
    /**
     * Replaced by a fresh receiver in each onResume and unregistered in onPause, so the two calls
     * must stay paired.
     */
    private NewMessageBroadcastReceiver2 msgReceiver = new NewMessageBroadcastReceiver2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        // Opened before any loader runs, because the offline branches and CacheThread read and
        // write it.
        chat = getSharedPreferences("chat", Context.MODE_PRIVATE);
        SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
        phone = sp.getString("name", "");
        listView = (ListView) findViewById(R.id.list_view);
        moreView = getLayoutInflater().inflate(R.layout.load, null);
        // The footer is added before any adapter is set; it shows the load-more view under the
        // boardroom list and is hidden once the last page is reached.
        listView.addFooterView(moreView);
        TabView tab = (TabView) findViewById(R.id.tabview);
        tab.setOnTabClickListener(mTabClickListener);
        mAdapter = new ChatListAdapter(this);
        TAdapter = new TaoLunAdapter(this);
        chat_item = (ImageButton) findViewById(R.id.taolun);
        chat_item.setOnClickListener(this);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        PullToRefreshLayout ptrLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        // Every child of ptrLayout can start a pull, and each pull goes to mPullToRefreshListener.
        ActionBarPullToRefresh.from(this).allChildrenArePullable().listener(mPullToRefreshListener).setup(ptrLayout);

        // Checks once per creation whether the server has newer data than the time stored when tab
        // 1 was last opened.
        getmessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab on each return to the activity: tab 0 from the network or else
        // an empty chat list, tab 1 from the network or else from the cached JSON.
        if (mCurrentTab == 0) {
            if (CacheUtil.isNetworkAvailable(getContext())) {
                loadData();}
            else {
                // Offline, the chat list is shown with no conversations, a zero stranger count and
                // no admin conversation.
                mAdapter.setData(null, 0, null);
                listView.setAdapter(mAdapter);
            }
        } else {
            if (CacheUtil.isNetworkAvailable(getContext())) {
                loadTaolun();
            } else {
                // Offline path for tab 1: the cached boardrooms are parsed back into a list and
                // every row click only shows a network error toast; with no cache the adapter is
                // still set with whatever it held before.
                if (chat.getString(phone+"chat", "") != null) {
                    String info = chat.getString(phone+"chat", "");
                    Gson gson = new Gson();
                    if (info != null && !info.equals("")) {
                        List<Boardroom> data = gson.fromJson(Utils.toJsonArray(info),
                                new TypeToken<ArrayList<Boardroom>>() {}.getType());
                        if (data != null) TAdapter.setData(data, 0, 0);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Toast.makeText(getContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        });}
                    listView.setAdapter(TAdapter);}
            }
        }
        msgReceiver = new NewMessageBroadcastReceiver2();
        // Registers the receiver again each time the activity resumes, since onPause unregisters
        // it.
        msgReceiver.register(this, 4);}

    @Override
    protected void onDestroy() {
        super.onDestroy();}

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(msgReceiver);
        msgReceiver = null;}

    // 有新时间数据时显示提示点
    public void getmessage() {
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getnewtime(), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                NewTime nt = gson.fromJson(response.toString(), NewTime.class);
                SharedPreferences time = getContext().getSharedPreferences("TIME", Context.MODE_APPEND);
                if (!nt.last_direct_seed_at.equals(time.getString("last_direct_seed_at", ""))) {
                    if (mCurrentTab != 1) img_2.setVisibility(View.VISIBLE); else img_2.setVisibility(View.GONE);}
                else img_2.setVisibility(View.GONE);
            }
        });}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanner returns its decoded text in the SCAN_RESULT extra, which is handed
                // on to QRCodeUtils to open.
                String result = data.getStringExtra("SCAN_RESULT");
// Scan QR
                QRCodeUtils.openQRUri(getContext(), result);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taolun:
                // A new popup is built on every open so its buttons are bound again to this
                // listener; when isTouch is set this click only clears the flag.
                if (!isTouch) {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                isTouch = false;
                break;
            // The popup buttons route here too: each starts a screen and then closes the popup.
            case R.id.button2:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.setAction("com.google.zxing.client.android.SCAN");
                startActivityForResult(intent, REQ_SCAN);
                popupwindow.dismiss();
                break;
            case R.id.button3:
                startActivity(new Intent(getContext(), CometoChatActivity.class));
                popupwindow.dismiss();
                break;
            case R.id.button4:
                CreateMeetingRoomActivity.startInstance(getContext(), false);
                popupwindow.dismiss();
                break;
            case R.id.button5:
                startActivity(new Intent(getContext(), MyMeetingActivity.class));
                popupwindow.dismiss();
                break;}}

    private TabView.OnTabClickListener mTabClickListener = new TabView.OnTabClickListener() {
        @Override
        public void OnTabClick(int tag) {
            // Clicking the already selected tab does nothing; only a change of tab reloads the
            // list.
            if (tag != mCurrentTab) {
                mCurrentTab = tag;
                // Opening tab 1 online loads boardrooms, hides img_2 and the MainActivity dot at
                // index 4, and stores the server's latest time so getmessage will not show img_2
                // again for that same time.
                if (tag == 1) {
                    if (CacheUtil.isNetworkAvailable(getContext())) {
                        loadTaolun();
                        img_2.setVisibility(View.GONE);
                        savetimemesg2();
                        MainActivity.mDots[4].setVisibility(View.GONE);
                    } else {
                        if (chat.getString(phone+"chat", "") != null) {
                            String info = chat.getString(phone+"chat", "");
                            Gson gson = new Gson();
                            if (info != null && !info.equals("")) {
                                List<Boardroom> data = gson.fromJson(Utils.toJsonArray(info),
                                        new TypeToken<ArrayList<Boardroom>>() {}.getType());
                                if (data != null) TAdapter.setData(data, 0, 0);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Toast.makeText(getContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });}
                            listView.setAdapter(TAdapter);}
                    }
                }
                // Opening tab 0 online reloads conversations and hides img_1 and the MainActivity
                // dot; offline it shows an empty chat list.
                if (tag == 0) {
                    if (CacheUtil.isNetworkAvailable(getContext())) {
                        loadData();
                        img_1.setVisibility(View.GONE);
                        MainActivity.mDots[4].setVisibility(View.GONE);
                    } else {
                        mAdapter.setData(null, 0, null);
                        listView.setAdapter(mAdapter);

                    }
                }
            }
        }
    };


    private OnRefreshListener mPullToRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefreshStarted(View view) {
            PullToRefreshLayout ptrLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
            ptrLayout.setRefreshComplete();
            if (mCurrentTab == 0) {
                if (CacheUtil.isNetworkAvailable(getContext())) {
                    loadData();
                } else {
                    mAdapter.setData(null, 0, null);
                    listView.setAdapter(mAdapter);
                }
            } else {
                if (CacheUtil.isNetworkAvailable(getContext())) {
                    loadTaolun();
                } else {
                    if (chat.getString(phone+"chat", "") != null) {
                        String info = chat.getString(phone+"chat", "");
                        Gson gson = new Gson();
                        if (info != null && !info.equals("")) {
                            List<Boardroom> data = gson.fromJson(Utils.toJsonArray(info),
                                    new TypeToken<ArrayList<Boardroom>>() {
                                    }.getType());
                            if (data != null) {
                                TAdapter.setData(data, 0, 0);
                            }
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Toast.makeText(getContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        listView.setAdapter(TAdapter);
                    }

                }
            }
        }
    };

    /**
     * Builds the top-right popup from chat_btn_pop and binds its four buttons to onClick, where
     * the button ids are handled.
     */
    public void initmPopupWindowView() {
// 获取自定义布局文件的视图
        View customView;
        customView = getLayoutInflater().inflate(R.layout.chat_btn_pop, null, false);
// 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupwindow.setOutsideTouchable(true);
// 自定义view添加触摸事件
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                    isTouch = true;
                }
                return false;}});
        LinearLayout tv1 = (LinearLayout) customView.findViewById(R.id.button2);
        LinearLayout tv2 = (LinearLayout) customView.findViewById(R.id.button3);
        LinearLayout tv3 = (LinearLayout) customView.findViewById(R.id.button4);
        LinearLayout tv4 = (LinearLayout) customView.findViewById(R.id.button5);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);

    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row clicks on tab 1 reach the adapter only below counts + 2; with 20 rooms loaded
            // positions 0 to 21 open a meeting and the footer at 22 is ignored.
            if (position < counts + 2) {
                TAdapter.openMeeting(position);
            }
        }
    };

    /**
     * Saves the server's last_direct_seed_at in the TIME preferences, which getmessage compares
     * against on the next start.
     */
    public void savetimemesg2() {
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.getnewtime(), new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                NewTime nt = gson.fromJson(response.toString(), NewTime.class);
                //保存获得的时间数据
                SharedPreferences time = getContext().getSharedPreferences("TIME", Context.MODE_APPEND);
                SharedPreferences.Editor editor = time.edit();
                editor.putString("last_direct_seed_at", nt.last_direct_seed_at);
                editor.commit();
            }
        });
    }


    /**
     * Requests page 1 of the user's boardrooms, then the public room count, then the pending join
     * requests, each started from the previous one's success, so a failed step ends the chain and
     * the list keeps its old contents.
     */
    private void loadTaolun() {
        YiClient.myboardrooms(getContext(), "1", new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                FriendsBoardrooms res = gson.fromJson(response.toString(), FriendsBoardrooms.class);
                boardroomList = res.boardrooms;
                // A new first page resets the loaded count and paging state that the scroll
                // listener uses for load-more.
                counts = res.boardrooms.size();
                mPage = res.page.current_page;
                mPages = res.page.num_pages;
                YiClient.publicroomscount(getContext(), new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        RoomsCount count = gson.fromJson(response.toString(), RoomsCount.class);
                        publicCount = count.count;
                        YiClient.myboardroom_requests(getContext(), "1", new SimpleJSONResponseHandler(getContext()) {
                            @Override
                            public void onSuccess(JSONObject response) {
                                Gson gson = new Gson();
                                DisposeResponse res = gson.fromJson(response.toString(), DisposeResponse.class);
                                // Caching runs on its own thread because it may download every
                                // cached room's avatar.
                                CacheThread thread = new CacheThread(boardroomList, gson);
                                thread.start();
                                // Without a request list in the response, addCount keeps its value
                                // from an earlier load.
                                if (res.boardroom_requests != null)
                                    addCount = res.boardroom_requests.size();
                                TAdapter.setData(boardroomList, publicCount, addCount);
                                listView.setAdapter(TAdapter);
                                listView.setOnItemClickListener(mItemClickListener);
                                // The scroll listener is attached only after an online load, so
                                // load-more is active only after such a load.
                                listView.setOnScrollListener(scrollListener);
                            }
                            @Override
                            public void onFinish() {
                                super.onFinish();}
                            @Override
                            public void onFail(int retCode, String errMsg) {
                                super.onFail(retCode, errMsg);}});

                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();}
                    @Override
                    public void onFail(int retCode, String errMsg) {
                        super.onFail(retCode, errMsg);}});
            }
            @Override
            public void onFinish() {
                super.onFinish();}

            @Override
            public void onFail(int retCode, String errMsg) {
                super.onFail(retCode, errMsg);}});
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires when scrolling stops with lastItem equal to counts on tab 1: with 20 rooms, 16
            // as first visible and 7 visible, lastItem is 20 and the next page is requested if
            // mPage < mPages, otherwise one reused toast says there is no more data and the footer
            // is hidden.
            if (lastItem == counts && mCurrentTab == 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (mPage < mPages)
                    loadmoreTaolun();
                else {
                    if (otoast != null)
                        otoast.setText("没有更多数据！");
                    else
                        otoast = Toast.makeText(getContext(), "没有更多数据！", Toast.LENGTH_SHORT);
                    otoast.show();
                    moreView.setVisibility(View.GONE);}}}
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastItem = firstVisibleItem + visibleItemCount - 3;}};

    private void loadmoreTaolun() {
        // The page is advanced before the request. On success the server's current_page replaces
        // it; a failed request takes it back.
        mPage++;
        YiClient.myboardrooms(getContext(), mPage + "", new SimpleJSONResponseHandler(getContext()) {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                FriendsBoardrooms res = gson.fromJson(response.toString(), FriendsBoardrooms.class);
                boardroomList = res.boardrooms;
                // counts grows by the new page's size so the load-more check and the item-click
                // bound in mItemClickListener include the appended rooms.
                counts = res.boardrooms.size() + counts;
                mPage = res.page.current_page;
                mPages = res.page.num_pages;
                TAdapter.addData(boardroomList);
            }
            @Override
            public void onFinish() {
                super.onFinish();}
            @Override
            public void onFail(int retCode, String errMsg) {
                super.onFail(retCode, errMsg);
                mPage--;}});}

    /**
     * Fetches the friends list into fdata, then has the chat SDK load all conversations and sorts
     * them into friend chats, the admin conversation and the rest before posting message 1 to
     * handler to show them.
     */
    public void loadData() {
        HttpManager.get(this, YiURL.friends(), HttpManager.getTokenHeaders(this),
                null, new SimpleHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        Gson gson = new Gson();
                        // The friends array sits under the "friends" key; a missing or empty array
                        // leaves fdata empty, so every conversation except admin goes to unlist.
                        JsonArray jsonArray = Utils.getJsonArray(new String(responseBody), "friends");
                        List<User> data = gson.fromJson(jsonArray,
                                new TypeToken<ArrayList<User>>() {
                                }.getType());
                        fdata = new ArrayList<String>();
                        if(data!=null){
                            for (int i = 0; i < data.size(); i++) {
                                fdata.add(data.get(i).id);
                            }
                        }

                        EMChatManager.getInstance().asyncLoadAllConversations(new EMCallBack() {
                            @Override
                            public void onSuccess() {}
                            @Override
                            public void onError(int i, String s) {}
                            @Override
                            public void onProgress(int i, String s) {
                            }});
                        // Only this second load sorts the conversations; its callback may run off
                        // the main thread, which is why it posts to handler instead of touching
                        // views.
                        EMChatManager.getInstance().asyncLoadAllConversations(
                                new EMCallBack() {
                                    public void onSuccess() {
                                        Hashtable<String, EMConversation> conversations =
                                                EMChatManager.getInstance().getAllConversations();
                                        list = new ArrayList<EMConversation>();
                                        unlist = new ArrayList<EMConversation>();
                                        // Friend conversations are matched by user name against
                                        // the friend ids, so a name outside fdata that is not
                                        // "admin" goes to the strangers list.
                                        for (EMConversation conversation : conversations.values()) {
                                            if (fdata.contains(conversation.getUserName())) {
                                                list.add(conversation);
                                            }else {
                                                if (conversation.getUserName().equals("admin"))
                                                    mianemc = conversation;
                                                else
                                                    unlist.add(conversation);
                                            }
                                        }

                                        uncount = unlist.size();
                                        Message msg = handler.obtainMessage();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                    public void onError(int i, String s) {
                                        // Like onSuccess, this may run on another thread, so the
                                        // toast is shown on the main one.
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                Toast.makeText(getContext(), "加载历史聊天失败", Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                    public void onProgress(int i, String s) {}});
                    }
                    @Override
                    public void onFail(int requestCode, int errorCode, String errorMessage) {
                        super.onFail(requestCode, errorCode, errorMessage);
                    }
                });
    }

    /**
     * Created as a field of the activity, so it is bound to the main thread's looper and its
     * messages run where views may be changed.
     */
    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 comes from loadData; the chat list is filled only once the
                    // join-request call succeeds.
                    YiClient.myboardroom_requests(getContext(), "1", new SimpleJSONResponseHandler(getContext()) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Gson gson = new Gson();
                            DisposeResponse res = gson.fromJson(response.toString(), DisposeResponse.class);
                            if (res.boardroom_requests != null) {
                                int count = res.boardroom_requests.size();
                            }
                            listView.setAdapter(mAdapter);
                            // Positions 0 and 1 hold the admin row and the strangers row, so
                            // friend conversations start at position 2.
                            mAdapter.setData(list, uncount, mianemc);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Position 0 opens the admin chat if one was found, 1 opens
                                    // all stranger conversations, and 2 to list.size() + 1 open a
                                    // chat with the User stored as the row's tag; with 3 friend
                                    // chats positions 2 to 4 open chats.
                                    if (position == 0) {
                                        if (mianemc != null)
                                            XtChatAcitivity.startInstance(getContext(), mianemc);
                                    } else if (position == 1) {
                                        StrangerActivity.startInstance(getContext(), unlist);
                                    } else if (position > 1 && position < list.size() + 2) {
                                        User user = (User) view.getTag();
                                        ChatHelper.startChat(getContext(), user);
                                        MainActivity.mDots[4].setVisibility(View.GONE);
                                        img_1.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onFail(int retCode, String errMsg) {
                            super.onFail(retCode, errMsg);
                        }
                    });
                    break;
            }
        }
    }

    private class NewMessageBroadcastReceiver2 extends DefaultNewMessageBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stops the ordered broadcast from reaching receivers after this one while the
            // activity is in the foreground.
            abortBroadcast();
            // On tab 0 the list is reloaded so the new message appears; on tab 1 the MainActivity
            // dot at index 4 and img_1 are shown.
            if (mCurrentTab == 0) loadData();
            else {
                MainActivity.mDots[4].setVisibility(View.VISIBLE);
            }
            if (mCurrentTab != 0) img_1.setVisibility(View.VISIBLE);
            else img_1.setVisibility(View.GONE);}}

    /**
     * Stores a copy of the boardroom list in the chat preferences for offline display, with each
     * avatar turned into a string by CacheUtil.
     */
    class CacheThread extends Thread {
        List<Boardroom> data;
        Gson gson;
        CacheThread(List<Boardroom> data, Gson gson) {
            this.data = data;
            this.gson = gson;}
        public void run() {
            ArrayList<Boardroom> list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // The check runs before adding, so a room is added while the list has 10 or fewer,
                // which stops at 11 rooms.
                if (list.size() <=10) {
                    String ava ="";
                    // Rooms with an empty avatar keep an empty string; others get the bitmap
                    // loaded locally or from the network, converted to a string.
                    if(!data.get(i).avatar.equals("")){
                        Bitmap map = CacheUtil.GetLocalOrNetBitmap(data.get(i).avatar.trim());
                        ava = CacheUtil.convertIconToString(map);}
                    // The avatar field is written on the same Boardroom objects passed to
                    // TAdapter, not on copies.
                    data.get(i).avatar = ava;
                    list.add(data.get(i)); }}
            // Serialised with the ArrayList<Boardroom> type so the offline branches can read it
            // back with the same TypeToken.
            String jo = gson.toJson(list, new TypeToken<ArrayList<Boardroom>>() {}.getType());
            SharedPreferences.Editor edit = chat.edit();
            edit.putString(phone+"chat", jo);
            edit.commit();
        }}}
