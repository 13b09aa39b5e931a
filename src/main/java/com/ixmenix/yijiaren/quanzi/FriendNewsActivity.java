/*
 * Fills the shared news list from YiClient.my_activities and reloads it whenever the
 * action_refresh_friend_news broadcast is sent, adding a back button and its own menu.
 */
package com.ixmenix.yijiaren.quanzi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.util.YiClient;

public class FriendNewsActivity extends  BaseNewsActivity {
    /**
     * Other screens can broadcast this action to make an open FriendNewsActivity reload; the base
     * class registers for it in onCreate.
     */
    public static final String ACTION_REFRESH = "action_refresh_friend_news";

    public void reloadNetData() {
        // Passes the base class's shared handler, so the response fills the list and ends the
        // refresh indicator.
        YiClient.my_activities(getContext(), simpleJSONResponseHandler);
    }

    public static void startInstance(Context context) {
        Intent intent = new Intent(context, FriendNewsActivity.class);
        context.startActivity(intent);
    }

    public String getAction() {
        return ACTION_REFRESH;
    }

    public FriendNewsActivity() {
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackBtn();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_friend_news, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
