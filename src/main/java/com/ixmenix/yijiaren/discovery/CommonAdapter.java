package com.ixmenix.yijiaren.discovery;

import android.content.Context;

import com.ixmenix.yijiaren.meeting.UserListAdapter;

/**
 * Rows of the friends two users have in common: the same user rows as meeting.UserListAdapter.
 */
public class CommonAdapter extends UserListAdapter {

    public CommonAdapter(Context context) {
        super(context);
    }
}
