package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.CompanyApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends AppTestSupport {

    private int sent() {
        synchronized (server.store()) {
            return CompanyApi.feedbacks.size();
        }
    }

    @Test
    public void feedbackReachesTheServerAndAnEmptyOneIsNotSent() {
        Store.Account me = loginAs(newAccount("曹医生"));
        int before = sent();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        clickOnClick(feedback, "submit");
        assertEquals("起码说点什么再提交吧", waitForToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, sent());

        ShadowToast.reset();
        ((EditText) feedback.findViewById(R.id.edittext)).setText("希望增加夜间模式");
        clickOnClick(feedback, "submit");
        assertEquals("反馈已收到，谢谢", waitForToast());
        assertTrue(feedback.isFinishing());
        JsonObject row;
        synchronized (server.store()) {
            row = CompanyApi.feedbacks.get(CompanyApi.feedbacks.size() - 1).deepCopy();
        }
        assertEquals(me.id, row.get("user_id").getAsInt());
        assertEquals("希望增加夜间模式", row.get("body").getAsString());
        assertEquals("feedback", row.get("subject").getAsString());
        assertEquals("0", row.get("target_id").getAsString());
    }
}
