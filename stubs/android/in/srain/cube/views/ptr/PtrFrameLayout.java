/*
 * Stand-in for the pull-to-refresh-with-load-more library (in.srain.cube:ptr-load-more), which no
 * registry serves; written from the app's calls. Pulling the header down past its height times the
 * ratio starts onRefreshBegin (on release, or at once with setPullToRefresh(true)); pulling the
 * footer up at the end of the content starts onLoadMoreBegin. refreshComplete() closes either.
 */
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {

    public enum Mode { NONE, REFRESH, LOAD_MORE, BOTH }

    public static final byte PTR_STATUS_INIT = 1;
    /** Pulled away from rest, not yet loading. */
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private View content;
    private View header;
    private View footer;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private PtrDefaultHandler2 ptrHandler;
    private Mode mode = Mode.REFRESH;
    private float resistanceHeader = 1.7f;
    private float resistanceFooter = 1.7f;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private int durationToCloseHeader = 1000;
    private int durationToCloseFooter = 1000;
    private int durationToBackHeader = 200;
    private int durationToBackFooter = 200;
    private boolean pullToRefresh;

    private byte status = PTR_STATUS_INIT;
    private final PtrIndicator indicator = new PtrIndicator();
    /** Which side the current pull or load is on. */
    private boolean footerSide;
    private boolean dragging;
    private float downY;
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * The library reads its ptr_ layout attributes here, such as resistance, ratio, durations and
     * pull to refresh; this stub ignores attrs, so only the setters change those values.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child becomes content here. The library instead treats the first of two
        // children as the header and the second as content, and can also take them from layout
        // attributes.
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    public void setHeaderView(View view) {
        header = replace(header, view);
    }

    public void setFooterView(View view) {
        footer = replace(footer, view);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        uiHandlers.add(handler);
    }

    public void setPtrHandler(PtrDefaultHandler2 handler) {
        ptrHandler = handler;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setResistanceHeader(float resistance) {
        resistanceHeader = resistance;
    }

    public void setResistanceFooter(float resistance) {
        resistanceFooter = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    public void setDurationToCloseFooter(int duration) {
        durationToCloseFooter = duration;
    }

    public void setDurationToBackHeader(int duration) {
        durationToBackHeader = duration;
    }

    public void setDurationToBackFooter(int duration) {
        durationToBackFooter = duration;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    /** The pull, in pixels, past which a release starts loading on the side being pulled. */
    public int getOffsetToRefresh() {
        View side = pulledSide();
        return side == null ? 0 : (int) (side.getMeasuredHeight() * ratioOfHeaderHeightToRefresh);
    }

    /** Opens the header and starts a refresh, unless a pull or a load is under way. */
    public void autoRefresh() {
        if (status != PTR_STATUS_INIT || ptrHandler == null) {
            return;
        }
        footerSide = false;
        prepare();
        startLoading();
    }

    /** Ends the refresh or load under way and closes its header or footer. */
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        boolean empty = content instanceof AdapterView && (((AdapterView<?>) content).getAdapter() == null
                || ((AdapterView<?>) content).getAdapter().isEmpty());
        for (PtrUIHandler handler : activeHandlers()) {
            handler.onUIRefreshComplete(this, empty);
        }
        animateTo(0, footerSide ? durationToCloseFooter : durationToCloseHeader, this::reset);
    }

    /** The header or the footer, whichever the current pull or load is on. */
    private View pulledSide() {
        return footerSide ? footer : header;
    }

    private boolean allows(Mode side) {
        return mode == side || mode == Mode.BOTH;
    }

    /** The header's handler hears only header pulls, the footer's only footer pulls, others both. */
    private List<PtrUIHandler> activeHandlers() {
        List<PtrUIHandler> active = new ArrayList<>();
        for (PtrUIHandler handler : uiHandlers) {
            if (handler == pulledSide() || (handler != header && handler != footer)) {
                active.add(handler);
            }
        }
        return active;
    }

    private void prepare() {
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : activeHandlers()) {
            handler.onUIRefreshPrepare(this);
        }
    }

    private void startLoading() {
        status = PTR_STATUS_LOADING;
        View side = pulledSide();
        animateTo(side == null ? 0 : side.getMeasuredHeight(),
                footerSide ? durationToBackFooter : durationToBackHeader, null);
        for (PtrUIHandler handler : activeHandlers()) {
            handler.onUIRefreshBegin(this);
        }
        if (footerSide) {
            ptrHandler.onLoadMoreBegin(this);
        } else {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void reset() {
        status = PTR_STATUS_INIT;
        for (PtrUIHandler handler : activeHandlers()) {
            handler.onUIReset(this);
        }
    }

    private void animateTo(int target, int duration, final Runnable end) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(indicator.getCurrentPosY(), target).setDuration(duration);
        animator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue()));
        if (end != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }

    /** Moves header, content and footer so that the pulled side shows pos pixels. */
    private void moveTo(int pos) {
        int delta = pos - indicator.getCurrentPosY();
        indicator.setCurrentPos(pos);
        for (View child : new View[]{header, content, footer}) {
            if (child != null) {
                child.offsetTopAndBottom(footerSide ? -delta : delta);
            }
        }
        for (PtrUIHandler handler : activeHandlers()) {
            handler.onUIPositionChange(this, dragging, status, indicator);
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (content == null || ptrHandler == null || (status != PTR_STATUS_INIT && !dragging)) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (dy > slop && allows(Mode.REFRESH) && ptrHandler.checkCanDoRefresh(this, content, header)) {
                        footerSide = false;
                    } else if (dy < -slop && allows(Mode.LOAD_MORE) && ptrHandler.checkCanDoLoadMore(this, content, footer)) {
                        footerSide = true;
                    } else {
                        break;
                    }
                    dragging = true;
                    downY = event.getY();
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                float pulled = Math.max(0, footerSide ? -dy : dy);
                int pos = (int) (pulled / (footerSide ? resistanceFooter : resistanceHeader));
                if (status == PTR_STATUS_INIT && pos > 0) {
                    prepare();
                }
                moveTo(pos);
                if (pullToRefresh && status == PTR_STATUS_PREPARE && pos >= getOffsetToRefresh()) {
                    startLoading();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (status == PTR_STATUS_PREPARE && indicator.getCurrentPosY() >= getOffsetToRefresh()) {
                        startLoading();
                    } else if (status == PTR_STATUS_PREPARE) {
                        animateTo(0, footerSide ? durationToBackFooter : durationToBackHeader, this::reset);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidth, child == content
                    ? MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + (footerSide ? -indicator.getCurrentPosY() : indicator.getCurrentPosY());
        int bottom = top + (content == null ? 0 : content.getMeasuredHeight());
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), bottom);
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }
}
