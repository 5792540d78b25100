/*
 * A footer for the cube-views PtrFrameLayout that inflates its own layout and updates one text
 * label through the PtrUIHandler callbacks as the user drags, releases and the load finishes.
 * Owners call setFetchEnd to mark that no more data remains, which changes the completion text.
 * setHeadColor tints the inflated layout's background. The reset and prepare callbacks do nothing,
 * so the label keeps its last text until the next callback changes it.
 */
package com.zenlafen.lab.oasis.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlafen.lab.oasis.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

public class LoadingMoreFooter extends FrameLayout implements PtrUIHandler {

    private View view;
    private TextView loading_text;
    private PtrTensionIndicator mPtrTensionIndicator;
    PtrFrameLayout mPtrFrameLayout;
    private boolean fetchEnd;

    public LoadingMoreFooter(Context context) {
        this(context, null);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is inflated with attachToRoot false and then added by hand, so view holds the
        // inflated root that setHeadColor later tints.
        view = LayoutInflater.from(getContext()).inflate(R.layout.loading_more_footer, this, false);
        addView(view);
        loading_text = view.findViewById(R.id.loading_text);
        fetchEnd = false;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        loading_text.setText("加载中");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean empty) {
        // fetchEnd is read only here, so it must be set before the frame completes the load for
        // "已经到底了" to show.
        if (fetchEnd) {
            loading_text.setText("已经到底了");
        } else {
            loading_text.setText("加载完成");
        }
    }

    public void setFetchEnd(boolean fetchEnd) {
        this.fetchEnd = fetchEnd;
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Compares the pull distance with the frame's refresh threshold, and acts only in PREPARE
        // status. For example, with a threshold of 120, a position of 80 shows "加载更多" and 150 with
        // the finger down shows "释放加载". At exactly 120, neither branch runs and the label is
        // unchanged.
        final int offsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        if (currentPos < offsetToRefresh) {
            if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                loading_text.setText("加载更多");
            }
        } else if (currentPos > offsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                loading_text.setText("释放加载");
            }
        }
    }

    public void setHeadColor(int color){
        view.setBackgroundColor(color);
    }
}
