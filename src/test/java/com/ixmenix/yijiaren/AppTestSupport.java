package com.ixmenix.yijiaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.server.TestServer;
import com.ixmenix.yijiaren.server.YiServer;
import com.ixmenix.yijiaren.util.YiClient;
import com.loopj.android.http.AsyncHttpClient;

import java.io.InterruptedIOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts the server stand-in before the app reads YiURL, and helps tests act as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private static final AtomicInteger PHONES = new AtomicInteger();

    static {
        // loopj 1.4.6 runs all requests of one client on one shared HttpContext. When a request
        // starts and ends while another is being prepared, the other reads the ended one's
        // connection and fails before sending ("Connection has been shut down"). Answers of the
        // stand-in on this machine are fast enough for that; such an attempt is tried again, as
        // loopj does after other failures to send.
        AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
    }

    protected YiServer server;

    @Before
    public void startServer() {
        server = TestServer.get();
    }

    @After
    public void logout() {
        // Answers still under way, and the requests they start, land in this test while its user
        // is logged in; in the next test their toasts, errors and 4012s (which log that test's
        // user out) would be that test's.
        waitForAnswers();
        Login.logout(app());
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, where loopj delivers answers, until cond holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until no request of the app is under way: each one sent has been
     * answered and its answer handled, with the requests that handling sent (10 s at most).
     */
    protected static void waitForAnswers() {
        int[] quiet = {0};
        waitUntil(() -> (quiet[0] = requestUnderWay() ? 0 : quiet[0] + 1) > 2);
    }

    /** Whether a loopj thread is running a request: from sending it to posting its answer. */
    private static boolean requestUnderWay() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for a toast and returns its text. */
    protected static String waitForToast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the shown TextViews (labels, buttons, list rows) under view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** Clicks the view whose android:onClick names handler, whatever its text. */
    protected static void clickOnClick(Activity activity, String handler) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            Object info = ReflectionHelpers.getField(view, "mListenerInfo");
            Object listener = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
            if (listener != null && listener.getClass().getSimpleName().equals("DeclaredOnClickListener")
                    && handler.equals(ReflectionHelpers.getField(listener, "mMethodName"))) {
                view.performClick();
                return;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no view calls " + handler);
    }

    /**
     * The screen of the main screen's current tab, started from the tab's intent as its
     * LocalActivityManager would (Robolectric's TabHost starts none).
     */
    @SuppressWarnings("unchecked")
    protected static Activity tabScreen(MainActivity main) {
        TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
        Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        try {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** An account made on the server stand-in, as the sign-up screen makes one. */
    protected Store.Account newAccount(String name) {
        return server.store().addAccount(name, newPhone(), "secret1", null);
    }

    /**
     * Logs the account in as LoginActivity does once sign_in answers. Answers still under way for
     * the screens of a user logged in before land first, as that user's.
     */
    protected Store.Account loginAs(Store.Account account) {
        waitForAnswers();
        Login.login(app(), server.store().loginJson(account).toString());
        app().getSharedPreferences("SP", 0).edit().putString("name", account.mobile_phone).commit();
        YiClient.resetClients();
        return account;
    }

    /** The screen that from started last, created and shown as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
