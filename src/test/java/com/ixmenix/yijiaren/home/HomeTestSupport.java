package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.widget.PickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Acting on the demand screens as a user does. */
abstract class HomeTestSupport extends AppTestSupport {

    /** A demand the account posted, with a title no other test uses. */
    protected HomeApi.Demand demandBy(Store.Account poster, String title, String category, String location) {
        return HomeApi.addDemand(server, poster, title + "-" + System.nanoTime(), category, "诚意求购，价格面议", location, 15);
    }

    /** The demand's detail screen, reached as the app reaches it (startInstance), once loaded. */
    protected static mainServiceActivity openDetail(HomeApi.Demand demand) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        mainServiceActivity.startInstance(host, String.valueOf(demand.id), "Demand");
        mainServiceActivity detail = next(host, mainServiceActivity.class);
        waitUntil(() -> detail.findViewById(R.id.content_layout) != null
                && detail.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The row view the list shows at row (header rows not counted). */
    protected static View rowView(ListView list, int row) {
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a row (header rows not counted). */
    protected static void tapRow(ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(rowView(list, row), position, list.getAdapter().getItemId(position));
    }

    /** Types into the text dialog on screen (its edittext, or its only view) and presses OK. */
    protected static void typeAndConfirm(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View edit = dialog.findViewById(R.id.edittext);
        ((EditText) (edit != null ? edit : shadowOf(dialog).getView())).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does what tapping the view does and waits for the toast it brings. */
    protected static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        return waitForToast();
    }

    /** Taps the item of the popup on screen. */
    protected static void tapInPopup(int id) {
        PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        popup.getContentView().findViewById(id).performClick();
    }

    /** Drags the wheel by rows (up moves later items into the middle) and lets it settle. */
    protected static void drag(PickerView picker, int rows) {
        float step = 40 * picker.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 300 - rows * step, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 300 - rows * step, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Picks on the picker dialog on screen and presses Yes. */
    protected static void pickInDialog(int rows) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        drag((PickerView) dialog.findViewById(R.id.xinqu_select), rows);
        dialog.findViewById(R.id.yes_btn).performClick();
    }

    /** A picture of the server's files (e.g. "/files/ad1.png") uploaded; its id. */
    protected String upload(String file) {
        try (InputStream in = HomeTestSupport.class.getResourceAsStream(file)) {
            return String.valueOf(server.store().addImage("image/png", in.readAllBytes()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A picture in the app's files, as the gallery hands one back. */
    protected static Intent pickedPicture() {
        File file = new File(app().getCacheDir(), "picked-" + System.nanoTime() + ".png");
        try (InputStream in = HomeTestSupport.class.getResourceAsStream("/files/ad1.png");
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

    /** Hands the finished child's result back to the screen that started it for a result. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue("the screen did not close", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }
}
