package com.ixmenix.yijiaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.ixmenix.yijiaren.login.LaunchActivity;
import com.ixmenix.yijiaren.login.PhoneNumberConfirmActivity;
import com.ixmenix.yijiaren.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not one of the tests (surefire runs only *Test classes): runs the app as a user would against
 * the server stand-in and prints what its first screens show. Run it with
 * mvn -q test -Dtest=Walkthrough -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Walkthrough extends AppTestSupport {

    @Test
    public void walkThrough() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        show(launch);
        launch.findViewById(R.id.register).performClick();

        RegisterActivity register = next(launch, RegisterActivity.class);
        show(register);
        String phone = newPhone();
        ((EditText) register.findViewById(R.id.phone)).setText(phone);
        register.findViewById(R.id.checkbox).performClick();
        register.findViewById(R.id.submit).performClick();
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);

        PhoneNumberConfirmActivity confirm = next(register, PhoneNumberConfirmActivity.class);
        waitUntil(() -> server.lastCaptcha(phone) != null);
        show(confirm);
        // The code the stand-in printed instead of texting it.
        ((EditText) confirm.findViewById(R.id.captcha)).setText(server.lastCaptcha(phone));
        ((EditText) confirm.findViewById(R.id.name)).setText("张医生");
        ((EditText) confirm.findViewById(R.id.password)).setText("secret1");
        // Sign-up answers with the login, so the app is logged in and goes on to the main screen.
        confirm.findViewById(R.id.submit).performClick();
        waitUntil(Login::isLogined);

        MainActivity main = next(confirm, MainActivity.class);
        show(main.getTitle(), main);
        int[] tabs = {R.id.bottom_1, R.id.bottom_2, R.id.bottom_3, R.id.bottom_4, R.id.bottom_5};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            show(main.getTitle(), tabScreen(main));
        }
    }

    private static void show(Activity screen) {
        show(screen.getTitle(), screen);
    }

    /** The screen's title and the texts its views show once its first requests came back. */
    private static void show(CharSequence title, Activity screen) {
        settle();
        System.out.println("== " + title + " (" + screen.getClass().getSimpleName() + ")");
        System.out.println("   " + String.join(" | ", texts(screen.findViewById(android.R.id.content))));
    }

    /** Lets the screen's first requests come back. */
    private static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
