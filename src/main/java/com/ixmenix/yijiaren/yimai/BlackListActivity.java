/*
 * Shows the current user's blacklist and lets entries be removed. onCreate attaches a
 * BlackListAdapter to the list and calls reloadData. reloadData sends a token-authenticated GET,
 * reads the "blacklists" array from the body into User objects and passes them to the adapter.
 * removeBlacklist sends a DELETE for the user at a given position and, on success, removes that
 * same User object from the adapter. Tapping a row opens FriendInfoActivity for that user.
 */
package com.ixmenix.yijiaren.yimai;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.adapter.BlackListAdapter;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.discovery.FriendInfoActivity;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.SimpleHttpResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiURL;

import java.util.List;

import org.apache.http.Header;

// 黑名单
public class BlackListActivity extends BaseActivity {
    private BlackListAdapter mAdapter;
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is resolved through the adapter, and a null item opens nothing.
            User user = (User) mAdapter.getItem(position);
            if (null != user) {
                FriendInfoActivity.startInstance(getContext(), user);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the phone-contact layout; only its list_view id is used here.
        setContentView(R.layout.activity_phone_contact);
        showBackBtn();
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new BlackListAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(mItemClickListener);
        reloadData();
    }

    private void reloadData() {
        HttpManager.get(this, YiURL.blacklist(), HttpManager.getTokenHeaders(this), null,
                new SimpleHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // The response is a JSON object whose "blacklists" array is deserialized
                        // into a list of User through a TypeToken.
                        JsonArray jsonArray = Utils.getJsonArray(responseBody, "blacklists");
                        Gson gson = new Gson();
                        List<User> list = gson.fromJson(jsonArray,
                                new TypeToken<List<User>>() {
                                }.getType());
                        mAdapter.setData(list);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });

    }

    public void removeBlacklist(final int position) {
        // The User is captured now, so the success handler can find it by identity even if rows
        // shift before the response arrives.
        final User user = (User) mAdapter.getItem(position);
        RequestParams params = new RequestParams();
        // The server identifies the entry to delete by the target_user_id parameter.
        params.add("target_user_id", user.id);
        HttpManager.delete(this, YiURL.removeBlacklist(), HttpManager.getTokenHeaders(this), params,
                new SimpleHttpResponseHandler(this) {
                    @Override
                    public void onSuccess() {
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            // Comparison is by reference (==), so only the exact object taken from
                            // the adapter matches. If the data was replaced in the meantime,
                            // nothing is removed.
                            if (mAdapter.getItem(i) == user) {
                                mAdapter.remove(i);
                                // Stops after the first match, so at most one row is removed per
                                // call.
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }
}
