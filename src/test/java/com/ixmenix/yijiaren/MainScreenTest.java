package com.ixmenix.yijiaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixmenix.yijiaren.easemob.ChatListActivity;
import com.ixmenix.yijiaren.home.YaoyiyaoActivity;
import com.ixmenix.yijiaren.notification.NotificationActivity;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.QuanziApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.FeedbackActivity;
import com.ixmenix.yijiaren.user.ToolsActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestSupport {

    @Test
    public void theFiveTabsSwitchAndEachShowsItsFirstLoad() throws IOException {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account friend = newAccount("李护士");
        as(friend, "/api/v1/friend_requests", "{\"recipient_id\":" + me.id + "}");
        as(me, "/api/v1/friend_requests", "{\"recipient_id\":" + friend.id + "}");
        as(friend, "/api/v1/activities", "{\"activity\":{\"body\":\"周六社区义诊\"}}");
        String news = server.seed("news").getAsJsonArray().get(0).getAsJsonObject().get("title").getAsString();

        // As on a fresh start of the app: the chat list's inner tab is static and opens on messages.
        ChatListActivity.mCurrentTab = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.bottom_1, R.id.bottom_2, R.id.bottom_3, R.id.bottom_4, R.id.bottom_5};
        List<String> titles = List.of("医家人", "动态", "医脉", "我的", "消息");
        List<String> firstLoads = List.of(news, "周六社区义诊", "李护士", "手机号：" + me.mobile_phone, "陌生人消息");
        for (int i = 0; i < 5; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(titles.get(i), main.getTitle());
            assertTrue(main.findViewById(buttons[i]).isSelected());
            Activity tab = tabScreen(main);
            String expected = firstLoads.get(i);
            waitUntil(() -> texts(tab.getWindow().getDecorView()).contains(expected));
        }
    }

    @Test
    public void theDotsFollowUserInfo() throws IOException {
        Store.Account me = loginAs(newAccount("蒋医生"));
        JsonObject post = as(me, "/api/v1/activities", "{\"activity\":{\"body\":\"求推荐超声设备\"}}");
        Store.Account friend = newAccount("许医生");
        ContactsApi.befriend(me, friend);
        MeetingApi.Boardroom room = MeetingApi.addRoom(me, "心内科病例讨论", false);
        MeetingApi.addMember(room, friend);
        HomeApi.Demand mine = HomeApi.addDemand(server, me, "求购监护仪", "设备", "", "江苏 南京", 7);
        HomeApi.Demand theirs = HomeApi.addDemand(server, friend, "求购输液泵", "设备", "", "江苏 南京", 7);
        synchronized (server.store()) {
            me.profile.addProperty("points", 50);
            friend.profile.addProperty("points", 50);
        }
        as(me, "/api/v1/supply/cost_points", "{\"demand_bid\":{\"target_id\":" + theirs.id + ",\"cost_points\":10}}");
        // The first poll only keeps what user/info says as seen.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> !app().getSharedPreferences("TIME", 0).getString("last_user_notice_at", "").isEmpty());

        Store.Account other = newAccount("沈医生");
        as(other, "/api/v1/friend_requests", "{\"recipient_id\":" + me.id + "}");
        as(other, "/api/v1/comments", "{\"target_type\":\"Activity\",\"target_id\":" + post.get("id")
                + ",\"comment\":{\"body\":\"可以看看国产的\"}}");
        // Opened again, the main screen shows what changed since.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> MainActivity.mDots[2].getVisibility() == View.VISIBLE);
        View bell = main.getActionBar().getCustomView().findViewById(R.id.img_1);
        assertEquals(View.VISIBLE, bell.getVisibility());
        for (int i : new int[]{0, 1, 3, 4}) {
            assertTrue(MainActivity.mDots[i].getVisibility() != View.VISIBLE);
        }
        main.findViewById(R.id.noticy).performClick();
        assertEquals(View.INVISIBLE, bell.getVisibility());
        next(main, NotificationActivity.class);

        // A friend posts and writes in my boardroom, bids on my demand and chooses my bid.
        QuanziApi.addPost(friend, "周日学术沙龙");
        MeetingApi.say(room, friend, "今晚讨论一个病例", null);
        as(friend, "/api/v1/supply/cost_points", "{\"demand_bid\":{\"target_id\":" + mine.id + ",\"cost_points\":10}}");
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> MainActivity.mDots[1].getVisibility() == View.VISIBLE
                && MainActivity.mDots[3].getVisibility() == View.VISIBLE
                && MainActivity.mDots[4].getVisibility() == View.VISIBLE);
        // Seen on the 我的 tab, the bid no longer lights the dot; my chosen bid does.
        later.onClickLayout4(null);
        waitUntil(() -> !app().getSharedPreferences("TIME", 0).getString("last_demand_bid_at", "").isEmpty());
        as(friend, "/api/v1/supply/bingo", "{\"target_id\":" + theirs.id + ",\"user_id\":" + me.id + "}");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> MainActivity.mDots[3].getVisibility() == View.VISIBLE);
    }

    @Test
    public void dotAndPageBroadcastsReachTheMainScreen() {
        loginAs(newAccount("彭医生"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.sendDotBroadcast(main, 1, true);
        waitUntil(() -> MainActivity.mDots[1].getVisibility() == View.VISIBLE);
        MainActivity.sendDotBroadcast(main, 1, false);
        waitUntil(() -> MainActivity.mDots[1].getVisibility() == View.INVISIBLE);
        main.sendBroadcast(new Intent(MainActivity.ACTION_OPEN_PAGE).putExtra(MainActivity.EXTRA_PAGE_INDEX, 3));
        waitUntil(() -> main.findViewById(R.id.bottom_4).isSelected());
        assertTrue(!main.findViewById(R.id.bottom_1).isSelected());
    }

    @Test
    public void theMenuClocksInOnceADayAndOpensShakeFeedbackAndTools() {
        loginAs(newAccount("韩医生"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        popupItem(main, R.id.daka).performClick();
        assertEquals("打卡成功", waitForToast());
        ShadowToast.reset();
        popupItem(main, R.id.daka).performClick();
        assertEquals("今天已经打过卡了", waitForToast());

        popupItem(main, R.id.action_yaoyiyao).performClick();
        next(main, YaoyiyaoActivity.class);
        popupItem(main, R.id.action_feedback).performClick();
        next(main, FeedbackActivity.class);
        main.findViewById(R.id.action_goju).performClick();
        ToolsActivity tools = next(main, ToolsActivity.class);
        for (JsonElement tool : server.seed("tools").getAsJsonArray()) {
            if (tool.getAsJsonObject().get("category").getAsString().equals("common")) {
                String name = tool.getAsJsonObject().get("name").getAsString();
                waitUntil(() -> texts(tools.getWindow().getDecorView()).contains(name));
            }
        }
    }

    @Test
    public void aFreshLocationFixIsUploaded() {
        Store.Account me = loginAs(newAccount("杨医生"));
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(MainActivity.class).setup();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(locations).simulateLocation(fix);
        waitUntil(() -> me.profile.has("lat"));
        assertEquals("31.23", me.profile.get("lat").getAsString());
        assertEquals("121.47", me.profile.get("lon").getAsString());
    }

    /** Opens the popup from the action bar's "more" button and finds an item in it. */
    private static View popupItem(MainActivity main, int id) {
        main.findViewById(R.id.action_menu_home_btn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    /** What a user posts to the server with their own sign-in (as their phone would); the answer. */
    private JsonObject as(Store.Account user, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url(path)).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty(Login.HEADER_LOGIN, user.mobile_phone);
        c.setRequestProperty(Login.HEADER_TOKEN, user.token);
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer;
    }
}
