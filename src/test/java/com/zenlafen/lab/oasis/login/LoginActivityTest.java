/*
 * Drives WeChat sign-in under Robolectric. When WeChat is absent the login button shows a toast;
 * when it is present the button launches an auth request into the WeChat package. An auth code
 * returned through WXEntryActivity is forwarded to LoginActivity as a "code" extra, and
 * LoginActivity signs in with it. A good code fills the "user" preferences and opens MainActivity,
 * while a refused code leaves the token empty and shows the server's message.
 */
package com.zenlafen.lab.oasis.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenlafen.lab.oasis.Harness;
import com.zenlafen.lab.oasis.MainActivity;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.web.LabWebService;
import com.zenlafen.lab.oasis.web.login.LoginRequestModel;
import com.zenlafen.lab.oasis.web.login.LoginService;
import com.zenlafen.lab.oasis.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends Harness {

    @Before
    public void setUp() throws Exception {
        // server() runs first in every test, ahead of any activity build or direct service call.
        server();
    }

    /** WeChat hands the auth code to WXEntryActivity, which passes it on to a login screen. */
    private LoginActivity loginWithWeChatCode(String code) throws Exception {
        // The returned activity has already run setup(), so callers only wait for results that
        // arrive after creation.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle message = new Bundle();
        // toBundle writes the response fields, the code among them, into the bundle that
        // WXEntryActivity reads as its incoming message.
        resp.toBundle(message);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(message)).setup();
        Intent toLogin = nextStarted();
        // The forwarded intent must carry the same code; otherwise the login screen would sign in
        // with something other than what WeChat returned.
        assertEquals(code, toLogin.getStringExtra("code"));
        return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
    }

    @Test
    public void buttonWithoutWeChatToasts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonSendsAuthRequestToWeChat() throws Exception {
        // With WeChat marked installed, the same click that only shows a toast in the test above
        // now starts an intent into the WeChat package.
        installWeChat();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The SDK carries the request scope in this extra, and the login asks for the user-info
        // scope.
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));
    }

    @Test
    public void weChatCodeSignsInCachesUserAndOpensMain() throws Exception {
        loginWithWeChatCode("code-ok");
        // MainActivity, userId and token are checked right away, so they are in place once setup
        // returns; the nickname is polled because it is filled in later.
        assertEquals(MainActivity.class.getName(), startedClass());
        assertEquals("u1", SPUtils.getInstance("user").getString("userId"));
        assertTrue(!SPUtils.getInstance("user").getString("token").isEmpty());
        waitUntil(() -> "小鹿".equals(SPUtils.getInstance("user").getString("nickname")));
    }

    @Test
    public void refusedLoginToastsServerMessage() throws Exception {
        // Using the code once directly through LoginService spends it, so the screen's own login
        // with the same code is refused by the server.
        LoginRequestModel used = new LoginRequestModel();
        used.setCode("code-used");
        LabWebService.create(LoginService.class).login(used).blockingFirst();
        LoginActivity login = loginWithWeChatCode("code-used");
        waitUntil(() -> "授权码已使用，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the stored token empty.
        assertEquals("", SPUtils.getInstance("user").getString("token"));
        // and the button asks WeChat again
        installWeChat();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
    }

    @Test
    public void signedInUserLoginScreenClosesItself() throws Exception {
        // With a user already stored, the login screen finishes during setup instead of staying
        // open.
        signIn("u1");
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }
}
