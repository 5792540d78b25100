/*
 * Robolectric tests of the splash screen's routing. With no stored token it opens login with a
 * fadeIn flag and finishes. With a token it refreshes it at the server and opens the main screen
 * no sooner than three seconds later. A refused refresh clears the stored user, and a second
 * splash in the same test skips the wait.
 */
package com.zenlafen.lab.oasis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.zenlafen.lab.oasis.Harness;
import com.zenlafen.lab.oasis.MainActivity;
import com.zenlafen.lab.oasis.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends Harness {

    @Test
    public void withoutTokenOpensLoginFadingIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fadeIn", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withTokenRefreshesItAndOpensMainAfterThreeSeconds() throws Exception {
        signIn("u2");
        // The token issued by signIn, kept to show that the splash replaced it with a fresh one
        // while keeping the user id.
        String token = SPUtils.getInstance("user").getString("token");
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), startedClass());
        // Measured in wall-clock time, because waitUntil sleeps in real time between looper idles.
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertNotEquals(token, SPUtils.getInstance("user").getString("token"));
        assertEquals("u2", SPUtils.getInstance("user").getString("userId"));
    }

    @Test
    public void refusedRefreshClearsTheStoredUser() throws Exception {
        server();
        // A token the server never issued, so the refresh is refused.
        store("not-issued", "u2");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The next screen is started either way; the clearing of the stored user is awaited after
        // it.
        startedClass();
        waitUntil(() -> SPUtils.getInstance("user").getString("token").isEmpty());
        assertEquals("", SPUtils.getInstance("user").getString("userId"));
    }

    @Test
    public void laterSplashSkipsTheWait() throws Exception {
        // The first splash of this test; the second one below must finish at once and open login
        // without the three-second wait.
        Robolectric.buildActivity(SplashActivity.class).setup();
        nextStarted();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(LoginActivity.class.getName(), startedClass());
    }
}
