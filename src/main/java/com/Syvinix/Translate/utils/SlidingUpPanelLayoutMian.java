/*
 * Measures the first child to the space above the collapsed panel and the second to the full inner
 * height, then lays the panel out at a top derived from slideOffset. ViewDragHelper, driven by the
 * touch methods and DragCallback, moves the panel between topFor(0) and topFor(1) and recomputes
 * slideOffset on every move. On release it settles at a stop, and once idle it tells the listener
 * which stop was reached. collapsePanel and computeScroll animate through the same helper.
 */
package com.Syvinix.Translate.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A layout of two children: the main content, and a panel that slides up over it. Collapsed, the
 * panel shows only its top panelHeight pixels; it can be dragged up to the anchor point (a share
 * of its travel) or all the way. The listener hears the slide and each state the panel stops in.
 */
public class SlidingUpPanelLayoutMian extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);
        void onPanelCollapsed(View panel);
        void onPanelExpanded(View panel);
        void onPanelAnchored(View panel);
    }

    private final ViewDragHelper dragHelper;
    private PanelSlideListener panelSlideListener;
    private Drawable shadowDrawable;
    private int panelHeight;
    /**
     * With the default 1 the anchor coincides with full expansion, so a release only ever settles
     * collapsed or expanded.
     */
    private float anchorPoint = 1f;
    private boolean slidingEnabled = true;
    /**
     * False by default, so a press anywhere on the panel starts a drag.
     */
    private boolean dragViewTouchEvents;
    /** 0 when collapsed, 1 when expanded. */
    private float slideOffset;

    public SlidingUpPanelLayoutMian(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    public void setAnchorPoint(float anchorPoint) {
        // A fraction of slideRange; 0.5 stops the panel halfway. No layout is requested, because
        // it only affects the next release.
        this.anchorPoint = anchorPoint;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** With true, the panel's own views get their touches; with false, every touch drags it. */
    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setPanelHeight(int height) {
        if (panelHeight == height) return;
        panelHeight = height;
        requestLayout();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        panelSlideListener = listener;
    }

    public void collapsePanel() {
        View panel = getPanel();
        // smoothSlideViewTo returns true while motion remains; the posted invalidate starts
        // computeScroll, which keeps the animation going.
        if (panel != null && dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topFor(0))) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private View getPanel() {
        // The panel is the second child; any further children are also laid out at the panel's
        // top.
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int slideRange() {
        View panel = getPanel();
        // Example: a panel measured at 800 with panelHeight 100 can travel 700 pixels; a panel
        // shorter than panelHeight gives 0.
        return panel == null ? 0 : Math.max(panel.getMeasuredHeight() - panelHeight, 0);
    }

    private int topFor(float offset) {
        // Example: height 1000, no bottom padding, panelHeight 100 and range 700 give 900 at
        // offset 0, 200 at offset 1 and 550 at offset 0.5.
        return getHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The layout always takes the full size of the specs, whatever their mode.
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // The content ends where the collapsed panel begins; the panel may be as tall as the
            // whole inner area.
            int childHeight = i == 0 ? innerHeight - panelHeight : innerHeight;
            // WRAP_CONTENT becomes AT_MOST the available height, a fixed size is kept exactly, and
            // MATCH_PARENT becomes exactly the available height.
            int heightSpec = lp.height == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(lp.height >= 0 ? lp.height : childHeight, MeasureSpec.EXACTLY);
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Using the stored slideOffset keeps a dragged panel in place across relayouts.
            int top = i == 0 ? getPaddingTop() : topFor(slideOffset);
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View panel = getPanel();
        if (shadowDrawable != null && panel != null) {
            // The shadow is drawn after the children, in the strip just above the panel's top
            // edge.
            shadowDrawable.setBounds(panel.getLeft(), panel.getTop() - shadowDrawable.getIntrinsicHeight(),
                    panel.getRight(), panel.getTop());
            shadowDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) {
            dragHelper.cancel();
            return false;
        }
        View panel = getPanel();
        if (!dragViewTouchEvents && panel != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && dragHelper.isViewUnder(panel, (int) ev.getX(), (int) ev.getY())) {
            // The down event is fed to the helper before the gesture is claimed, so the following
            // moves reach onTouchEvent and drag the panel from the press point.
            dragHelper.processTouchEvent(ev);
            return true;
        }
        // Otherwise the helper decides, leaving taps to the panel's own views.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnabled) return super.onTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return slidingEnabled && child == getPanel();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // topFor(1) is the smaller value, so the panel top stays between fully expanded and
            // collapsed.
            return Math.min(Math.max(top, topFor(1)), topFor(0));
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            int range = slideRange();
            // Example with the numbers above: top 550 gives (900 - 550) / 700 = 0.5; a zero range
            // pins the offset at 0.
            slideOffset = range == 0 ? 0 : (float) (topFor(0) - top) / range;
            if (panelSlideListener != null) panelSlideListener.onPanelSlide(changedView, slideOffset);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Settle on the nearest stop in the direction of the fling: collapsed, anchor, expanded.
            float target;
            // Negative yvel means upward. With anchor 0.5, an upward fling from 0.3 stops at 0.5
            // and one from 0.7 goes to 1.
            if (yvel < 0) {
                target = slideOffset < anchorPoint ? anchorPoint : 1;
            } else if (yvel > 0) {
                target = slideOffset > anchorPoint ? anchorPoint : 0;
            } else {
                // Without velocity the midpoints decide: with anchor 0.5, below 0.25 collapses,
                // below 0.75 anchors, and anything higher expands.
                target = slideOffset < anchorPoint / 2 ? 0
                        : slideOffset < (anchorPoint + 1) / 2 ? anchorPoint : 1;
            }
            // settleCapturedViewAt starts the animation, and the invalidate makes computeScroll
            // run to advance it.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(target));
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Only the idle state is reported, classified by the final slideOffset.
            if (state != ViewDragHelper.STATE_IDLE || panelSlideListener == null) return;
            View panel = getPanel();
            if (slideOffset <= 0) {
                panelSlideListener.onPanelCollapsed(panel);
            } else if (slideOffset >= 1) {
                panelSlideListener.onPanelExpanded(panel);
            } else {
                panelSlideListener.onPanelAnchored(panel);
            }
        }
    }
}
