package com.ixmenix.yijiaren.discovery;

import static com.ixmenix.yijiaren.discovery.DiscoveryTest.names;
import static com.ixmenix.yijiaren.discovery.DiscoveryTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.ListView;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NearbyTest extends AppTestSupport {

    /** About 111 km per degree of latitude; each test's users stand at their own spot far out at sea. */
    private static final double HERE = -45.0;
    private static final double METRE = 1 / 111195.0;
    private static final AtomicInteger SPOTS = new AtomicInteger();

    private final String lon = String.valueOf(-140.0 + SPOTS.incrementAndGet());
    private int answers;

    @Test
    public void usersNearMeShowAndAWiderSearchFindsMore() {
        loginAs(at(newAccount("王医生"), 0));
        Store.Account li = at(newAccount("李医生"), 5);
        at(newAccount("赵护士"), 500);

        NearbyActivity nearby = open();
        ListView list = nearby.findViewById(R.id.list_view);
        assertEquals(List.of("李医生"), names(list));
        widen(nearby);
        assertEquals(List.of("李医生"), names(list));
        widen(nearby);
        assertEquals(List.of("李医生", "赵护士"), names(list));

        Intent profile = tapRow(nearby, 0);
        assertEquals(String.valueOf(li.id), profile.getStringExtra(FriendInfoActivity.ExtraUserId));
    }

    @Test
    public void theRadiusGrowsTenfoldToTenThousandKilometresAndNoFurther() {
        loginAs(at(newAccount("王医生"), 0));
        at(newAccount("钱医生"), 10);
        at(newAccount("远方医生"), 5000000);
        newAccount("无位置医生");

        NearbyActivity nearby = open();
        ListView list = nearby.findViewById(R.id.list_view);
        for (int radius = 100; radius <= 1000000; radius *= 10) {
            widen(nearby);
            assertFalse(names(list).contains("远方医生"));
        }
        widen(nearby);
        assertTrue(names(list).contains("远方医生"));
        assertFalse(names(list).contains("无位置医生"));

        ShadowToast.reset();
        nearby.findViewById(R.id.again).performClick();
        assertEquals("超出最大范围", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutMyLocationNobodyIsNear() {
        loginAs(newAccount("王医生"));
        at(newAccount("李医生"), 0);
        NearbyActivity nearby = open();
        assertEquals(0, ((ListView) nearby.findViewById(R.id.list_view)).getCount());
    }

    /** The account's last posted location: metres north of the test's spot, as POST users/location keeps it. */
    private Store.Account at(Store.Account account, double metres) {
        account.profile.addProperty("lat", String.valueOf(HERE + metres * METRE));
        account.profile.addProperty("lon", lon);
        return account;
    }

    /** The screen, once its first answer arrived. */
    private NearbyActivity open() {
        ActivityController<NearbyActivity> controller = Robolectric.buildActivity(NearbyActivity.class).create();
        ((ListView) controller.get().findViewById(R.id.list_view)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answers++;
            }
        });
        controller.start().postCreate(null).resume().visible();
        waitUntil(() -> answers > 0);
        return controller.get();
    }

    /** Taps the widen button and waits for the new answer. */
    private void widen(NearbyActivity nearby) {
        int before = answers;
        nearby.findViewById(R.id.again).performClick();
        waitUntil(() -> answers > before);
    }
}
