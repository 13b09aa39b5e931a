package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JobHistoryTest extends ProfileTestSupport {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView rows, int row, int id) {
        return ((TextView) rowView(rows, row).findViewById(id)).getText().toString();
    }

    private static JsonObject job(int id, String company, String job, String start, String end) {
        JsonObject work = new JsonObject();
        work.addProperty("id", id);
        work.addProperty("company_name", company);
        work.addProperty("job_name", job);
        work.addProperty("start_at", start);
        work.addProperty("end_at", end);
        return work;
    }

    @Test
    public void aJobIsAddedWithCompanyTitleAndDates() {
        Store.Account account = loginAs(newAccount("沈医生"));
        UserInfoNewActivity info = openProfile();
        tapRow(list(info), UserInfoNewAdapter.RowJob);
        JobHistroyActivity jobs = next(info, JobHistroyActivity.class);
        shadowOf(jobs).clickMenuItem(R.id.action_add);
        ChangeJobHistroyActivity add = next(jobs, ChangeJobHistroyActivity.class);

        add.findViewById(R.id.company_layout).performClick();
        typeAndConfirm("示例医疗器械公司");
        add.findViewById(R.id.job_layout).performClick();
        typeAndConfirm("销售经理");
        EducationTest.pickMonth(add, R.id.time1_text, 0);
        EducationTest.pickMonth(add, R.id.time2_text, 0);
        String start = text(add, R.id.time1_text);
        assertTrue(start, start.matches("\\d{4}-\\d{2}"));
        assertEquals("至今", text(add, R.id.time2_text));
        add.findViewById(R.id.myapprove).performClick();
        returnResult(jobs, add);

        assertEquals("更新成功", waitForToast());
        ListView rows = list(jobs);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        JsonObject held = heldList(account, "work_histories").get(0).getAsJsonObject();
        assertEquals("销售经理", held.get("job_name").getAsString());
        assertEquals(start + "-01", held.get("start_at").getAsString());
        assertEquals("至今", held.get("end_at").getAsString());
        assertEquals("示例医疗器械公司", rowText(rows, 0, R.id.name));
        assertEquals(start + " 至 至今", rowText(rows, 0, R.id.time));

        jobs.getSupportActionBar().getCustomView().findViewById(R.id.back_button).performClick();
        waitUntil(jobs::isFinishing);
        returnResult(info, jobs);
        assertEquals("示例医疗器械公司", value(list(info), UserInfoNewAdapter.RowJob));
    }

    @Test
    public void aJobIsChangedAndDeleted() {
        Store.Account account = loginAs(newAccount("韩医生"));
        holdEntry(account, "work_histories", job(9401, "示例医院", "主治医师", "2008-08-01", "至今"));
        holdEntry(account, "work_histories", job(9402, "示例诊所", "医师", "2005-07-01", "2008-07-01"));
        JobHistroyActivity jobs = Robolectric.buildActivity(JobHistroyActivity.class).setup().get();
        ListView rows = list(jobs);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
        assertEquals("2008-08 至 至今", rowText(rows, 0, R.id.time));

        tapRow(rows, 0);
        BiajiJobhistroyActivity edit = next(jobs, BiajiJobhistroyActivity.class);
        assertEquals("主治医师", text(edit, R.id.job_text));
        edit.findViewById(R.id.job_layout).performClick();
        typeAndConfirm("副主任医师");
        edit.findViewById(R.id.myapprove).performClick();
        returnResult(jobs, edit);
        assertEquals("修改成功", waitForToast());
        JsonObject changed = heldList(account, "work_histories").get(0).getAsJsonObject();
        assertEquals(9401, changed.get("id").getAsInt());
        assertEquals("副主任医师", changed.get("job_name").getAsString());
        assertEquals("2008-08-01", changed.get("start_at").getAsString());
        assertEquals("至今", changed.get("end_at").getAsString());

        tapRow(rows, 1);
        BiajiJobhistroyActivity delete = next(jobs, BiajiJobhistroyActivity.class);
        delete.findViewById(R.id.delet).performClick();
        waitUntil(delete::isFinishing);
        returnResult(jobs, delete);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        JsonArray left = heldList(account, "work_histories");
        assertEquals(1, left.size());
        assertEquals("副主任医师", rowText(rows, 0, R.id.content));
    }
}
