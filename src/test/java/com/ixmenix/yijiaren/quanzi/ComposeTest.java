package com.ixmenix.yijiaren.quanzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixmenix.yijiaren.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ComposeTest extends QuanziTestSupport {

    @Test
    public void aPostWithTextAndTwoPicturesShowsAtTheTopOfTheFeed() {
        loginAs(newAccount("孙医生"));
        QuanziNewActivity feed = openFeed();
        feed.findViewById(R.id.compose).performClick();
        ComposeActivity compose = next(feed, ComposeActivity.class);
        ((EditText) compose.findViewById(R.id.edittext)).setText("今天查房很顺利");
        compose.findViewById(R.id.imageadd).performClick();
        answer(compose, pickedPicture());
        compose.findViewById(R.id.imageadd).performClick();
        answer(compose, pickedPicture());
        shadowOf(compose).clickMenuItem(R.id.action_quanzi_create);
        waitUntil(compose::isFinishing);
        assertEquals("成功发表", ShadowToast.getTextOfLatestToast());

        shadowOf(feed).receiveResult(compose.getIntent(), shadowOf(compose).getResultCode(), null);
        settle(feed);
        View row = rows(feed.findViewById(R.id.list_view)).get(0);
        assertEquals("今天查房很顺利", text(row, R.id.text));
        assertEquals(View.VISIBLE, row.findViewById(R.id.image1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image2).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.image3).getVisibility());
    }

    @Test
    public void nothingToSayIsRefusedAndARetryKeepsThePicturesAlreadyUploaded() {
        loginAs(newAccount("李护士"));
        ComposeActivity compose = buildCompose();
        assertEquals("至少说些什么吧", toastAfter(() -> shadowOf(compose).clickMenuItem(R.id.action_quanzi_create)));

        for (int i = 0; i < 3; i++) {
            compose.findViewById(R.id.imageadd).performClick();
            answer(compose, i == 1 ? new Intent().setData(Uri.fromFile(new File("/nonexistent/gone.png"))) : pickedPicture());
        }
        assertEquals(View.GONE, compose.findViewById(R.id.imageadd).getVisibility());

        // The second picture cannot be read: the first is uploaded, then sending stops.
        shadowOf(compose).clickMenuItem(R.id.action_quanzi_create);
        settle(compose);
        assertFalse(compose.isFinishing());

        compose.findViewById(R.id.image2).performClick();
        confirm();
        shadowOf(compose).clickMenuItem(R.id.action_quanzi_create);
        waitUntil(compose::isFinishing);

        ListView list = openFeed().findViewById(R.id.list_view);
        View row = rows(list).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.image1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image2).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.image3).getVisibility());
    }

    private static ComposeActivity buildCompose() {
        QuanziNewActivity feed = openFeed();
        feed.findViewById(R.id.compose).performClick();
        return next(feed, ComposeActivity.class);
    }
}
