package com.ixmenix.yijiaren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowAndPickerTest {

    @Test
    public void flowLayoutWrapsTagsIntoRowsAndMeasuresTheirHeight() {
        XCFlowLayout flow = new XCFlowLayout(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 3; i++) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(80, 30);
            lp.rightMargin = 10;
            flow.addView(new TextView(RuntimeEnvironment.getApplication()), lp);
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 200, flow.getMeasuredHeight());

        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(90, flow.getChildAt(1).getLeft());
        assertEquals(30, flow.getChildAt(2).getTop());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(60, flow.getMeasuredHeight());
    }

    @Test
    public void pickerKeepsTheChoiceInTheMiddleAndReportsADraggedOne() {
        PickerView picker = new PickerView(RuntimeEnvironment.getApplication(), null);
        List<String> items = new ArrayList<String>(Arrays.asList("1天", "2天", "3天", "4天", "5天"));
        final List<String> reported = new ArrayList<String>();
        picker.setData(items);
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                reported.add(text);
            }
        });
        picker.setSelected(0);
        assertEquals("1天", items.get(items.size() / 2));

        picker.layout(0, 0, 300, 600);
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 150, 150, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 150, 150, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, reported.size());
        assertNotEquals("1天", reported.get(0));
        assertEquals(reported.get(0), items.get(items.size() / 2));
        assertTrue(items.containsAll(Arrays.asList("1天", "2天", "3天", "4天", "5天")));
    }
}
