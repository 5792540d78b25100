/*
 * Exercises the feed tab. CategoryFragment turns the categories into scrollable tabs over a
 * ViewPager of FeedFragment pages, and each page is a ListView backed by FeedAdapter. When the
 * category request fails, the tabs are hidden and one general page remains, which loads further
 * pages on scroll. Row taps are checked through the mini program paths they record. Further tests
 * cover a refresh racing a next-page load, view recreation after detach and attach, removal before
 * the categories arrive, and refreshList updating a reused row.
 */
package com.zenlafen.lab.oasis.tabbar.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenlafen.lab.oasis.Harness;
import com.zenlafen.lab.oasis.MainActivity;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.web.LabWebService;
import com.zenlafen.lab.oasis.web.topic.TopicFeedModel;
import com.zenlafen.lab.oasis.web.topic.TopicService;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest extends Harness {

    /**
     * Waits until the list exists and has an adapter, since both appear only after the page's
     * first load. The view passed in can be a fragment root or any ancestor of the list.
     */
    private static ListView firstPage(View category) throws InterruptedException {
        waitUntil(() -> category.findViewById(R.id.feed_list) != null
                && ((ListView) category.findViewById(R.id.feed_list)).getAdapter() != null);
        return category.findViewById(R.id.feed_list);
    }

    @Test
    public void categoriesBecomeScrollableTabsOverTopicPages() throws Exception {
        signIn("u1");
        installWeChat();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After the feed tab is tapped, the wait covers both the tab layout appearing and all six
        // category tabs being added.
        main.findViewById(R.id.tab_bar_feed).performClick();
        waitUntil(() -> main.findViewById(R.id.tab_category) != null
                && ((TabLayout) main.findViewById(R.id.tab_category)).getTabCount() == 6);
        TabLayout tabs = main.findViewById(R.id.tab_category);
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());
        assertEquals("服饰", tabs.getTabAt(0).getText());

        ListView topics = firstPage((View) tabs.getParent());
        FeedAdapter adapter = (FeedAdapter) topics.getAdapter();
        // The first category's page holds three topics.
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(0, null, topics);
        assertEquals("春日穿搭", ((TextView) row.findViewById(R.id.topic_name)).getText().toString());
        assertEquals("¥27.4", ((TextView) row.findViewById(R.id.item1_price)).getText().toString());
        // item4 is visible, so this first topic shows at least four goods cells.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item4).getVisibility());
        // The clicks record paths in order: the goods cell gives GOODS_DETAIL with its goods id,
        // while item4 and the topic header both give TOPIC with the topic id.
        row.findViewById(R.id.item1).performClick();
        row.findViewById(R.id.item4).performClick();
        row.findViewById(R.id.topic_info).performClick();
        assertEquals("/pages/home/index?fromPath=GOODS_DETAIL&fromParams={\"id\":\"g1\"}", miniProgramPaths.get(0));
        assertEquals("/pages/home/index?fromPath=TOPIC&fromParams={\"id\":\"t1\"}", miniProgramPaths.get(1));
        assertEquals("/pages/home/index?fromPath=TOPIC&fromParams={\"id\":\"t1\"}", miniProgramPaths.get(2));

        ViewPager pages = main.findViewById(R.id.view_feed);
        pages.setCurrentItem(5);
        // getCurrentFragment returns the page just selected, and its parent must be the
        // CategoryFragment, so the pages are child fragments.
        FeedFragment last = ((CategoryPagerAdapter) pages.getAdapter()).getCurrentFragment();
        assertTrue(last.getParentFragment() instanceof CategoryFragment);
        // The selected page's view may not exist yet, so the test waits for it before looking up
        // its list.
        waitUntil(() -> last.getView() != null);
        ListView empty = firstPage(last.getView());
        // The first row of the last category shows the empty state and hides the goods cells.
        View emptyRow = empty.getAdapter().getView(0, null, empty);
        assertEquals(View.VISIBLE, emptyRow.findViewById(R.id.item_empty).getVisibility());
        assertEquals(View.GONE, emptyRow.findViewById(R.id.item1).getVisibility());
    }

    @Test
    public void failedCategoriesFallBackToOneGeneralFeedPage() throws Exception {
        server();
        store("not-issued", "u1");
        View category = hosted(new CategoryFragment());
        ListView topics = firstPage(category);
        // With categories failed, the tabs are gone and the pager has a single page, which shows
        // ten topics.
        assertEquals(View.GONE, category.findViewById(R.id.tab_category).getVisibility());
        assertEquals(1, ((ViewPager) category.findViewById(R.id.view_feed)).getAdapter().getCount());
        assertEquals(10, topics.getAdapter().getCount());

        // Selecting row 9, the last of ten, triggers the next page, which brings the count to
        // twelve.
        topics.setSelection(9);
        waitUntil(() -> topics.getAdapter().getCount() == 12);
    }

    @Test
    public void refreshWhileTheNextPageLoadsStartsOverAndARecreatedViewShowsItsPage() throws Exception {
        signIn("u1");
        CategoryFragment fragment = new CategoryFragment();
        ListView topics = firstPage(hosted(fragment));
        idle(1500);
        ListAdapter first = topics.getAdapter();
        // The scroll reports first 1, visible 2 and total 3, so the last item is on screen and a
        // next-page load starts; the refresh below is requested while that load is pending.
        shadowOf(topics).getOnScrollListener().onScroll(topics, 1, 2, 3);
        ((PtrFrameLayout) fragment.getView().findViewById(R.id.ptr_frame)).autoRefresh();
        waitUntil(() -> topics.getAdapter() != first);
        // After the refresh the list has three topics again, not three plus a next page, so the
        // pending next-page result is not appended to the new list.
        assertEquals(3, topics.getAdapter().getCount());

        // Detaching and reattaching recreates the fragment's view, and firstPage then passes only
        // if the new view gets a list with an adapter.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        firstPage(fragment.getView());
    }

    @Test
    public void leavingBeforeTheCategoriesArriveDropsThem() throws Exception {
        signIn("u1");
        CategoryFragment fragment = new CategoryFragment();
        hosted(fragment);
        // The fragment is removed while its category request may still be outstanding.
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The blocking call gives the category response time to come back. The sleep and idle then
        // let any delivery to the removed fragment run, and the test passes only if nothing
        // throws.
        LabWebService.create(TopicService.class).getCategory().blockingFirst();
        Thread.sleep(200);
        idle(100);
    }

    @Test
    public void refreshListRedrawsATopicReplacedUnderTheSameId() {
        // A bare activity supplies a context and a parent list, so FeedAdapter is tested without
        // any fragment.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListView parent = new ListView(screen);
        Gson gson = new Gson();
        FeedAdapter adapter = new FeedAdapter(Collections.singletonList(
                gson.fromJson("{id: 't1', name: '旧', items: []}", TopicFeedModel.class)), screen);
        View row = adapter.getView(0, null, parent);
        // The replacement keeps id t1 but has a new name. Reusing the old row as convertView must
        // still show the new name, so a row cannot be reused on the id alone.
        adapter.refreshList(Collections.singletonList(
                gson.fromJson("{id: 't1', name: '新', items: []}", TopicFeedModel.class)));
        assertEquals("新", ((TextView) adapter.getView(0, row, parent).findViewById(R.id.topic_name)).getText().toString());
    }
}
