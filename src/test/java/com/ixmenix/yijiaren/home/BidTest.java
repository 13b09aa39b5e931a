package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;

public class BidTest extends HomeTestSupport {

    /** The bids screen of a demand someone else posted, reached from its detail. */
    private QiangDanMainActivity openBids(Store.Account bidder) {
        HomeApi.Demand demand = demandBy(newAccount("王经理"), "求购彩超", "买卖", "广东 深圳");
        bidder.profile.addProperty("points", 20);
        loginAs(bidder);
        mainServiceActivity detail = openDetail(demand);
        detail.findViewById(R.id.sandmessage).performClick();
        return next(detail, QiangDanMainActivity.class);
    }

    private static String bid(QiangDanMainActivity bids, String points) {
        return toastAfter(() -> {
            shadowOf(bids).clickMenuItem(R.id.action_buy);
            typeAndConfirm(points);
        });
    }

    @Test
    public void aBidShowsInTheBidsListAndCostsItsPoints() {
        Store.Account bidder = newAccount("李医生");
        QiangDanMainActivity bids = openBids(bidder);
        ListView list = (ListView) bids.findViewById(R.id.list_view);

        assertEquals("抢单成功", bid(bids, "8"));
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("李医生", text(rowView(list, 0), R.id.name));
        assertEquals("所投积分:8", text(rowView(list, 0), R.id.type));
        assertTrue(text(rowView(list, 0), R.id.time).startsWith("今天"));
        assertEquals(12, bidder.profile.get("points").getAsInt());
    }

    @Test
    public void aBidNeedsAtLeastFivePointsAsManyAsTheBidderHasAndOnlyOnce() {
        Store.Account bidder = newAccount("李医生");
        QiangDanMainActivity bids = openBids(bidder);

        assertEquals("积分不能小于5", bid(bids, "3"));
        assertEquals("积分不足", bid(bids, "21"));
        assertEquals("抢单成功", bid(bids, "20"));
        assertEquals("您已经抢过该单了", bid(bids, "5"));
        assertEquals(0, bidder.profile.get("points").getAsInt());
    }
}
