/*
 * Robolectric tests of the main screen's tab bar. Every test but the last first stores a signed-in
 * user with a token issued by the test server. The tests check that switching tabs hides the other
 * fragment instead of removing it, and that recreating the screen leaves exactly one home
 * fragment. They also check that tapping the home tab again swaps the feed list's adapter, and
 * that the publish and message tabs open mini-program paths recorded by the WeChat provider. The
 * last test checks that a screen started with no token opens login.
 */
package com.zenlafen.lab.oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlafen.lab.oasis.login.LoginActivity;
import com.zenlafen.lab.oasis.tabbar.feed.CategoryFragment;
import com.zenlafen.lab.oasis.tabbar.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Harness {

    /**
     * Searches all of the manager's fragments for one of the given type. Throwing when none is
     * found keeps a missing fragment from being read as hidden or shown.
     */
    private static Fragment shown(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type + " not added");
    }

    @Test
    public void tabsSwitchFragmentsByHidingThem() throws Exception {
        signIn("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView home = main.findViewById(R.id.tab_bar_home);
        TextView feed = main.findViewById(R.id.tab_bar_feed);
        assertTrue(home.isSelected());
        // The selected tab is drawn bold; the checks after the switch expect the deselected tab
        // back at the default typeface.
        assertEquals(Typeface.DEFAULT_BOLD, home.getTypeface());

        feed.performClick();
        // The hide may land on a later looper turn than the click, so the test waits for it
        // instead of reading it at once.
        waitUntil(() -> shown(main, HomeFragment.class).isHidden());
        assertFalse(shown(main, CategoryFragment.class).isHidden());
        assertTrue(feed.isSelected());
        assertEquals(Typeface.DEFAULT, home.getTypeface());

        home.performClick();
        waitUntil(() -> shown(main, CategoryFragment.class).isHidden());
        assertFalse(shown(main, HomeFragment.class).isHidden());
    }

    @Test
    public void recreatedScreenTakesUpItsRestoredFragments() throws Exception {
        signIn("u1");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreate the count must be exactly 1, so the restored home fragment is taken up
        // and no second one is added beside it.
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(HomeFragment.class::isInstance).count());
    }

    @Test
    public void repeatHomeTapRefreshesListAtTheTop() throws Exception {
        signIn("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.feed_list);
        // The list has an adapter only after the home list's first answer has arrived.
        waitUntil(() -> list.getAdapter() != null);
        ListAdapter first = list.getAdapter();
        main.findViewById(R.id.tab_bar_home).performClick();
        // A different adapter instance, not the same one refilled, is what shows that the repeat
        // tap refreshed the list.
        waitUntil(() -> list.getAdapter() != first);
        assertNotSame(first, list.getAdapter());
    }

    @Test
    public void publishAndMessageOpenMiniProgramPages() throws Exception {
        signIn("u1");
        installWeChat();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_bar_publish).performClick();
        main.findViewById(R.id.tab_bar_message).performClick();
        // The order of the list matters: the provider records paths as WeChat receives them, so
        // publish comes before message.
        assertEquals(Arrays.asList("/pages/home/index?fromPath=GOODS_TAKE_MULTI_PHOTO", "/pages/im/list"),
                miniProgramPaths);
    }

    @Test
    public void withoutTokenOpensLoginAbove() throws Exception {
        // No signIn here, and Harness clears the stored user before each test, so the screen
        // starts with no token.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), startedClass());
    }
}
