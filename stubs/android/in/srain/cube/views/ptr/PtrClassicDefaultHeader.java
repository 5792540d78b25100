/*
 * Stand-in for the pull-to-refresh-with-load-more library's default header (see PtrFrameLayout):
 * one line of text telling the state of the pull.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

public class PtrClassicDefaultHeader extends FrameLayout implements PtrUIHandler {

    private final TextView title;

    /**
     * The library's header also shows a rotating arrow, a progress spinner and the last update
     * time; this stub shows only the state text.
     */
    public PtrClassicDefaultHeader(Context context) {
        super(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.GRAY);
        title.setPadding(0, PtrLocalDisplay.dp2px(10), 0, PtrLocalDisplay.dp2px(10));
        title.setText("下拉刷新");
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        title.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        title.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        title.setText("刷新中...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean empty) {
        title.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            title.setText(ptrIndicator.getCurrentPosY() >= frame.getOffsetToRefresh() ? "释放刷新" : "下拉刷新");
        }
    }
}
