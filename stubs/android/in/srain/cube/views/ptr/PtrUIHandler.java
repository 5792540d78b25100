/*
 * Stand-in for the pull-to-refresh-with-load-more library's UI callbacks (see PtrFrameLayout).
 */
package in.srain.cube.views.ptr;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public interface PtrUIHandler {

    /** Back at rest after a completed or abandoned pull. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has begun. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    /** The load has ended; empty tells that the content then shows no items. */
    void onUIRefreshComplete(PtrFrameLayout frame, boolean empty);

    /** status is one of PtrFrameLayout's PTR_STATUS_ values. */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
