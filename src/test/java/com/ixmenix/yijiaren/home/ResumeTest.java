package com.ixmenix.yijiaren.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.bean.Article;
import com.ixmenix.yijiaren.server.CompanyApi;
import com.ixmenix.yijiaren.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ResumeTest extends CompanyTestSupport {

    /** The résumé form of the seeded job with this title, reached from the job's detail. */
    private ResumeActivity resumeFor(String title) {
        JsonObject career = null;
        for (JsonObject c : CompanyApi.careers(server)) {
            if (c.get("title").getAsString().equals(title)) {
                career = c;
            }
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArticlezhaopinActivity.startInstance(host, new Gson().fromJson(career, Article.class));
        ArticlezhaopinActivity job = next(host, ArticlezhaopinActivity.class);
        job.findViewById(R.id.resume_btn).performClick();
        return next(job, ResumeActivity.class);
    }

    private static JsonObject lastResume() {
        return CompanyApi.resumes.get(CompanyApi.resumes.size() - 1);
    }

    @Test
    public void aResumeWithAPictureReachesTheCompany() {
        Store.Account me = loginAs(newAccount("投递者"));
        ResumeActivity resume = resumeFor("药剂师");
        ((EditText) resume.findViewById(R.id.edittext)).setText("五年医院药房工作经验");
        resume.findViewById(R.id.imagetest).performClick();
        answer(resume, pickedPicture());

        assertEquals("简历已投递", toastAfter(() -> shadowOf(resume).clickMenuItem(R.id.resume)));
        assertTrue(resume.isFinishing());
        JsonObject sent = lastResume();
        assertEquals(me.id, sent.get("user_id").getAsInt());
        assertEquals("2", sent.get("company_id").getAsString());
        assertEquals("5", sent.get("career_id").getAsString());
        assertEquals("五年医院药房工作经验", sent.get("self_description").getAsString());
        assertNotNull(server.store().image(sent.get("image_id").getAsString()));
    }

    @Test
    public void withoutTextNothingIsSentAndTextAloneIsEnough() {
        loginAs(newAccount("投递者"));
        ResumeActivity resume = resumeFor("护士");
        int before = CompanyApi.resumes.size();
        shadowOf(resume).clickMenuItem(R.id.resume);
        assertEquals("请输入自我推荐信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(before, CompanyApi.resumes.size());

        ((EditText) resume.findViewById(R.id.edittext)).setText("应届毕业生");
        assertEquals("简历已投递", toastAfter(() -> shadowOf(resume).clickMenuItem(R.id.resume)));
        assertEquals("7", lastResume().get("career_id").getAsString());
        assertTrue(lastResume().get("image_id").isJsonNull());
    }
}
