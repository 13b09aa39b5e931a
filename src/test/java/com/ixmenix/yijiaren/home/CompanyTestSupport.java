package com.ixmenix.yijiaren.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixmenix.yijiaren.R;

/** Acting on the careers, company and doctor lists as a user does. */
abstract class CompanyTestSupport extends HomeTestSupport {

    /** Data rows of a list whose last row is the "load more" footer. */
    protected static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getCount() - list.getFooterViewsCount();
    }

    /**
     * Taps the filter header and, in the picker that drops down, the entry (once the screen has
     * its answers: the headers work only once its tools are in, the pickers list the server's
     * entries).
     */
    protected static void choose(View header, String entry) {
        waitForAnswers();
        waitUntil(() -> {
            header.performClick();
            PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
            ListView picker = popup.getContentView().findViewById(R.id.list_view);
            for (int i = 0; i < picker.getAdapter().getCount(); i++) {
                if (text(rowView(picker, i), R.id.text).equals(entry)) {
                    tapRow(picker, i);
                    return true;
                }
            }
            popup.dismiss();
            return false;
        });
    }

    /** Scrolls the list down to its footer and stops there, as the user does to see more. */
    protected static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
        int last = list.getAdapter().getCount() - 1;
        screen.onScroll(list, 1, last, last + 1);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
