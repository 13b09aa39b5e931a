/*
 * News screen whose refresh action is ACTION_REFRESH and whose list comes from
 * YiClient.my_activities, passed to the base class's shared response handler.
 */
package com.ixmenix.yijiaren.quanzi;

import com.ixmenix.yijiaren.util.YiClient;

public class ShuRenNewsActivity extends BaseNewsActivity {
    public static final String ACTION_REFRESH="action_refresh_shuren_news";

    @Override
    public String getAction() {
        return ACTION_REFRESH;
    }

    @Override
    public void reloadNetData(){
        YiClient.my_activities(getContext(),simpleJSONResponseHandler);
    }
}
