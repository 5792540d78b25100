/*
 * Main screen with a bottom bar of five tab views. The home, feed and profile tabs share the
 * ly_content container: each click hides every existing fragment and then adds or shows the chosen
 * one, all in one transaction. The publish and message tabs launch mini program pages instead and
 * leave the fragments as they are. currentFragment holds the selected tab's view id and is shared
 * by clearSelected and the click handler. Tapping the already current home or feed tab calls that
 * fragment's scrollHandler instead of switching.
 */
package com.zenlafen.lab.oasis;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlafen.lab.oasis.common.UserInfo;
import com.zenlafen.lab.oasis.login.LoginActivity;
import com.zenlafen.lab.oasis.tabbar.feed.CategoryFragment;
import com.zenlafen.lab.oasis.tabbar.home.HomeFragment;
import com.zenlafen.lab.oasis.tabbar.profile.ProfileFragment;
import com.zenlafen.lab.oasis.wxapi.LaunchMiniProgram;

public class MainActivity extends AppCompatActivity {

    private FrameLayout ly_content;
    private TextView tab_bar_home;
    private TextView tab_bar_feed;
    private TextView tab_bar_publish;
    private TextView tab_bar_message;
    private TextView tab_bar_profile;

    /**
     * 0 is never a resource id, so the first home click in onCreate passes the repeat check in
     * clearSelected.
     */
    private int currentFragment = 0;
    private FragmentManager fManager;

    private CategoryFragment fg_feed;
    private HomeFragment fg_home;
    private ProfileFragment fg_profile;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fManager = getSupportFragmentManager();
        // A recreated screen gets its fragments back from the manager: they are taken up here, so
        // that the tabs hide and show them instead of adding new ones.
        fg_home = (HomeFragment) fManager.findFragmentByTag("home");
        fg_feed = (CategoryFragment) fManager.findFragmentByTag("feed");
        fg_profile = (ProfileFragment) fManager.findFragmentByTag("profile");
        bindViews();
        // Runs switchView for home: the first start adds HomeFragment, and a recreated screen
        // shows the found one. Since currentFragment starts at 0 again, home is selected even if
        // another tab was open before.
        tab_bar_home.performClick();

        // 是否登录
        if (new UserInfo().getToken().isEmpty()) {
            // The login screen opens on top of this one, while this screen stays underneath with
            // home selected.
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        }
    }


    /**
     * Returns false and changes nothing when selected is already current. Otherwise it records
     * selected, queues a hide for each existing fragment on ft, and resets all five tabs to
     * unselected normal weight. The caller adds the new fragment and commits. Example: with home
     * current, a feed tap returns true and hides home, while a second home tap returns false.
     */
    private boolean clearSelected(FragmentTransaction ft, int selected) {
        //防重复切换
        if (selected != currentFragment) {
            currentFragment = selected;
            if (fg_home != null) {
                ft.hide(fg_home);
            }
            if (fg_feed != null) {
                ft.hide(fg_feed);
            }
            if (fg_profile != null) {
                ft.hide(fg_profile);
            }
            tab_bar_home.setSelected(false);
            tab_bar_home.setTypeface(Typeface.DEFAULT);
            tab_bar_feed.setSelected(false);
            tab_bar_feed.setTypeface(Typeface.DEFAULT);
            tab_bar_publish.setSelected(false);
            tab_bar_publish.setTypeface(Typeface.DEFAULT);
            tab_bar_message.setSelected(false);
            tab_bar_message.setTypeface(Typeface.DEFAULT);
            tab_bar_profile.setSelected(false);
            tab_bar_profile.setTypeface(Typeface.DEFAULT);
            return true;
        }
        return false;
    }

    /**
     * Must run before performClick, because the tab fields are null and have no listeners until
     * here.
     */
    private void bindViews() {
        tab_bar_home = findViewById(R.id.tab_bar_home);
        tab_bar_feed = findViewById(R.id.tab_bar_feed);
        tab_bar_publish = findViewById(R.id.tab_bar_publish);
        tab_bar_message = findViewById(R.id.tab_bar_message);
        tab_bar_profile = findViewById(R.id.tab_bar_profile);
        ly_content = findViewById(R.id.ly_content);
        tab_bar_home.setOnClickListener(new switchView());
        tab_bar_feed.setOnClickListener(new switchView());
        tab_bar_publish.setOnClickListener(new switchView());
        tab_bar_message.setOnClickListener(new switchView());
        tab_bar_profile.setOnClickListener(new switchView());
    }

    /**
     * Inner class, so each of its instances reaches the activity's fManager, fragments and tab
     * views.
     */
    class switchView implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The hides from clearSelected and the add or show below are committed together at the
            // end.
            FragmentTransaction ft = fManager.beginTransaction();
            switch (v.getId()) {
                case R.id.tab_bar_home:
                    if (clearSelected(ft, R.id.tab_bar_home)) {
                        tab_bar_home.setSelected(true);
                        tab_bar_home.setTypeface(Typeface.DEFAULT_BOLD);
                        if (fg_home == null) {
                            fg_home = new HomeFragment();
                            // The tag lets onCreate find this fragment again after the activity is
                            // recreated.
                            ft.add(R.id.ly_content, fg_home, "home");
                        } else
                            ft.show(fg_home);
                    } else {
                        // Reached only when home is already current, which needs an earlier click
                        // that set fg_home.
                        fg_home.scrollHandler();
                    }
                    break;
                case R.id.tab_bar_feed:
                    if (clearSelected(ft, R.id.tab_bar_feed)) {
                        tab_bar_feed.setSelected(true);
                        tab_bar_feed.setTypeface(Typeface.DEFAULT_BOLD);
                        if (fg_feed == null) {
                            fg_feed = new CategoryFragment();
                            ft.add(R.id.ly_content, fg_feed, "feed");
                        } else
                            ft.show(fg_feed);
                    } else {
                        fg_feed.scrollHandler();
                    }
                    break;
                case R.id.tab_bar_publish:
                    // currentFragment is not changed here, so the shown fragment and the selected
                    // tab stay as they were.
                    String launchPath = LaunchMiniProgram.MiniProgramPathFormat("GOODS_TAKE_MULTI_PHOTO");
                    LaunchMiniProgram.Launch(launchPath, MainActivity.this);
                    break;
                case R.id.tab_bar_message:
                    LaunchMiniProgram.Launch("/pages/im/list", MainActivity.this);
                    break;
                case R.id.tab_bar_profile:
                    // The result is not checked, so a repeat tap marks the tab again and shows the
                    // fragment that is already visible, with no scroll.
                    clearSelected(ft, R.id.tab_bar_profile);
                    tab_bar_profile.setSelected(true);
                    tab_bar_profile.setTypeface(Typeface.DEFAULT_BOLD);
                    if (fg_profile == null) {
                        fg_profile = new ProfileFragment();
                        ft.add(R.id.ly_content, fg_profile, "profile");
                    } else
                        ft.show(fg_profile);
                    break;
            }
            // Commits on every tap, even for publish and message, where nothing was queued.
            ft.commit();
        }
    }

}
