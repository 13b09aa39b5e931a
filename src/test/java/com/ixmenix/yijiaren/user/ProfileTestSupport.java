package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.widget.PickerView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Acting on the profile screens as a user does, and reading what the server holds. */
abstract class ProfileTestSupport extends AppTestSupport {

    /** The logged-in user's profile screen (UserInfoNewActivity), once its rows are shown. */
    protected static UserInfoNewActivity openProfile() {
        UserInfoNewActivity info = Robolectric.buildActivity(UserInfoNewActivity.class).setup().get();
        waitUntil(() -> list(info).getAdapter() != null);
        return info;
    }

    protected static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    /** Taps a row of a list that may have a header; row counts the adapter's rows only. */
    protected static void tapRow(ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** The row view as the list shows it (row counts the adapter's rows only). */
    protected static View rowView(ListView list, int row) {
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    /** The value a profile row shows. */
    protected static String value(ListView list, int row) {
        return ((TextView) rowView(list, row).findViewById(R.id.value)).getText().toString();
    }

    /** Types into the text dialog on screen and presses its OK button. */
    protected static void typeAndConfirm(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest toast, once the main looper has shown it. */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Edits a text row of the profile screen and waits for the save. */
    protected static void editRow(ListView list, int row, String text) {
        ShadowToast.reset();
        tapRow(list, row);
        typeAndConfirm(text);
        waitUntil(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands the finished child's result back to the screen that started it for a result. */
    protected static void returnResult(Activity parent, Activity child) {
        assertTrue("the screen did not close", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Drags a picker wheel up by items rows (0: a touch) and lets it settle. */
    protected static void spin(PickerView picker, int items) {
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                picker.getResources().getDisplayMetrics());
        picker.layout(0, 0, 300, 600);
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 300, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 150, 300 - items * row, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 150, 300 - items * row, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A text field of the account's profile as the server holds it. */
    protected String held(Store.Account account, String key) {
        synchronized (server.store()) {
            return account.profile.get(key).getAsString();
        }
    }

    /** A list of the account's profile (user_labels, hobbies, ...) as the server holds it. */
    protected JsonArray heldList(Store.Account account, String key) {
        synchronized (server.store()) {
            return account.profile.getAsJsonArray(key).deepCopy();
        }
    }

    /** Sets a profile field on the server, as an earlier session of the app did. */
    protected void hold(Store.Account account, String key, String value) {
        synchronized (server.store()) {
            account.profile.addProperty(key, value);
        }
    }

    /** Adds an entry to a list of the account's profile, as an earlier session of the app did. */
    protected void holdEntry(Store.Account account, String key, JsonObject entry) {
        synchronized (server.store()) {
            account.profile.getAsJsonArray(key).add(entry);
        }
    }
}
