package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.HomeApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportTest extends HomeTestSupport {

    private JsonObject lastComplain() {
        synchronized (server.store()) {
            return HomeApi.complains.get(HomeApi.complains.size() - 1);
        }
    }

    @Test
    public void aReportOfADemandWithReasonTextAndPictureIsSent() {
        HomeApi.Demand demand = demandBy(newAccount("王经理"), "求购彩超", "买卖", "广东 深圳");
        Store.Account reporter = loginAs(newAccount("李医生"));
        mainServiceActivity detail = openDetail(demand);
        // Another demand opened since (and left again) is not the one reported.
        openDetail(demandBy(newAccount("赵经理"), "求购呼吸机", "买卖", "广东 广州"));
        shadowOf(detail).clickMenuItem(R.id.action_menu_home_btn);
        tapInPopup(R.id.action_mail);
        ReportActivity report = next(detail, ReportActivity.class);

        report.findViewById(R.id.report_reason_3).performClick();
        ((EditText) report.findViewById(R.id.text)).setText("图片与实物不符");
        report.findViewById(R.id.image).performClick();
        answer(report, pickedPicture());
        assertEquals("举报成功", toastAfter(() -> shadowOf(report).clickMenuItem(R.id.tijiao)));
        assertTrue(report.isFinishing());

        JsonObject complain = lastComplain();
        assertEquals(reporter.id, complain.get("user_id").getAsInt());
        assertEquals("Demand", complain.get("subject").getAsString());
        assertEquals(String.valueOf(demand.id), complain.get("target_id").getAsString());
        assertEquals("欺诈", complain.get("choice_text").getAsString());
        assertEquals("图片与实物不符", complain.get("body").getAsString());
        assertNotEquals("", complain.get("image_id").getAsString());
    }

    @Test
    public void aReportWithoutPictureGoesWithTheFirstReasonAndWaitsForReview() {
        loginAs(newAccount("李医生"));
        Activity post = Robolectric.buildActivity(Activity.class).setup().get();
        ReportActivity.startInstance(post, "Activity", "7");
        ReportActivity report = next(post, ReportActivity.class);
        assertEquals("举报成功,等待审核", toastAfter(() -> shadowOf(report).clickMenuItem(R.id.tijiao)));

        JsonObject complain = lastComplain();
        assertEquals("Activity", complain.get("subject").getAsString());
        assertEquals("7", complain.get("target_id").getAsString());
        assertEquals("广告", complain.get("choice_text").getAsString());
        assertEquals("", complain.get("image_id").getAsString());
    }
}
