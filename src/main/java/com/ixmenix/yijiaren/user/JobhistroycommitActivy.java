/*
 * Activity whose creation only runs BaseActivity's setup; it sets no layout.
 */
package com.ixmenix.yijiaren.user;

import android.os.Bundle;

import com.ixmenix.yijiaren.BaseActivity;

public class JobhistroycommitActivy extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
