package com.ixmenix.yijiaren.easemob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixmenix.yijiaren.Login;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.meeting.MeetingDisposeActivity;
import com.ixmenix.yijiaren.meeting.MeetingLiveActivity;
import com.ixmenix.yijiaren.meeting.PublicMeetingActivity;
import com.ixmenix.yijiaren.server.MeetingApi;
import com.ixmenix.yijiaren.server.Store;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DiscussionGroupsTest extends ChatTestSupport {

    @Test
    public void theTabListsRequestsPublicRoomsAndMyRoomsWithUnreadCountsAndKeepsThemOffline() throws IOException {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account member = newAccount("李医生");
        MeetingApi.Boardroom mine = MeetingApi.addRoom(me, "心内科病例讨论", false);
        MeetingApi.addMember(mine, member);
        MeetingApi.Boardroom joined = MeetingApi.addRoom(member, "规培交流", true);
        MeetingApi.addMember(joined, me);
        String said = MeetingApi.say(mine, member, "今晚八点讨论", null).updatedAt();
        request(newAccount("赵医生"), mine, "想旁听");
        main();
        ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView list = chat.findViewById(R.id.list_view);
        waitForAnswers();
        ((ViewGroup) chat.findViewById(R.id.tabview)).getChildAt(1).performClick();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + list.getFooterViewsCount());

        assertEquals(List.of("加圈子请求", "1个加圈子请求"), texts(row(list, 0)));
        List<String> rooms = texts(row(list, 1));
        assertEquals("公开圈子", rooms.get(0));
        assertTrue(rooms.get(1), rooms.get(1).matches("已有\\d+个公共圈子"));
        rowShowing(list, 2, "1", "心内科病例讨论", said.substring(said.indexOf(" ")), "今晚八点讨论");
        assertEquals(List.of("规培交流"), texts(row(list, 3)));

        click(list, row(list, 0), 0);
        assertEquals(MeetingDisposeActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
        click(list, row(list, 1), 1);
        assertEquals(PublicMeetingActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
        click(list, row(list, 2), 2);
        Intent live = nextStarted(chat);
        assertEquals(MeetingLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(String.valueOf(mine.id), live.getStringExtra(MeetingLiveActivity.EXTRA_MEETING_ID));
        assertTrue(live.getBooleanExtra(MeetingLiveActivity.EXTRA_CREATOR, false));
        click(list, row(list, 3), 3);
        live = nextStarted(chat);
        assertEquals(String.valueOf(joined.id), live.getStringExtra(MeetingLiveActivity.EXTRA_MEETING_ID));
        assertEquals(false, live.getBooleanExtra(MeetingLiveActivity.EXTRA_CREATOR, true));

        // Without a network the tab shows the rooms kept from the last load; a tap tells why
        // nothing opens.
        waitUntil(() -> !app().getSharedPreferences("chat", 0).getString(me.mobile_phone + "chat", "").isEmpty());
        for (NetworkInfo network : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        ChatListActivity offline = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView cached = offline.findViewById(R.id.list_view);
        assertEquals(4 + cached.getFooterViewsCount(), cached.getAdapter().getCount());
        assertTrue(texts(row(cached, 2)).containsAll(List.of("心内科病例讨论", "今晚八点讨论")));
        assertEquals("规培交流", texts(row(cached, 3)).get(0));
        click(cached, row(cached, 2), 2);
        assertEquals("网络错误，请稍后重试", waitForToast());
    }

    private static Intent nextStarted(ChatListActivity chat) {
        return shadowOf(chat).getNextStartedActivity();
    }

    /** user asks to join room, as ApplyMeetingActivity does. */
    private void request(Store.Account user, MeetingApi.Boardroom room, String reason) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url("/api/v1/boardroom_requests")).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty(Login.HEADER_LOGIN, user.mobile_phone);
        c.setRequestProperty(Login.HEADER_TOKEN, user.token);
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"boardroom_id\":" + room.id + ",\"reason\":\"" + reason + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
