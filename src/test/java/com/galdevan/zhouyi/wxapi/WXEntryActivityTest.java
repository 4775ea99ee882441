/*
 * Tests the WeChat entry activity. showMessage hands a show-message request straight to onReq and
 * holds the checks common to every request: the activity must finish and must start MainActivity.
 * fromPage and toPage are passed on from the message's query only when its action is open. For a
 * response passed to onResp, the activity only has to finish.
 */
package com.galdevan.zhouyi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.torvenex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Hands the entry a show-message request as WeChat's handler would; returns what it started. */
    private static Intent showMessage(String messageExt) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = messageExt;

        entry.onReq(req);

        assertTrue(entry.isFinishing());
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void openRequestStartsMainActivityWithPagesAndFinishes() {
        // messageExt takes the form of an action followed by a query: open with both pages set
        // gives both extras.
        Intent started = showMessage("open?fromPage=CouponDetail&toPage=shop");

        assertEquals("CouponDetail", started.getStringExtra("fromPage"));
        assertEquals("shop", started.getStringExtra("toPage"));
    }

    @Test
    public void otherActionOrNoQueryStartsMainActivityWithoutPages() {
        // A different action with a full query, and open with no query, both still start
        // MainActivity, but with neither page.
        for (String ext : new String[]{"close?fromPage=CouponDetail&toPage=shop", "open"}) {
            Intent started = showMessage(ext);
            assertNull(ext, started.getStringExtra("fromPage"));
            assertNull(ext, started.getStringExtra("toPage"));
        }
    }

    @Test
    public void responseFinishes() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        entry.onResp(new SendMessageToWX.Resp());

        // A response needs no further handling, so the activity finishes without starting
        // anything.
        assertTrue(entry.isFinishing());
    }
}
