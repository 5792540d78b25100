/*
 * Tests TopicActivity, which is opened with an "id" extra. It shows a topic header above a
 * HeaderGridView of goods, loads more goods when pulled up, shows server refusals as a toast, and
 * sends a user without a token to login. Grid positions count the header as HEADER_CELLS cells, so
 * the goods start at index HEADER_CELLS.
 */
package com.zenlafen.lab.oasis.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlafen.lab.oasis.Harness;
import com.zenlafen.lab.oasis.R;
import com.zenlafen.lab.oasis.activity.HeaderGridView;
import com.zenlafen.lab.oasis.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest extends Harness {
    /** The header takes the first row of two cells. */
    private static final int HEADER_CELLS = 2;

    /**
     * Builds the activity through setup with the given id; passing null puts a null "id" extra.
     */
    private static TopicActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        intent.putExtra("id", id);
        return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void headerOverGoodsGridPagedByLastItemId() throws Exception {
        signIn("u1");
        TopicActivity topic = open("t1");
        HeaderGridView grid = topic.findViewById(R.id.item_grid);
        // Waits for both the grid adapter and the header's item count, so the header and the first
        // page are both in place before any reads.
        waitUntil(() -> grid.getAdapter() != null && "12件闲置".equals(text(topic.getWindow().getDecorView(), R.id.topic_item_count)));
        assertEquals("春日穿搭", text(topic.getWindow().getDecorView(), R.id.topic_name));
        assertEquals("春日穿搭的闲置好物", text(topic.getWindow().getDecorView(), R.id.topic_description));
        // The first page holds ten goods plus the two header cells, while the header already
        // reports twelve goods in total.
        assertEquals(HEADER_CELLS + 10, grid.getAdapter().getCount());

        View first = grid.getAdapter().getView(HEADER_CELLS, null, grid);
        assertEquals("连衣裙", text(first, R.id.item_name));
        assertEquals("¥27.4  ¥54.8", text(first, R.id.item_price));
        assertEquals(View.GONE, first.findViewById(R.id.item_sold_out).getVisibility());
        View second = grid.getAdapter().getView(HEADER_CELLS + 1, null, grid);
        // The first goods is not sold and the second is, so the badge follows each goods.
        assertEquals(View.VISIBLE, second.findViewById(R.id.item_sold_out).getVisibility());

        View frame = topic.findViewById(R.id.ptr_frame);
        // Pulling up brings the grid to twelve goods. Further pulls bring no more goods, and the
        // footer shows the end text while the count stays the same.
        pullUpUntil(frame, grid, () -> grid.getAdapter().getCount() == HEADER_CELLS + 12);
        pullUpUntil(frame, grid, () -> "已经到底了".equals(text(frame, R.id.loading_text)));
        assertEquals(HEADER_CELLS + 12, grid.getAdapter().getCount());
    }

    @Test
    public void refusedGoodsPageIsReportedAsAnError() throws Exception {
        signIn("u1");
        // The server refuses t404, and its message appears in the toast after the fixed error
        // prefix.
        open("t404");
        waitUntil(() -> "Got error 没有这个专题".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutTokenOpensLoginAndWithoutIdLoadsNothing() throws Exception {
        server();
        // Without a sign-in there is no token, so LoginActivity starts. With a null id, the grid
        // still has no adapter after a second of idling.
        TopicActivity topic = open(null);
        assertEquals(LoginActivity.class.getName(), startedClass());
        idle(1000);
        assertNull(((HeaderGridView) topic.findViewById(R.id.item_grid)).getAdapter());
    }
}
