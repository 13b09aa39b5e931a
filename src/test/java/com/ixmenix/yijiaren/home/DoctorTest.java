package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.easemob.ChatActivity;
import com.ixmenix.yijiaren.easemob.ChatHelper;
import com.ixmenix.yijiaren.server.CompanyApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DoctorTest extends CompanyTestSupport {

    private static superdoctorActivity doctors() {
        superdoctorActivity doctors = Robolectric.buildActivity(superdoctorActivity.class).setup().get();
        ListView list = doctors.findViewById(R.id.list_view);
        TextView tool = doctors.findViewById(R.id.post_btn);
        waitUntil(() -> rows(list) == 10 && tool.getText().toString().equals("药品说明书"));
        return doctors;
    }

    private static DoctorinfoActivity open(superdoctorActivity doctors, int row) {
        tapRow(doctors.findViewById(R.id.list_view), row);
        Intent intent = shadowOf(doctors).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DoctorinfoActivity.class, intent).setup().get();
    }

    @Test
    public void aDoctorFoundByPlaceAndDepartmentIsFollowedAndChattedWith() {
        Store.Account me = loginAs(newAccount("刘患者"));
        ChatHelper.loginIfNeeded();
        superdoctorActivity doctors = doctors();
        ListView list = doctors.findViewById(R.id.list_view);
        choose(doctors.findViewById(R.id.header_layout2), "心内科");
        waitUntil(() -> rows(list) == 2);
        choose(doctors.findViewById(R.id.header_layout1), "北京");
        waitUntil(() -> rows(list) == 1);
        choose(doctors.findViewById(R.id.header_layout3), "主任医师");
        assertEquals("李文华", text(rowView(list, 0), R.id.name));

        DoctorinfoActivity doctor = open(doctors, 0);
        assertEquals("心内科 丨 主任医师", text(doctor.getWindow().getDecorView(), R.id.job));
        ListView articles = doctor.findViewById(R.id.list_view);
        waitUntil(() -> articles.getAdapter() != null && articles.getAdapter().getCount() == 2);
        assertEquals("高血压患者的长期管理", text(rowView(articles, 0), R.id.job_text));

        TextView count = doctor.findViewById(R.id.count);
        int followers = Integer.parseInt(count.getText().toString());
        assertEquals("关注成功", toastAfter(() -> doctor.findViewById(R.id.dianzan_btn).performClick()));
        assertEquals(String.valueOf(followers + 1), count.getText().toString());
        shadowOf(doctor).clickMenuItem(R.id.action_search);
        RefereeActivity fans = next(doctor, RefereeActivity.class);
        ListView fanList = fans.findViewById(R.id.list_view);
        waitUntil(() -> fanList.getAdapter().getCount() == followers + 1);
        assertEquals("刘患者", text(rowView(fanList, followers), R.id.name));
        assertEquals("取消关注", toastAfter(() -> doctor.findViewById(R.id.dianzan_btn).performClick()));
        assertEquals(String.valueOf(followers), count.getText().toString());
        synchronized (server.store()) {
            assertTrue(CompanyApi.followedDoctors(server, me).isEmpty());
        }

        doctor.findViewById(R.id.post_btn).performClick();
        Intent chat = shadowOf(doctor).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(CompanyApi.doctorAccount("1").id), chat.getStringExtra("ChatActivity.arg_to_user_id"));
    }

    @Test
    public void theListPagesToTheEndAndADoctorWithoutAccountOrFollowersHasNeither() {
        loginAs(newAccount("刘患者"));
        superdoctorActivity doctors = doctors();
        ListView list = doctors.findViewById(R.id.list_view);
        scrollToEnd(list, doctors);
        waitUntil(() -> rows(list) == 12);
        scrollToEnd(list, doctors);
        assertEquals("没有更多数据！", waitForToast());

        assertEquals("陈晓燕", text(rowView(list, 2), R.id.name));
        DoctorinfoActivity doctor = open(doctors, 2);
        assertFalse(doctor.findViewById(R.id.post_btn).isShown());
        shadowOf(doctor).clickMenuItem(R.id.action_search);
        ShadowToast.reset();
        next(doctor, RefereeActivity.class);
        assertEquals("暂时找不到，请稍后再试", waitForToast());
    }
}
