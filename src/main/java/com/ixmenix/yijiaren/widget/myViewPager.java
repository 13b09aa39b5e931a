package com.ixmenix.yijiaren.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the demand search screen (home/SearchDemoActivity), one page per category tab.
 */
public class myViewPager extends ViewPager {

    public myViewPager(Context context) {
        super(context);
    }

    public myViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
