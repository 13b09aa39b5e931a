package com.ixmenix.yijiaren.wxapi;

import static org.junit.Assert.assertTrue;

import com.ixmenix.yijiaren.AppTestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WXEntryTest extends AppTestSupport {

    @Test
    public void theShareCallbackScreenClosesAtOnce() {
        // WeChat opens it to answer a share; here nothing answers, so it closes as it opens.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
    }
}
