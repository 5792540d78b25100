/*
 * Robolectric tests of the shared views. The first drives a load-more pull through its states with
 * synthetic touches and checks the footer's text at each one. The second checks that the resizable
 * image takes its drawable's ratio and that the square layout takes its width as its height. The
 * last runs the round transformation on a solid bitmap with native graphics and checks which
 * pixels stay opaque.
 */
package com.zenlafen.lab.oasis.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.zenlafen.lab.oasis.Harness;
import com.zenlafen.lab.oasis.R;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest extends Harness {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each event is built with down time equal to event time, at x = 10 and the given y.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void loadingMoreFooterTellsEachStateOfThePull() {
        // The feed layout's root is inflated as the pull frame, with the footer attached as a UI
        // handler. The handler below starts nothing, so the load stays pending until
        // refreshComplete is called.
        PtrFrameLayout frame = (PtrFrameLayout) LayoutInflater.from(context).inflate(R.layout.fragment_feed, null);
        LoadingMoreFooter footer = new LoadingMoreFooter(context);
        frame.setFooterView(footer);
        frame.addPtrUIHandler(footer);
        frame.setMode(PtrFrameLayout.Mode.LOAD_MORE);
        frame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }
        });
        // The frame is measured and laid out at 320 by 470, so the footer has a height to use as
        // the unit of the pull.
        frame.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 320, 470);
        TextView text = footer.findViewById(R.id.loading_text);
        int offset = footer.getMeasuredHeight();

        touch(frame, MotionEvent.ACTION_DOWN, 400);
        touch(frame, MotionEvent.ACTION_MOVE, 380);
        // Pulled up by one footer height: far enough to show the pull prompt but not past the
        // release point.
        touch(frame, MotionEvent.ACTION_MOVE, 380 - offset);
        assertEquals("加载更多", text.getText().toString());
        // Pulled up by three footer heights: past the release point.
        touch(frame, MotionEvent.ACTION_MOVE, 380 - 3 * offset);
        assertEquals("释放加载", text.getText().toString());
        touch(frame, MotionEvent.ACTION_UP, 380 - 3 * offset);
        assertEquals("加载中", text.getText().toString());
        frame.refreshComplete();
        assertEquals("加载完成", text.getText().toString());
        // Marking the fetch as ended makes the next completion show the end-of-list text instead
        // of the loaded text.
        footer.setFetchEnd(true);
        footer.onUIRefreshComplete(frame, false);
        assertEquals("已经到底了", text.getText().toString());
    }

    @Test
    public void resizableImageTakesTheDrawableRatioAndSquareLayoutItsWidth() {
        ShapeDrawable banner = new ShapeDrawable();
        banner.setIntrinsicWidth(375);
        banner.setIntrinsicHeight(134);
        ResizableImageView image = new ResizableImageView(context);
        image.setImageDrawable(banner);
        image.measure(View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The width is fixed at 750, and the height follows the drawable's ratio: 750 × 134 / 375
        // = 268.
        assertEquals(268, image.getMeasuredHeight());

        SquareRelativeLayout square = new SquareRelativeLayout(context);
        square.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        // The 50-pixel height spec is ignored; the layout is as tall as its 200-pixel width.
        assertEquals(200, square.getMeasuredHeight());
    }

    /**
     * Native graphics mode makes the transformation draw real pixels, so transparency can be read
     * back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundTransformCutsTheCorners() {
        Bitmap cover = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        Bitmap rounded = new GlideRoundTransform(context, 6).transform(new BitmapPoolAdapter(), cover, 60, 60);
        // The corner pixel is cut away, while the centre and the middle of the top edge, away from
        // both corners, stay red.
        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
        assertEquals(Color.RED, rounded.getPixel(30, 30));
        assertEquals(Color.RED, rounded.getPixel(30, 0));
    }
}
