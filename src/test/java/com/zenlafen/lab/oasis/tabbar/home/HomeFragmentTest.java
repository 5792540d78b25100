/*
 * Tests the home tab of MainActivity: a pull-to-refresh ListView whose adapter wraps a HomeAdapter
 * behind a header, with one row per user and up to six goods cells. openHome signs in, marks
 * WeChat installed and waits for the first page before each test. Rows are read straight from the
 * HomeAdapter, and taps are checked through the mini program paths they record. The paging tests
 * pull up until the data runs out and pull down to start over.
 */
package com.zenlafen.lab.oasis.tabbar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlafen.lab.oasis.Harness;
import com.zenlafen.lab.oasis.MainActivity;
import com.zenlafen.lab.oasis.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends Harness {
    /**
     * Both fields are set in openHome before each test and read by the helpers below.
     */
    private MainActivity main;
    private ListView list;

    @Before
    public void openHome() throws Exception {
        signIn("u1");
        installWeChat();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.feed_list);
        waitUntil(() -> list.getAdapter() != null);
    }

    private HomeAdapter users() {
        // The list's adapter is a HeaderViewListAdapter because of the header. Unwrapping it gives
        // positions that ignore the header, so row(0) is the first user.
        return (HomeAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private View row(int position) {
        // Passing null as convertView inflates a new row on each call, so nothing carries over
        // between rows.
        return users().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowShowsUserGoodsAndSeeMoreOnSixthSlot() {
        // The first page holds ten users.
        assertEquals(10, users().getCount());
        View row = row(0);
        assertEquals("小鹿", text(row, R.id.nickname));
        assertEquals("上海 | 闲置转让，诚信交易", text(row, R.id.description));
        assertEquals("已售出2件", text(row, R.id.sold_out_count));
        assertEquals("连衣裙", text(row, R.id.item1_name));
        CharSequence price = ((TextView) row.findViewById(R.id.item1_price)).getText();
        // The price text is the current price, two spaces, then the original price. The
        // strike-through span must start exactly at the original price, so only that part is
        // struck.
        assertEquals("¥27.4  ¥54.8", price.toString());
        StrikethroughSpan strike = ((Spanned) price).getSpans(0, price.length(), StrikethroughSpan.class)[0];
        assertEquals(price.toString().indexOf("¥54.8"), ((Spanned) price).getSpanStart(strike));
        // Sold-out badges are per goods: in row 0 the second goods is sold and the first is not.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item2_sold_out).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item1_sold_out).getVisibility());
        // Row 0 has more goods than cells, so the sixth cell becomes a see-more link with the
        // total count, and the sixth goods name is hidden.
        assertEquals("共8件闲置", text(row, R.id.see_more));
        assertEquals(View.GONE, row.findViewById(R.id.item6_name).getVisibility());
    }

    @Test
    public void sixGoodsShowSixthWithItsOwnBadgeAndNoGoodsShowEmptyState() {
        View six = row(1);
        // Row 1 shows a real sixth goods with its own badge, and no see-more link.
        assertEquals(View.GONE, six.findViewById(R.id.see_more).getVisibility());
        assertEquals(View.VISIBLE, six.findViewById(R.id.item3_sold_out).getVisibility());
        assertEquals(View.GONE, six.findViewById(R.id.item6_sold_out).getVisibility());
        assertEquals("咖啡机", text(six, R.id.item6_name));

        View none = row(2);
        // Row 2 has no goods: the empty state replaces the goods wrapper, and the sold count is
        // hidden.
        assertEquals(View.VISIBLE, none.findViewById(R.id.item_empty).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.item_wrapper).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.sold_out_count).getVisibility());
        // Rows 2 and 5 each show a single part in the description, without the separator seen in
        // row 0.
        assertEquals("浙江", text(none, R.id.description));
        assertEquals("只换不卖", text(row(5), R.id.description));

        View two = row(3);
        // item3 is hidden in row 3, so cells past that user's goods are gone.
        assertEquals(View.GONE, two.findViewById(R.id.item3).getVisibility());
    }

    @Test
    public void tapsOpenMiniProgramPages() {
        View row = row(0);
        // The clicks record, in order: goods detail for a goods cell, the user's page for both the
        // user info and row 0's see-more cell, goods detail for row 1's sixth goods, and the
        // banner path.
        row.findViewById(R.id.item1).performClick();
        row.findViewById(R.id.user_info).performClick();
        row.findViewById(R.id.item6).performClick();
        View six = row(1);
        six.findViewById(R.id.item6).performClick();
        main.findViewById(R.id.home_banner).performClick();
        assertEquals("/pages/home/index?fromPath=GOODS_DETAIL&fromParams={\"id\":\"g1\"}", miniProgramPaths.get(0));
        assertEquals("/pages/home/index?fromPath=OTHER&fromParams={\"id\":\"u1\"}", miniProgramPaths.get(1));
        assertEquals("/pages/home/index?fromPath=OTHER&fromParams={\"id\":\"u1\"}", miniProgramPaths.get(2));
        assertEquals("/pages/home/index?fromPath=GOODS_DETAIL&fromParams={\"id\":\"g14\"}", miniProgramPaths.get(3));
        assertEquals("/pages/home/index?fromPath=BANNER", miniProgramPaths.get(4));
    }

    @Test
    public void pullUpLoadsNextPagesUntilEmptyAndPullDownStartsOver() throws Exception {
        View frame = main.findViewById(R.id.ptr_frame);
        TextView footer = main.findViewById(R.id.loading_text);
        // Pull-ups repeat until the next page adds two users, then until the footer shows the end
        // text. The count staying at 12 shows that the last, empty page adds nothing.
        pullUpUntil(frame, list, () -> users().getCount() == 12);
        pullUpUntil(frame, list, () -> "已经到底了".equals(footer.getText().toString()));
        assertEquals(12, users().getCount());

        HomeAdapter before = users();
        // Each attempt scrolls to the top and lets the list settle. It drags the frame down only
        // when the list cannot scroll further up, and repeats until the adapter is replaced. The
        // new adapter holds just the first page of ten.
        waitUntil(() -> {
            list.setSelection(0);
            idle(1500);
            if (!list.canScrollVertically(-1)) {
                drag(frame, 600, true);
            }
            idle(100);
            return users() != before;
        });
        assertEquals(10, users().getCount());
    }

    @Test
    public void refreshWhileTheNextPageLoadsStartsOver() throws Exception {
        idle(1500);
        HomeAdapter first = users();
        // The scroll reports first 8, visible 3 and total 11, so the last item is on screen and a
        // next-page load starts. The refresh follows before that load ends, and the new adapter
        // still has ten users.
        shadowOf(list).getOnScrollListener().onScroll(list, 8, 3, 11);
        ((PtrFrameLayout) main.findViewById(R.id.ptr_frame)).autoRefresh();
        waitUntil(() -> users() != first);
        assertEquals(10, users().getCount());
    }
}
