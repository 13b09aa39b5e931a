package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.CompanyApi;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.WebActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CompanyTest extends CompanyTestSupport {

    /** The profile of the directory's row, once loaded. */
    private static Company_messageActivity profile(int row) {
        CompanyActivity directory = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        ListView list = directory.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 4);
        tapRow(list, row);
        Company_messageActivity profile = next(directory, Company_messageActivity.class);
        waitUntil(() -> profile.findViewById(R.id.all_layout).isShown());
        return profile;
    }

    private static String text(Company_messageActivity profile, int id) {
        return text(profile.getWindow().getDecorView(), id);
    }

    private static JsonObject last(List<JsonObject> rows) {
        return rows.get(rows.size() - 1);
    }

    @Test
    public void aCompanyFromTheDirectoryIsFollowedAndUnfollowed() {
        Store.Account me = loginAs(newAccount("赵主任"));
        Company_messageActivity profile = profile(2);
        assertEquals("北京协同医院管理集团", text(profile, R.id.company_name));
        assertEquals("医院", text(profile, R.id.company_type));
        Button follow = profile.findViewById(R.id.company_btn_guanzhu);
        int followers = Integer.parseInt(follow.getText().toString().replaceAll("\\D", ""));
        assertEquals("加关注(" + followers + ")", follow.getText().toString());

        assertEquals("关注成功", toastAfter(follow::performClick));
        waitUntil(() -> follow.getText().toString().equals("已关注(" + (followers + 1) + ")"));
        synchronized (server.store()) {
            assertEquals("3", CompanyApi.joinedCompanies(server, me).get(0).get("id").getAsString());
        }
        assertEquals("取消关注成功", toastAfter(follow::performClick));
        waitUntil(() -> follow.getText().toString().equals("加关注(" + followers + ")"));
    }

    @Test
    public void unseenNoticesShowABadgeUntilOpened() {
        loginAs(newAccount("赵主任"));
        Company_messageActivity profile = profile(0);
        View badge = profile.findViewById(R.id.img_1);
        assertEquals(View.VISIBLE, badge.getVisibility());

        profile.findViewById(R.id.noticy).performClick();
        GongaoActivity notices = next(profile, GongaoActivity.class);
        ListView list = notices.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("康华2016年度经销商大会通知", text(rowView(list, 0), R.id.job_text));
        tapRow(list, 0);
        WebActivity page = next(notices, WebActivity.class);
        assertEquals("公告详情", page.getTitle().toString());
        assertEquals(server.url("/notices/1"), page.getIntent().getStringExtra(WebActivity.ARG_URL));

        assertFalse(profile(0).findViewById(R.id.img_1).isShown());
        assertFalse(profile(3).findViewById(R.id.img_1).isShown());
    }

    @Test
    public void theProfileLeadsToItsInfoJobsSiteAndPhone() {
        loginAs(newAccount("赵主任"));
        Company_messageActivity profile = profile(0);
        assertEquals("资讯(2)", text(profile, R.id.company_btn_youqiu));
        profile.findViewById(R.id.company_btn_youqiu).performClick();
        ZiXunActivity info = next(profile, ZiXunActivity.class);
        ListView infoList = info.findViewById(R.id.list_view);
        waitUntil(() -> infoList.getAdapter().getCount() == 2);
        assertEquals("便携超声KH-5开放试用", text(rowView(infoList, 0), R.id.name));
        tapRow(infoList, 1);
        next(info, CompanyZiXunActivity.class);

        assertEquals("招聘(3)", text(profile, R.id.his_guanzhu));
        profile.findViewById(R.id.his_guanzhu).performClick();
        ZhaoPinActivity jobs = next(profile, ZhaoPinActivity.class);
        ListView jobList = jobs.findViewById(R.id.list_view);
        waitUntil(() -> jobList.getAdapter().getCount() == 3);
        tapRow(jobList, 1);
        assertEquals("售后工程师", text(next(jobs, ArticlezhaopinActivity.class).getWindow().getDecorView(), R.id.title));

        profile.findViewById(R.id.layout_12).performClick();
        assertTrue(profile.findViewById(R.id.jianjie_conent).isShown());
        assertEquals("收起", text(profile, R.id.more));

        profile.findViewById(R.id.guanwang_url).performClick();
        Intent site = shadowOf(profile).getNextStartedActivity();
        assertEquals("官网", site.getStringExtra(WebActivity.ARG_TITLE));
        assertEquals(server.url("/company_sites/1"), site.getStringExtra(WebActivity.ARG_URL));
        profile.findViewById(R.id.phonenumber).performClick();
        Intent call = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:025-84000001", call.getDataString());

        Company_messageActivity bare = profile(3);
        assertEquals("未填写", text(bare, R.id.phonenumber));
        bare.findViewById(R.id.phonenumber).performClick();
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    @Test
    public void aRepairRequestWithAPictureNeedsItsAddress() {
        Store.Account me = loginAs(newAccount("赵主任"));
        Company_messageActivity profile = profile(0);
        profile.findViewById(R.id.rel_3).performClick();
        CompanyServicesActivity request = next(profile, CompanyServicesActivity.class);
        assertEquals("报修", request.getTitle().toString());
        assertEquals(me.mobile_phone, ((EditText) request.findViewById(R.id.phone_text)).getText().toString());
        ((EditText) request.findViewById(R.id.edit_text_content)).setText("监护仪屏幕不亮");
        int before = CompanyApi.services.size();
        assertEquals("请输入地址", toastAfter(() -> shadowOf(request).clickMenuItem(R.id.hairser)));
        assertEquals(before, CompanyApi.services.size());

        ((EditText) request.findViewById(R.id.address_text)).setText("北京市东城区仁爱路5号");
        request.findViewById(R.id.imageadd).performClick();
        answer(request, pickedPicture());
        assertTrue(request.findViewById(R.id.image1).isShown());
        assertEquals("提交成功", toastAfter(() -> shadowOf(request).clickMenuItem(R.id.hairser)));
        JsonObject sent = last(CompanyApi.services);
        assertEquals("1", sent.get("company_id").getAsString());
        assertEquals("报修", sent.get("category").getAsString());
        assertEquals("报修", sent.get("title").getAsString());
        assertEquals("监护仪屏幕不亮", sent.get("content").getAsString());
        assertEquals("北京市东城区仁爱路5号", sent.get("address").getAsString());
        assertNotNull(server.store().image(sent.get("image1_id").getAsString()));
    }

    @Test
    public void aPrivateMessageGoesToTheCompanyShown() {
        Store.Account me = loginAs(newAccount("赵主任"));
        Company_messageActivity profile = profile(1);
        profile.findViewById(R.id.company_btn_sixin).performClick();
        SiXinActivity message = next(profile, SiXinActivity.class);
        assertEquals("至少说点什么吧", toastAfter(() -> shadowOf(message).clickMenuItem(R.id.action_commit)));

        ((EditText) message.findViewById(R.id.edittext)).setText("请寄一份产品目录");
        assertEquals("留言成功", toastAfter(() -> shadowOf(message).clickMenuItem(R.id.action_commit)));
        assertTrue(message.isFinishing());
        JsonObject sent = last(CompanyApi.feedbacks);
        assertEquals(me.id, sent.get("user_id").getAsInt());
        assertEquals("message", sent.get("subject").getAsString());
        assertEquals("2", sent.get("target_id").getAsString());
        assertEquals("请寄一份产品目录", sent.get("body").getAsString());
    }
}
