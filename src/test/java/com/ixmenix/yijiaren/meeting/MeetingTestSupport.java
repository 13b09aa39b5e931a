package com.ixmenix.yijiaren.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.Store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

abstract class MeetingTestSupport extends AppTestSupport {

    /** A boardroom owner made, with these members. */
    protected static MeetingApi.Boardroom room(Store.Account owner, String name, boolean isPublic,
                                               Store.Account... members) {
        MeetingApi.Boardroom room = MeetingApi.addRoom(owner, name, isPublic);
        for (Store.Account member : members) {
            MeetingApi.addMember(room, member);
        }
        return room;
    }

    /** A plain screen to start others from, as the app's screens do. */
    protected static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The live screen of room, opened as the chat tab's row opens it. */
    protected static MeetingLiveActivity openLive(MeetingApi.Boardroom room, boolean creator) {
        Activity host = host();
        MeetingLiveActivity.startInstance(host, "" + room.id, room.name, creator);
        return next(host, MeetingLiveActivity.class);
    }

    /**
     * The shown texts of each row of a list or grid (footers left out), a row's texts joined by
     * " "; none before it has an adapter.
     */
    protected static List<String> rows(AbsListView list) {
        List<String> rows = new ArrayList<>();
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - footers; i++) {
            rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** The list laid out tall enough to show every row; the row view at position. */
    protected static View shownRow(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        return waitForToast();
    }

    /** Answers activity's image chooser with a picked picture. */
    protected static void pickPicture(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }
}
