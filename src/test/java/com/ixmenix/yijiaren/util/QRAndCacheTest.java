package com.ixmenix.yijiaren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.ixmenix.yijiaren.AppTestSupport;
import com.ixmenix.yijiaren.bean.User;
import com.ixmenix.yijiaren.discovery.UnFriendInfoActivity;
import com.ixmenix.yijiaren.meeting.MeetingBasicInfoActivity;
import com.ixmenix.yijiaren.server.Store;
import com.ixmenix.yijiaren.user.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QRAndCacheTest extends AppTestSupport {

    @Test
    public void scannedCodesOpenTheUserOrTheMeetingTheyName() {
        loginAs(newAccount("扫码人"));
        Store.Account other = newAccount("被扫的人");
        User user = new User();
        user.id = String.valueOf(other.id);
        WebActivity host = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra(WebActivity.ARG_TITLE, "t").putExtra(WebActivity.ARG_URL, "about:blank")).setup().get();

        QRCodeUtils.openQRUri(host, QRCodeUtils.Uri(user));
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(UnFriendInfoActivity.class.getName(), opened.getComponent().getClassName());

        QRCodeUtils.openQRUri(host, QRCodeUtils.Uri("42"));
        opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MeetingBasicInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra(MeetingBasicInfoActivity.EXTRA_MEETING_ID));

        QRCodeUtils.openQRUri(host, "http://elsewhere/");
        assertEquals("无法识别的二维码", waitForToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNotNull(QRCodeUtils.createQRCodeBitmap(QRCodeUtils.Uri(user), 200));
    }

    @Test
    public void cachedIconsComeBackWithTheirSize() {
        Bitmap icon = Bitmap.createBitmap(12, 20, Bitmap.Config.ARGB_8888);
        Bitmap back = CacheUtil.convertStringToIcon(CacheUtil.convertIconToString(icon));
        assertEquals(12, back.getWidth());
        assertEquals(20, back.getHeight());
        assertNull(CacheUtil.convertIconToString(null));
    }
}
