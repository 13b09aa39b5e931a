package com.ixmenix.yijiaren.discovery;

import static com.ixmenix.yijiaren.discovery.DiscoveryTest.names;
import static com.ixmenix.yijiaren.discovery.DiscoveryTest.tapRow;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RandomMatchTest extends AppTestSupport {

    @Test
    public void peopleSharingMyHobbiesAreMatchedMostSharedFirst() {
        String golf = "高尔夫" + System.nanoTime();
        String tea = "茶艺" + System.nanoTime();
        loginAs(likes(newAccount("王医生"), golf, tea));
        likes(newAccount("李医生"), golf);
        Store.Account zhao = likes(newAccount("赵护士"), tea, golf);
        likes(newAccount("孙药师"), "钓鱼" + System.nanoTime());

        RandomMatchActivity match = Robolectric.buildActivity(RandomMatchActivity.class).setup().get();
        ListView list = match.findViewById(R.id.list_view);
        assertEquals(List.of("赵护士", "李医生"), names(list));

        Intent profile = tapRow(match, 0);
        assertEquals(UnFriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(zhao.id), profile.getStringExtra(FriendInfoActivity.ExtraUserId));
    }

    /** The account's hobbies, as its profile keeps them. */
    private static Store.Account likes(Store.Account account, String... hobbies) {
        for (String name : hobbies) {
            JsonObject hobby = new JsonObject();
            hobby.addProperty("id", 0);
            hobby.addProperty("name", name);
            account.profile.getAsJsonArray("hobbies").add(hobby);
        }
        return account;
    }
}
