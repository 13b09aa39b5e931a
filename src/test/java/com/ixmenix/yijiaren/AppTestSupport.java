package com.ixmenix.yijiaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.server.TestServer;
import com.ixmenix.yijiaren.server.YiServer;
import com.ixmenix.yijiaren.util.YiClient;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in before the app reads YiURL, and helps tests act as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private static final AtomicInteger PHONES = new AtomicInteger();

    protected YiServer server;

    @Before
    public void startServer() {
        server = TestServer.get();
    }

    @After
    public void logout() {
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

    /** Waits for a toast and returns its text. */
    protected static String waitForToast() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** An account made on the server stand-in, as the sign-up screen makes one. */
    protected Store.Account newAccount(String name) {
        return server.store().addAccount(name, newPhone(), "secret1", null);
    }

    /** Logs the account in as LoginActivity does once sign_in answers. */
    protected Store.Account loginAs(Store.Account account) {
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
