/*
 * Gives BaseNewsActivity its refresh action string and loads the feed through
 * YiClient.my_activities, which hands the response to the inherited simpleJSONResponseHandler.
 */
package com.ixmenix.yijiaren.quanzi;

import com.ixmenix.yijiaren.util.YiClient;

public class HaoYouNewsActivity extends BaseNewsActivity {

    public static final String ACTION_REFRESH = "action_refresh_haoyou_news";

    @Override
    public String getAction() {
        return ACTION_REFRESH;
    }

    @Override
    public void reloadNetData() {
        YiClient.my_activities(getContext(), simpleJSONResponseHandler);
    }
}
