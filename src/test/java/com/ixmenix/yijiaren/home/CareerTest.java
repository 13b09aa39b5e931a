package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.user.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CareerTest extends CompanyTestSupport {

    @Test
    public void aJobFoundByItsTitleOpensItsDetailAndTheResumeForm() {
        loginAs(newAccount("求职者"));
        CareerActivity careers = Robolectric.buildActivity(CareerActivity.class).setup().get();
        ListView list = careers.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 10);
        assertEquals("医药代表（超声设备）", text(rowView(list, 0), R.id.name));

        choose(careers.findViewById(R.id.header_layout2), "护士");
        waitUntil(() -> rows(list) == 2);
        assertEquals("护士", text(careers.findViewById(R.id.header_layout2), R.id.text_2));
        assertEquals("护士", text(rowView(list, 0), R.id.name));
        assertEquals("护士长", text(rowView(list, 1), R.id.name));

        tapRow(list, 1);
        ArticlezhaopinActivity job = next(careers, ArticlezhaopinActivity.class);
        assertEquals("护士长", text(job.getWindow().getDecorView(), R.id.title));
        assertEquals("起薪：11000-14000", text(job.getWindow().getDecorView(), R.id.career_salary));
        assertEquals("北京协同医院管理集团", text(job.getWindow().getDecorView(), R.id.author));
        job.findViewById(R.id.resume_btn).performClick();
        next(job, ResumeActivity.class);
    }

    @Test
    public void sortsPagesToTheEndAndOpensTheChosenTool() {
        loginAs(newAccount("求职者"));
        CareerActivity careers = Robolectric.buildActivity(CareerActivity.class).setup().get();
        ListView list = careers.findViewById(R.id.list_view);
        TextView tool = careers.findViewById(R.id.post_btn);
        waitUntil(() -> rows(list) == 10 && tool.getText().toString().equals("薪资计算器"));

        choose(careers.findViewById(R.id.header_layout3), "按薪水排序");
        waitUntil(() -> text(rowView(list, 0), R.id.name).equals("销售经理（华东）"));
        assertEquals("销售经理", text(rowView(list, 1), R.id.name));

        scrollToEnd(list, careers);
        waitUntil(() -> rows(list) == 12);
        scrollToEnd(list, careers);
        assertEquals("没有更多数据！", waitForToast());

        careers.findViewById(R.id.enter_view).performClick();
        WebActivity page = next(careers, WebActivity.class);
        assertEquals("薪资计算器", page.getTitle().toString());
        assertEquals(server.url("/files/tool_salary.html"),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        choose(careers.findViewById(R.id.choice_view), "简历模板");
        assertEquals("简历模板", tool.getText().toString());
        careers.findViewById(R.id.enter_view).performClick();
        assertEquals(server.url("/files/tool_resume.html"),
                shadowOf(careers).getNextStartedActivity().getStringExtra(WebActivity.ARG_URL));
        assertNull(shadowOf(careers).getNextStartedActivity());
    }
}
