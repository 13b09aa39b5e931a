package com.ixmenix.yijiaren.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.server.Store;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowAlertDialog;

/** Points and money for the wallet tests, as the server holds them. */
abstract class WalletTestSupport extends AppTestSupport {

    /** Sets the account's points on the server, as if earned elsewhere in the app. */
    protected void setPoints(Store.Account account, int points) {
        synchronized (server.store()) {
            account.profile.addProperty("points", points);
        }
    }

    protected int points(Store.Account account) {
        synchronized (server.store()) {
            return account.profile.get("points").getAsInt();
        }
    }

    /** Gives the account yuan of balance: points earned, then exchanged on the server. */
    protected void giveBalance(Store.Account account, int yuan) {
        setPoints(account, points(account) + yuan * 100);
        post(account, "/api/v1/exchanges", "points=" + yuan * 100);
    }

    /** Posts a form to the server as the account, the way that user's own app does. */
    protected String post(Store.Account as, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url(path)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setRequestProperty("Http-X-User-Access-Login", as.mobile_phone);
            c.setRequestProperty("Http-X-User-Access-Token", as.token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view showing label, as a user does. */
    protected static void tap(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        if (view == null) {
            throw new AssertionError("no view shows " + label);
        }
        view.performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Rows of a list without its header and footer views. */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text a list row shows in the view with the id. */
    protected static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or "". */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
