/*
 * Tests ProfileFragment, which shows the signed-in user's nickname from the "user" preferences.
 * Its menu opens mini program pages, a web agreement page and logout. Each profile() call hosts a
 * new fragment, so preferences changed between calls appear in the next view.
 */
package com.zenlafen.lab.oasis.tabbar.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zenlafen.lab.oasis.Harness;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.activity.WebViewActivity;
import com.zenlafen.lab.oasis.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends Harness {

    private static View profile() {
        return hosted(new ProfileFragment());
    }

    private static String nickname(View profile) {
        return ((TextView) profile.findViewById(R.id.profile_nickname)).getText().toString();
    }

    @Test
    public void showsStoredUserOrNotSignedIn() throws Exception {
        // With nothing stored, the nickname shows the not-signed-in text.
        assertEquals("尚未登录", nickname(profile()));
        signIn("u2");
        // The nickname is written after signIn and before the second profile() call, and the new
        // view shows it, so the value is read when the view is built.
        SPUtils.getInstance("user").put("nickname", "阿青");
        SPUtils.getInstance("user").put("avatarUrl", "http://localhost/images/avatar/u2.png");
        assertEquals("阿青", nickname(profile()));
    }

    @Test
    public void menuOpensMiniProgramPagesAgreementAndLogout() throws Exception {
        installWeChat();
        signIn("u2");
        View profile = profile();
        // Six entries are clicked in order, and the recorded list must match exactly, so each
        // click records exactly one path.
        for (int id : new int[]{R.id.menu_sold, R.id.menu_buy, R.id.menu_like, R.id.menu_address,
                R.id.menu_contact, R.id.user_info}) {
            profile.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList(
                "/pages/home/index?fromPath=ORDER_LIST&fromParams={\"type\":\"seller\"}",
                "/pages/home/index?fromPath=ORDER_LIST&fromParams={\"type\":\"buyer\"}",
                "/pages/home/index?fromPath=MyLikes",
                "/pages/user/owner",
                "/pages/user/owner",
                "/pages/home/index?fromPath=OTHER"), miniProgramPaths);

        profile.findViewById(R.id.menu_agreement).performClick();
        Intent agreement = nextStarted();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement opens WebViewActivity with the privacy page in the "url" extra, including
        // the nohead=1 query.
        assertEquals("http://lab.example/privacy?nohead=1", agreement.getStringExtra("url"));

        // Logout clears the stored token and starts LoginActivity.
        profile.findViewById(R.id.menu_logout).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass());
        assertEquals("", SPUtils.getInstance("user").getString("token"));
    }
}
