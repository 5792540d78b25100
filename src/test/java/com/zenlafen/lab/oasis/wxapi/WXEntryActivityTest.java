/*
 * Delivers messages to WXEntryActivity through the same channel WeChat uses, and checks what the
 * screen does with each. A launch request opens SplashActivity. A cancelled login closes the
 * screen. A shown message closes it without starting any other screen.
 */
package com.zenlafen.lab.oasis.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.zenlafen.lab.oasis.Harness;
import com.zenlafen.lab.oasis.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends Harness {

    /**
     * Writes the request into a bundle as WeChat would and sends it with fromWeChat. It then
     * creates WXEntryActivity from the intent that the send started, so the screen sees the
     * message exactly as delivered.
     */
    private static WXEntryActivity receive(BaseReq req) throws Exception {
        Bundle message = new Bundle();
        req.toBundle(message);
        return Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(message)).setup().get();
    }

    @Test
    public void launchFromWeChatOpensLauncherScreen() throws Exception {
        WXEntryActivity entry = receive(new GetMessageFromWX.Req());
        // fromWeChat has already consumed the intent that opened WXEntryActivity, so the next
        // started activity is the one the entry screen opened itself.
        assertEquals(SplashActivity.class.getName(), startedClass());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelledLoginClosesTheScreen() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Only the user-cancel code is set and no auth code, so nothing here could start a login.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle message = new Bundle();
        resp.toBundle(message);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(message)).setup().get().isFinishing());
    }

    @Test
    public void shownMessageClosesTheScreen() throws Exception {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        WXAppExtendObject link = new WXAppExtendObject();
        link.extInfo = "xhsdiscover://item/5c1a";
        req.message = new WXMediaMessage(link);
        WXEntryActivity entry = receive(req);
        assertTrue(entry.isFinishing());
        // Null means the entry screen started nothing, because the intent that opened it was
        // already taken by fromWeChat.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
