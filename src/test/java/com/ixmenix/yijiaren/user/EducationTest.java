package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.widget.PickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class EducationTest extends ProfileTestSupport {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a month picker of the editor, touches both wheels (yearSteps rows up) and confirms. */
    static void pickMonth(Activity editor, int textId, int yearSteps) {
        editor.findViewById(textId).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        spin((PickerView) picker.findViewById(R.id.date), yearSteps);
        spin((PickerView) picker.findViewById(R.id.time), 0);
        picker.findViewById(R.id.yes1_btn).performClick();
    }

    private static JsonObject education(int id, String school, String start, String end) {
        JsonObject edu = new JsonObject();
        edu.addProperty("id", id);
        edu.addProperty("school_name", school);
        edu.addProperty("department", "临床医学");
        edu.addProperty("degree", "硕士");
        edu.addProperty("start_at", start);
        edu.addProperty("end_at", end);
        return edu;
    }

    @Test
    public void anEducationIsAddedWithSchoolDepartmentDegreeAndDates() {
        Store.Account account = loginAs(newAccount("褚医生"));
        UserInfoNewActivity info = openProfile();
        tapRow(list(info), UserInfoNewAdapter.RowEducation);
        AddEducationActivity educations = next(info, AddEducationActivity.class);
        shadowOf(educations).clickMenuItem(R.id.action_add);
        ChangeEducationActivity add = next(educations, ChangeEducationActivity.class);

        add.findViewById(R.id.school_layout).performClick();
        ChoicedreegActivity schools = next(add, ChoicedreegActivity.class);
        ListView provinces = (ListView) schools.findViewById(R.id.list_view1);
        waitUntil(() -> provinces.getAdapter().getCount() == 5);
        tapRow(provinces, 2);
        tapRow((ListView) schools.findViewById(R.id.list_view2), 1);
        shadowOf(schools).clickMenuItem(R.id.action_comment_add);
        returnResult(add, schools);
        assertEquals("苏州大学", text(add, R.id.school_text));
        add.findViewById(R.id.zhuanye_layout).performClick();
        typeAndConfirm("口腔医学");
        add.findViewById(R.id.xueli_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickMonth(add, R.id.time1_text, 0);
        pickMonth(add, R.id.time2_text, 0);
        String start = text(add, R.id.time1_text);
        assertTrue(start, start.matches("\\d{4}-\\d{2}"));
        assertEquals("至今", text(add, R.id.time2_text));
        add.findViewById(R.id.myapprove).performClick();
        returnResult(educations, add);

        assertEquals("添加成功", waitForToast());
        ListView rows = list(educations);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        JsonObject held = heldList(account, "education_histories").get(0).getAsJsonObject();
        assertEquals("本科", held.get("degree").getAsString());
        assertEquals(start + "-01", held.get("start_at").getAsString());
        assertEquals("至今", held.get("end_at").getAsString());
        assertEquals(" 本科", ((TextView) rowView(rows, 0).findViewById(R.id.xueli)).getText().toString());
        assertEquals("口腔医学", ((TextView) rowView(rows, 0).findViewById(R.id.content)).getText().toString());
        assertEquals(start + " 至 至今", ((TextView) rowView(rows, 0).findViewById(R.id.time)).getText().toString());

        educations.getSupportActionBar().getCustomView().findViewById(R.id.back_button).performClick();
        waitUntil(educations::isFinishing);
        returnResult(info, educations);
        assertEquals("苏州大学", value(list(info), UserInfoNewAdapter.RowEducation));
    }

    @Test
    public void anEducationIsChangedAndDeleted() {
        Store.Account account = loginAs(newAccount("卫医生"));
        holdEntry(account, "education_histories", education(9301, "北京大学", "2005-09-01", "2008-07-01"));
        holdEntry(account, "education_histories", education(9302, "复旦大学", "2001-09-01", "2005-07-01"));
        AddEducationActivity educations = Robolectric.buildActivity(AddEducationActivity.class).setup().get();
        ListView rows = list(educations);
        waitUntil(() -> rows.getAdapter().getCount() == 2);

        tapRow(rows, 0);
        BianjiEducationActivity edit = next(educations, BianjiEducationActivity.class);
        assertEquals("北京大学", text(edit, R.id.school_text));
        assertEquals("2005-09", text(edit, R.id.time1_text));
        assertEquals("2008-07", text(edit, R.id.time2_text));
        edit.findViewById(R.id.zhuanye_layout).performClick();
        typeAndConfirm("口腔医学");
        edit.findViewById(R.id.myapprove).performClick();
        returnResult(educations, edit);
        assertEquals("修改成功", waitForToast());
        JsonObject changed = heldList(account, "education_histories").get(0).getAsJsonObject();
        assertEquals(9301, changed.get("id").getAsInt());
        assertEquals("口腔医学", changed.get("department").getAsString());
        assertEquals("2005-09-01", changed.get("start_at").getAsString());
        assertEquals("2008-07-01", changed.get("end_at").getAsString());

        tapRow(rows, 1);
        BianjiEducationActivity delete = next(educations, BianjiEducationActivity.class);
        delete.findViewById(R.id.delet).performClick();
        waitUntil(delete::isFinishing);
        returnResult(educations, delete);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        JsonArray left = heldList(account, "education_histories");
        assertEquals(1, left.size());
        assertEquals("北京大学", left.get(0).getAsJsonObject().get("school_name").getAsString());
    }

    @Test
    public void anIncompleteOrBackwardsEducationIsNotSaved() {
        loginAs(newAccount("蒋医生"));
        ChangeEducationActivity add = Robolectric.buildActivity(ChangeEducationActivity.class).setup().get();

        add.findViewById(R.id.myapprove).performClick();
        assertFalse("nothing picked yet", add.isFinishing());

        pickMonth(add, R.id.time1_text, 0);
        pickMonth(add, R.id.time2_text, 0);
        add.findViewById(R.id.myapprove).performClick();
        assertEquals("请填写学院名称", toast());

        ChangeEducationActivity backwards = Robolectric.buildActivity(ChangeEducationActivity.class).setup().get();
        pickMonth(backwards, R.id.time1_text, 0);
        pickMonth(backwards, R.id.time2_text, -1);
        assertTrue(text(backwards, R.id.time2_text).startsWith("1949-"));
        backwards.findViewById(R.id.myapprove).performClick();
        assertEquals("日期选择有误", toast());
        assertFalse(backwards.isFinishing());

        // Moving the year wheel alone keeps the year picked.
        backwards.findViewById(R.id.time1_text).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        PickerView years = picker.findViewById(R.id.date);
        spin(years, -2);
        picker.findViewById(R.id.yes1_btn).performClick();
        assertTrue(text(backwards, R.id.time1_text).startsWith(years.getTag() + "-"));
    }
}
