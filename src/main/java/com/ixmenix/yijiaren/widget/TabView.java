package com.ixmenix.yijiaren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmenix.yijiaren.util.Utils;

/**
 * Row of tabs. The tabs are the children declared in XML (usually two TextViews holding the
 * labels), indexed from 0 in order. Tab 0 starts selected; the selected tab is drawn blue and
 * underlined. Every tap selects its tab and is reported, also a tap on the selected tab.
 */
public class TabView extends LinearLayout {

    public interface OnTabClickListener {
        void OnTabClick(int index);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#1E90FF");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private OnTabClickListener mListener;
    private int mCurrentTab;
    private Paint mIndicatorPaint;
    private int mIndicatorHeight;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorPaint = new Paint();
        mIndicatorPaint.setColor(COLOR_SELECTED);
        mIndicatorHeight = Utils.dip2px(context, 2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                    if (mListener != null) {
                        mListener.OnTabClick(index);
                    }
                }
            });
        }
        selectTab(0);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    private void selectTab(int index) {
        mCurrentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == index);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCurrentTab < getChildCount()) {
            View tab = getChildAt(mCurrentTab);
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
