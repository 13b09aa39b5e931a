package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.home.Company_messageActivity;
import com.ixmenix.yijiaren.home.DoctorinfoActivity;
import com.ixmenix.yijiaren.home.mainServiceActivity;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyListsTest extends WalletTestSupport {

    @Test
    public void myDemandsListAndOneIsTakenDown() {
        Store.Account me = loginAs(newAccount("王护士"));
        HomeApi.Demand demand = HomeApi.addDemand(server, me, "求购二手B超", "设备", "九成新即可", "江苏 南京", 7);
        ActivityController<MyyouqiuActivity> controller = Robolectric.buildActivity(MyyouqiuActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 1);
        assertEquals("求购二手B超", rowText(list, 0, R.id.title));

        Button delete = row(list, 0).findViewById(R.id.delete);
        delete.performClick();
        waitUntil(() -> !delete.isEnabled());
        assertEquals("已过期", delete.getText().toString());
        synchronized (server.store()) {
            assertFalse(HomeApi.demands.contains(demand));
        }
        controller.pause().resume();
        waitUntil(() -> rows(list) == 0);
    }

    @Test
    public void theBidsOnMyDemandListAndIChooseOneBidder() {
        Store.Account me = loginAs(newAccount("王护士"));
        HomeApi.Demand demand = HomeApi.addDemand(server, me, "求购二手B超", "设备", "九成新即可", "江苏 南京", 7);
        Store.Account first = bidder("李药师", demand, 30);
        bidder("赵医生", demand, 20);
        MyyouqiuActivity mine = Robolectric.buildActivity(MyyouqiuActivity.class).setup().get();
        ListView myList = mine.findViewById(R.id.list_view);
        waitUntil(() -> rows(myList) == 1);
        row(myList, 0).findViewById(R.id.buy).performClick();

        QiangdanActivity bids = next(mine, QiangdanActivity.class);
        ListView list = bids.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 2);
        assertEquals("李药师", rowText(list, 0, R.id.name));
        assertEquals("所投积分:30", rowText(list, 0, R.id.type));
        Button choose = row(list, 0).findViewById(R.id.choice_button);
        choose.performClick();
        assertEquals("已选中", waitForToast());
        assertEquals("已选中", choose.getText().toString());
        assertFalse(choose.isEnabled());
        synchronized (server.store()) {
            assertEquals("bingo", HomeApi.bids.stream().filter(b -> b.user == first).findFirst().get().role);
        }

        // Only one bidder can be chosen.
        ShadowToast.reset();
        row(list, 1).findViewById(R.id.choice_button).performClick();
        assertEquals("您已经选过了", waitForToast());
    }

    @Test
    public void myBidsListAndOneOpensItsDemand() {
        Store.Account owner = newAccount("王护士");
        HomeApi.Demand demand = HomeApi.addDemand(server, owner, "求购二手B超", "设备", "九成新即可", "江苏 南京", 7);
        Store.Account me = bidder("李药师", demand, 30);
        post(owner, "/api/v1/supply/bingo", "target_id=" + demand.id + "&user_id=" + me.id);
        loginAs(me);
        MyqiangdanActivity mine = Robolectric.buildActivity(MyqiangdanActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 1);
        assertEquals("求购二手B超", rowText(list, 0, R.id.name));
        assertEquals("抢单积分:30", rowText(list, 0, R.id.type));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.istrue).getVisibility());

        list.performItemClick(null, 0, 0);
        assertStarted(mine, mainServiceActivity.class);
    }

    @Test
    public void favouritesListOpenAndALongPressRemovesOne() {
        Store.Account me = loginAs(newAccount("王护士"));
        HomeApi.Demand demand = HomeApi.addDemand(server, newAccount("李药师"), "求购二手B超", "设备", "九成新即可", "江苏 南京", 7);
        post(me, "/api/v1/favorites/favorite", "target_type=Demand&target_id=" + demand.id);
        post(me, "/api/v1/favorites/favorite", "target_type=CompanySupply&target_id=1");
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 2);
        assertEquals("便携超声KH-5开放试用", rowText(list, 0, R.id.title));
        assertEquals("求购二手B超", rowText(list, 1, R.id.title));

        list.performItemClick(null, 1, 1);
        assertStarted(favourites, mainServiceActivity.class);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要从收藏中删除吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("已取消收藏", waitForToast());
        assertEquals(1, rows(list));
        synchronized (server.store()) {
            assertFalse(HomeApi.isFavorite(me, "Demand", String.valueOf(demand.id)));
        }
    }

    @Test
    public void followedCompaniesAndDoctorsListAndTheProfileTabCountsThem() {
        Store.Account me = loginAs(newAccount("王护士"));
        post(me, "/api/v1/users/join_company", "company_id=1");
        post(me, "/api/v1/doctors/follow_doctor", "doctor_id=1");
        post(me, "/api/v1/doctors/follow_doctor", "doctor_id=2");
        post(me, "/api/v1/favorites/favorite", "target_type=CompanySupply&target_id=1");
        ListView rows = Robolectric.buildActivity(UserActivity.class).setup().get().findViewById(R.id.list_view);
        waitUntil(() -> rowText(rows, 0, R.id.text).equals("我的收藏(1)"));
        assertEquals("我的关注(1)", rowText(rows, 1, R.id.text));
        assertEquals("我的推荐(2)", rowText(rows, 2, R.id.text));

        ToolActivity companies = Robolectric.buildActivity(ToolActivity.class).setup().get();
        ListView list = companies.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 1);
        assertEquals("康华医疗器械有限公司", rowText(list, 0, R.id.name));
        list.performItemClick(null, 0, 0);
        assertStarted(companies, Company_messageActivity.class);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("取消关注成功", waitForToast());
        assertEquals(0, rows(list));
        // The footer, now at position 0, opens nothing.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(companies).getNextStartedActivity());

        MyNominateActivity doctors = Robolectric.buildActivity(MyNominateActivity.class).setup().get();
        ListView doctorList = doctors.findViewById(R.id.list_view);
        waitUntil(() -> rows(doctorList) == 2);
        assertEquals("李文华", rowText(doctorList, 0, R.id.name));
        doctorList.performItemClick(null, 0, 0);
        assertStarted(doctors, DoctorinfoActivity.class);
    }

    /** A user who bids points on the demand from their own app. */
    private Store.Account bidder(String name, HomeApi.Demand demand, int points) {
        Store.Account user = newAccount(name);
        setPoints(user, 50);
        post(user, "/api/v1/supply/cost_points", "demand_bid[target_id]=" + demand.id + "&demand_bid[cost_points]=" + points);
        return user;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static void assertStarted(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }
}
