/*
 * Lists the user's friends and lets them search for other users, starting a chat with whichever
 * user is tapped. The full friend list is fetched on create. A search action on the input box
 * fetches matching users instead, or fetches the friend list again when the box is empty. Both
 * results go into the same SortAdapter through setData, so the list shows whichever request
 * answered last.
 */
package com.ixmenix.yijiaren.quanzi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.bean.UserSearchResponse;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.util.HttpManager;
import com.ixmenix.yijiaren.util.SimpleHttpResponseHandler;
import com.ixmenix.yijiaren.util.SimpleJSONResponseHandler;
import com.ixmenix.yijiaren.util.Utils;
import com.ixmenix.yijiaren.util.YiClient;
import com.ixmenix.yijiaren.util.YiURL;
import com.ixmenix.yijiaren.yimai.SortAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CometoChatActivity extends BaseActivity {
    /**
     * Shared by both loaders and by the click listener, which reads the tapped User back from it
     * by position.
     */
    private SortAdapter adapter;
    private EditText editserveice;
    private String firendcount;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gochat);


        showBackBtn();
        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new SortAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mItemClickListener);

        editserveice = (EditText) findViewById(R.id.editserveice);
        // The search icon is sized by hand to 25 by 25 pixels because setCompoundDrawables draws a
        // drawable with the bounds already set on it.
        Drawable drawable1 = getResources().getDrawable(R.drawable.icon_find);
        drawable1.setBounds(0, 0, 25, 25);
        editserveice.setCompoundDrawables(drawable1, null, null, null);

        editserveice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (editserveice.getText().toString().equals("")) {
                        reloadData();
                    } else {
                        searchfriend();
                    }
                    return true;
                }
                return false;
            }
        });

        reloadData();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast holds because both loaders fill the adapter with User objects.
            User user = (User) adapter.getItem(position);

            ChatHelper.startChat(getContext(), user);
        }
    };

    public void searchfriend() {

        // The search term is the raw text of the box, sent untrimmed.
        YiClient.search_user(getContext(), editserveice.getText().toString(), new SimpleJSONResponseHandler(getContext()) {

            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                UserSearchResponse res = gson.fromJson(response.toString(), UserSearchResponse.class);
                // Replaces the friend list on screen with the search matches.
                adapter.setData(res.users);
            }

            @Override public void onFinish() {
                waitingDialog.dismiss();
            }

            @Override public void onFail(int code, String result) {
                super.onFail(code, result);
            }
        });
    }

    protected void reloadData() {
        HttpManager.get(this, YiURL.friends(), HttpManager.getTokenHeaders(this), null, new SimpleHttpResponseHandler(this) {
            @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                Gson gson = new Gson();
                // The response body is decoded with the platform default charset, and its
                // "friends" array is parsed into User objects.
                JsonArray jsonArray = Utils.getJsonArray(new String(responseBody), "friends");
                List<User> data = gson.fromJson(jsonArray, new TypeToken<ArrayList<User>>() {}.getType());
                // Keeps the friend count as text; for example, 12 friends give "12".
                firendcount = "" + data.size();
                adapter.setData(data);
            }

            @Override public void onFail(int code, int statusCode, String errText) {
                super.onFail(code, statusCode, errText);
            }
        });
    }
}
