package com.ixmenix.yijiaren.quanzi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.BaseActivity;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Acting on the circle screens as a user does; also used by the notification tests. */
public abstract class QuanziTestSupport extends AppTestSupport {

    /** The main screen, as the app shows it after log-in. */
    protected static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The circle tab, once its first list is in. It is MainActivity's second tab; the main screen
     * comes first (the tab hides its dot), then the tab's screen on its own, since Robolectric
     * does not run the tab host's embedded screens.
     */
    protected static QuanziNewActivity openFeed() {
        openMain();
        QuanziNewActivity feed = Robolectric.buildActivity(QuanziNewActivity.class).setup().get();
        settle(feed);
        return feed;
    }

    /** Waits until the screen's request is answered (its waiting dialog is gone). */
    protected static void settle(BaseActivity screen) {
        waitUntil(() -> !screen.waitingDialog.isShowing());
    }

    /** The list's rows as the user sees them (footer left out). */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The text view's text in each row. */
    protected static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /** The post bodies the list shows. */
    protected static List<String> bodies(ListView list) {
        return texts(list, R.id.text);
    }

    /** The post row showing body. */
    protected static View row(ListView list, String body) {
        for (View row : rows(list)) {
            if (text(row, R.id.text).equals(body)) {
                return row;
            }
        }
        throw new AssertionError("no row " + body + " in " + bodies(list));
    }

    /** The comment lines under a post row. */
    protected static List<TextView> commentLines(View row) {
        List<TextView> lines = new ArrayList<>();
        android.view.ViewGroup container = row.findViewById(R.id.comment_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            lines.add((TextView) container.getChildAt(i));
        }
        return lines;
    }

    /** Taps a comment line where its text is (not on a name). */
    protected static void tapComment(TextView line) {
        PostAdapter.Clickable[] spans = ((Spanned) line.getText()).getSpans(0, line.length(), PostAdapter.Clickable.class);
        spans[0].onClick(line);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Scrolls the list until its footer shows, and lets it come to rest. */
    protected static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
        screen.onScroll(list, 0, list.getCount(), list.getCount());
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Types into the text dialog on screen and presses its OK button. */
    protected static void typeAndConfirm(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on the dialog on screen. */
    protected static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does what tapping the view does and waits for the toast it brings. */
    protected static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        return waitForToast();
    }

    /** A picture in the app's files, as the gallery hands one back. */
    protected static Intent pickedPicture() {
        File file = new File(app().getCacheDir(), "picked-" + System.nanoTime() + ".png");
        try (InputStream in = QuanziTestSupport.class.getResourceAsStream("/files/ad1.png");
             FileOutputStream out = new FileOutputStream(file)) {
            out.write(in.readAllBytes());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Answers the screen's last startActivityForResult with data, as the started screen would. */
    protected static void answer(Activity activity, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }
}
