package com.ixmenix.yijiaren.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmenix.yijiaren.R;
import com.ixmenix.yijiaren.server.ProfileApi;
import com.ixmenix.yijiaren.server.Store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CertificationTest extends ProfileTestSupport {

    /** The certification screen as the profile screen's 实名认证 opens it, once its state is in. */
    private static MyrenzhenActivity openCertification() {
        UserInfoNewActivity info = openProfile();
        list(info).getAdapter().getView(0, null, list(info)).findViewById(R.id.renzhen).performClick();
        MyrenzhenActivity certification = next(info, MyrenzhenActivity.class);
        waitUntil(() -> certification.findViewById(R.id.up_image).hasOnClickListeners());
        return certification;
    }

    private static Button post(Activity activity) {
        return (Button) activity.findViewById(R.id.post_btn);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCardPhotoIsSubmittedAndThenAwaitsReview() {
        loginAs(newAccount("杨医生"));
        MyrenzhenActivity certification = openCertification();
        assertEquals("杨医生", text(certification, R.id.name));
        assertEquals("未认证", text(certification, R.id.is_renzhen));
        post(certification).performClick();
        assertEquals("您还未选择图片", toast());

        certification.findViewById(R.id.up_image).performClick();
        Intent chooser = shadowOf(certification).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri card = Uri.parse("content://media/external/images/media/8");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app().getContentResolver()).registerInputStream(card, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(certification).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(card));
        ShadowToast.reset();
        post(certification).performClick();

        assertEquals("申请成功", waitForToast());
        assertEquals("审核中", post(certification).getText().toString());
        assertFalse(post(certification).isEnabled());
        MyrenzhenActivity again = openCertification();
        assertEquals("审核中", post(again).getText().toString());
        assertFalse(post(again).isEnabled());
    }

    @Test
    public void anAcceptedCardLocksANewCheckUntilItsTime() {
        Store.Account account = loginAs(newAccount("朱医生"));
        ProfileApi.accept(server.store(), account, 30);
        MyrenzhenActivity locked = openCertification();
        assertEquals("已认证", text(locked, R.id.is_renzhen));
        assertEquals("重新认证(离下次认证还剩余30天)", post(locked).getText().toString());
        assertFalse(post(locked).isEnabled());

        ProfileApi.accept(server.store(), account, 0);
        MyrenzhenActivity open = openCertification();
        assertEquals(View.GONE, post(open).getVisibility());
        open.findViewById(R.id.posts_btn).performClick();
        assertEquals(View.VISIBLE, post(open).getVisibility());
        assertTrue(post(open).isEnabled());
    }
}
