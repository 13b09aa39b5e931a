package com.ixmenix.yijiaren.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.MainActivity;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class LaunchTest extends AppTestSupport {

    @Test
    public void theFirstStartOffersLogInAndRegister() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(List.of("医家人", "登录", "注册"), texts(launch.findViewById(android.R.id.content)));
        launch.findViewById(R.id.register).performClick();
        next(launch, RegisterActivity.class);
    }

    @Test
    public void startingAgainWhenLoggedInShowsTheSplashThenTheMainScreen() {
        Store.Account account = loginAs(newAccount("赵医生"));
        // The app starts anew: the login is only in the saved prefs.
        ReflectionHelpers.setStaticField(Login.class, "s_user", null);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launch.isFinishing());
        assertEquals(String.valueOf(account.id), Login.getLoginUser().id);

        SplashActivity splash = next(launch, SplashActivity.class);
        ImageView slide = (ImageView) splash.findViewById(R.id.image_view);
        assertEquals(R.drawable.default_start_01, shadowOf(slide.getDrawable()).getCreatedFromResId());
        // The second slide comes by itself after 2 s; a tap then skips to the main screen.
        waitUntil(() -> shadowOf(slide.getDrawable()).getCreatedFromResId() == R.drawable.default_start_02);
        ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).performClick();
        next(splash, MainActivity.class);
    }
}
