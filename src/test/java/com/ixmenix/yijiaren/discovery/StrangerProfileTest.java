package com.ixmenix.yijiaren.discovery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ContactsApi;
import com.ixmenix.yijiaren.server.QuanziApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.widget.XCFlowLatout3;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StrangerProfileTest extends AppTestSupport {

    @Test
    public void aStrangersLabelIsPraisedAndCommonFriendsCounted() {
        Store.Account me = loginAs(newAccount("王医生"));
        Store.Account stranger = newAccount("陌生医生");
        Store.Account common = newAccount("共同好友乙");
        ContactsApi.befriend(me, common);
        ContactsApi.befriend(stranger, common);
        JsonObject label = new JsonObject();
        label.addProperty("id", 200000 + stranger.id);
        label.addProperty("name", "热心");
        label.addProperty("praises_count", 0);
        label.addProperty("is_praised", false);
        stranger.profile.getAsJsonArray("user_labels").add(label);

        Intent intent = new Intent(app(), UnFriendInfoActivity.class)
                .putExtra(UnFriendInfoActivity.ExtraUserId, String.valueOf(stranger.id));
        UnFriendInfoActivity profile = Robolectric.buildActivity(UnFriendInfoActivity.class, intent).setup().get();
        XCFlowLatout3 labels = profile.findViewById(R.id.flowlayout);
        waitUntil(() -> labels.getChildCount() == 1);
        assertEquals("共同好友(1)", ((TextView) profile.findViewById(R.id.friendscount)).getText().toString());
        assertEquals("添加好友", ((TextView) profile.findViewById(R.id.add_contact_button)).getText().toString());

        labels.getChildAt(0).performClick();
        waitUntil(() -> ((TextView) labels.getChildAt(0)).getText().toString().equals("热心|1"));
        assertEquals(1, QuanziApi.praises("UserLabel", 200000 + stranger.id));
    }
}
