/*
 * Screen for finding people to add. It has a search box that looks users up by the typed id or
 * phone, a row that opens ContactsActivity, and a flow layout of tags taken from the logged-in
 * user's own profile. onCreate wires the views, then getUserInfo fetches the profile, gathers its
 * tag strings into list and builds the tags in onFinish. Tapping a tag calls Loadfriend, which
 * searches users by that string, drops the logged-in user and opens SearchresultActivity. The
 * keyboard search action runs search, which opens the same screen or shows a toast when nothing
 * matches.
 */
package com.ixmenix.yijiaren.yimai;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.ResUsers;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.UserSearchResponse;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.TextWatcherAdapter;
import com.ixmenix.yijiaren.util.ToastUtils;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity {
    private EditText mEditText;
    private ListView list_view;
    /**
     * Holds the most recent Loadfriend result after the logged-in user's entry has been taken out.
     */
    private List<User> muser;
    private View mResetTextIcon;
    private UserAdapter uAdapter;
    private XCFlowLayout mFlowLayout;
    private User mUser;
    /**
     * Tag strings collected by getUserInfo's onSuccess and read by its onFinish to build the flow
     * layout.
     */
    private List<String> list =new ArrayList<String>();
    private LinearLayout addtongxunlu;
    /**
     * Maps the clicked row to its User through the adapter and opens that user's profile; a null
     * item is ignored.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            User user = (User) uAdapter.getItem(position);
            if (null != user) {
                FriendInfoActivity.startInstance(getContext(), user);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        showBackBtn();
        mEditText = (EditText) findViewById(R.id.edittext);
        addtongxunlu = (LinearLayout) findViewById(R.id.addtongxunlu);
        addtongxunlu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ContactsActivity.class);
                startActivity(intent);
            }
        });
        mResetTextIcon = findViewById(R.id.icon);
        mResetTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon again.
                mEditText.setText(null);
            }
        });

        // The icon size (20dp) and gap (4dp) are converted to pixels. setBounds is required
        // because setCompoundDrawables draws a drawable using its own bounds.
        int size = Utils.dip2px(this, 20);
        int padding = Utils.dip2px(this, 4);
        Drawable leftDrawable = getResources().getDrawable(R.drawable.find);
        leftDrawable.setBounds(0, 0, size, size);

        mEditText.setCompoundDrawablePadding(padding);
        mEditText.setCompoundDrawables(leftDrawable, null, null, null);
        mEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // isEmpty is true for both null and zero-length text, so the clear icon shows only
                // while there is something to clear.
                boolean isEmpty = TextUtils.isEmpty(s);
                mResetTextIcon.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // Only the IME search action is consumed; any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // search takes a View so it can also act as a layout click handler; it never
                    // reads the argument, so null is passed.
                    search(null);
                    consumed = true;
                }
                return consumed;
            }
        });
        getUserInfo();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getUserInfo(){
        // A logged-in user is required here, because its id forms the profile URL.
        final User user = Login.getLoginUser();
        YiClient.getDefaultClient(getContext()).get(getContext(), YiURL.userInfo(user.id),
                new SimpleJSONResponseHandler(getContext()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Gson gson = new Gson();
                        mUser = gson.fromJson(response.toString(), User.class);
                        // Empty fields are skipped. For example, city "" and hometown "Beijing"
                        // add only "Beijing". The resulting order is city, hometown, hangye,
                        // birth, then every xingqu text, then every edus text.
                        if(!mUser.city.equals("")){
                            list.add(mUser.city);
                        }
                        if(!mUser.hometown.equals("")){
                            list.add(mUser.hometown);
                        }
                        if(!mUser.hangye.equals("")){
                            list.add(mUser.hangye);
                        }
                        if(!mUser.birth.equals("")){
                            list.add(mUser.birth);
                        }
                        if(mUser.xingqu.size()>0){
                            for(int i=0;i<mUser.xingqu.size();i++){
                                list.add(mUser.xingqu.get(i).text);
                            }
                        }
                        if(mUser.edus.size()>0){
                            for(int i=0;i<mUser.edus.size();i++){
                                list.add(mUser.edus.get(i).text);
                            }
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Tags are built from whatever list holds at this point; if onSuccess
                        // added nothing, no tags are created.
                        initChildViews(list);
                        super.onFinish();
                    }
                });
    }
    public void search(View view) {
        JsonObject object = new JsonObject();
        // The request body is a JSON object with the typed text under "q".
        object.addProperty("q", mEditText.getText().toString());
        // An empty query sends no request and shows nothing.
        if(!mEditText.getText().toString().equals("")){
            HttpManager.postWithToken(this, YiURL.searchByIdOrPhone(), HttpManager.getJsonEntity(object.toString()),
                    new SimpleJSONResponseHandler(this) {
                        @Override
                        public void onSuccess(JSONObject response) {
                            LogD(response.toString());
                            Gson gson = new Gson();
                            ResUsers users = gson.fromJson(response.toString(), ResUsers.class);
                            // An empty users array shows the no-match toast; otherwise the whole
                            // list is handed to SearchresultActivity.
                            if(users.users.size()==0){
                                showNoMatch();
                            }else {
                                SearchresultActivity.startInstance(getContext(), users.users);
                            }
                        }

                        @Override
                        public void onFail(int code, String result) {
                            super.onFail(code, result);
                        }
                    });
        }

    }
    /**
     * Looks up users matching a tag string (one of the profile values from list) and opens the
     * results screen.
     */
    public void Loadfriend(String type) {
        final User user = Login.getLoginUser();
        YiClient.search_user(getContext(), type, new SimpleJSONResponseHandler(getContext()) {

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                UserSearchResponse res = gson.fromJson(response.toString(), UserSearchResponse.class);
                muser = res.users;
                // Entries whose id string equals the logged-in user's id are removed, so users do
                // not see themselves in the results.
                for(int i=0;i<muser.size();i++){
                    if(muser.get(i).id.equals(user.id)){
                        muser.remove(i);
                    }
                }
                SearchresultActivity.startInstance(getContext(), muser);
            }
            @Override
            public void onFinish() {
                // Closes the waiting dialog when the request ends; this override does not call
                // super.onFinish.
                waitingDialog.dismiss();
            }
            @Override
            public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    /**
     * The list is raw, so each element is turned into text with toString; here the elements are
     * the profile strings from getUserInfo.
     */
    private void initChildViews(List list) {
        mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
        ViewGroup.MarginLayoutParams layout_params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_params.leftMargin = 10;
        layout_params.rightMargin = 5;
        layout_params.topMargin = 20;
        layout_params.bottomMargin = 5;

        for (int i = 0; i < list.size(); i++) {
            TextView view = new TextView(getContext());
            view.setText(list.get(i).toString());
            view.setTag(list.get(i).toString());
            view.setTextColor(getResources().getColor(R.color.black_normal_color));
            view.setTextSize(15.0f);
            view.setPadding(5, 5, 5, 5);
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String test = (String) view.getTag();
                    // The clicked tag's stored string becomes the search type for Loadfriend.
                    Loadfriend(test);
                }
            });
            mFlowLayout.addView(view, layout_params);
        }
    }

    private void showNoMatch() {
        ToastUtils.showMessageShort(this, R.string.no_matching_user);
    }

}
