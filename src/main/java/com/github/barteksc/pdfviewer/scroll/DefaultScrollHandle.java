/*
 * Keeps a small page-number tab on the PDFView's edge in step with the document scroll, in both
 * directions. setScroll turns the view's scroll fraction into a pixel position, and a drag on the
 * handle turns its own position back into a fraction for setPositionOffset. Both routes pass
 * through setPosition, which clamps the position, moves the view along the swipe axis and
 * recomputes handleOffset, the state tying the two directions together. A Handler delays hiding
 * after each gesture. setupLayout must run before anything that touches pdfView.
 */
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.R.drawable;
import com.github.barteksc.pdfviewer.util.Util;

/**
 * The handle adds itself to the PDFView in setupLayout. It shows while scrolling or dragging and
 * hides one second after release.
 */
public class DefaultScrollHandle extends RelativeLayout implements ScrollHandle {

    /**
     * Kept for dp conversions and for loading the background drawables.
     */
    protected Context context;

    /**
     * Subtracted in setPosition and recomputed by updatePosition after every move.
     */
    private float handleOffset = 0f;

    /**
     * Shows the page number, centred inside the handle by setupLayout.
     */
    protected TextView pageNumberText;

    private PDFView pdfView;
    /**
     * Distance from the handle's edge to the finger at the press, so a drag keeps the handle under
     * the same point of the finger instead of jumping.
     */
    private float touchOffset;
    /**
     * Built on the constructing thread's looper; hideRunnable and its cancellations go through it.
     */
    private Handler handler = new Handler();
    /**
     * When true, the handle sits on the left or top edge instead of the right or bottom.
     */
    private boolean reverse;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public DefaultScrollHandle(Context context) {
        // Not reversed: the right edge for vertical swiping, the bottom edge otherwise.
        this(context, false);
    }

    /**
     * The handle starts invisible. pdfView stays null until setupLayout, so positioning and touch
     * methods need that call first.
     */
    public DefaultScrollHandle(Context context, boolean reverse) {
        super(context);
        this.context = context;
        this.reverse = reverse;
        pageNumberText = new TextView(context);

        setVisibility(INVISIBLE);
        setTextColor(Color.BLACK);
        setTextSize(16);

    }

    /**
     * Reads the handle's coordinate and the two extents along the swipe axis.
     */
    private void updatePosition() {
        float pos;
        float viewSize;
        int pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pos = getY();
            viewSize = getHeight();
            pdfViewSize = pdfView.getHeight();
        } else {
            pos = getX();
            viewSize = getWidth();
            pdfViewSize = pdfView.getWidth();
        }
        // Example: pos 460, previous offset 0, pdfView extent 1000, handle extent 40 gives 18.4.
        // setPosition subtracts this offset again.
        handleOffset = ((pos + handleOffset) / pdfViewSize) * viewSize;
    }

    private boolean isPdfReady() {
        // Also false when the whole document fits the view, since there is nothing to scroll.
        return pdfView != null && pdfView.getPageCount() > 0 && !pdfView.documentFitsView();
    }

    private void setPosition(float pos) {
        // NaN or infinite values are dropped so setX/setY never receive them.
        if (Float.isInfinite(pos) || Float.isNaN(pos)) {
            return;
        }
        float pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pdfViewSize = pdfView.getHeight();
        } else {
            pdfViewSize = pdfView.getWidth();
        }

        pos = pos - handleOffset;

        // Example: with extent 1000 and 40dp equal to 40 pixels, positions are kept within 0 to
        // 960; 40dp is the handle's size along the swipe axis.
        if (pos < 0) {
            pos = 0;
        } else if (pos > pdfViewSize - Util.getDP(context, 40)) {
            pos = pdfViewSize - Util.getDP(context, 40);
        }
        if (pdfView.isSwipeVertical()) {
            setY(pos);
        } else {
            setX(pos);
        }

        // Moving first and then updating keeps handleOffset in step with the position just set.
        updatePosition();
        invalidate();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void hideDelayed() {
        // setScroll and ACTION_DOWN cancel this pending hide, so the handle stays visible while in
        // use.
        handler.postDelayed(hideRunnable, 1000);
    }

    @Override
    public void destroyLayout() {
        // Needs setupLayout to have run, since pdfView is null before it.
        pdfView.removeView(this);
    }

    @Override
    public void setPageNum(int pageNum) {
        // The number is shown exactly as passed, with no offset added.
        String text = String.valueOf(pageNum);
        // Redundant setText calls are skipped when the page number has not changed.
        if (!pageNumberText.getText().equals(text)) {
            pageNumberText.setText(text);
        }
    }

    @Override
    public boolean shown() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setScroll(float position) {
        // A visible handle only has its pending hide cancelled; a hidden one is shown.
        if (!shown()) {
            show();
        } else {
            handler.removeCallbacks(hideRunnable);
        }
        float pdfViewSize;
        if (pdfView.isSwipeVertical()) {
            pdfViewSize = pdfView.getHeight();
        } else {
            pdfViewSize = pdfView.getWidth();
        }
        // The position is scaled by the view's extent; 0.25 on 800 gives 200.
        setPosition(pdfViewSize * position);
    }

    public void setTextColor(int color) {
        pageNumberText.setTextColor(color);
    }

    public void setTextSize(int size) {
        // Sizes in dip, so the text scales with density like the handle itself.
        pageNumberText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        // The long side, 65dp, lies across the swipe axis and the short side, 40dp, lies along it.
        int align, width, height;
        Drawable background;
        if (pdfView.isSwipeVertical()) {
            width = 65;
            height = 40;
            if (reverse) {
                align = RelativeLayout.ALIGN_PARENT_LEFT;
                background = ContextCompat.getDrawable(context, drawable.default_scroll_handle_left);
            } else {
                align = RelativeLayout.ALIGN_PARENT_RIGHT;
                background = ContextCompat.getDrawable(context, drawable.default_scroll_handle_right);
            }
        } else {
            width = 40;
            height = 65;
            if (reverse) {
                align = RelativeLayout.ALIGN_PARENT_TOP;
                background = ContextCompat.getDrawable(context, drawable.default_scroll_handle_top);
            } else {
                align = RelativeLayout.ALIGN_PARENT_BOTTOM;
                background = ContextCompat.getDrawable(context, drawable.default_scroll_handle_bottom);
            }
        }
        // setBackground needs API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(background);
        } else {
            setBackgroundDrawable(background);
        }

        // Both sizes are converted from dp through Util.getDP.
        LayoutParams lp = new LayoutParams(Util.getDP(context, width), Util.getDP(context, height));
        lp.setMargins(0, 0, 0, 0);

        LayoutParams tvlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE for this boolean rule.
        tvlp.addRule(CENTER_IN_PARENT, -1);
        addView(pageNumberText, tvlp);

        // Attaches the handle to the chosen edge of the PDFView.
        lp.addRule(align);
        pdfView.addView(this, lp);

        // Stored last, so pdfView is null during the addView calls above.
        this.pdfView = pdfView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Until a document with pages is loaded, touches get the default handling.
        if (!isPdfReady()) {
            return super.onTouchEvent(event);
        }

        // Only the presses, moves and releases listed below are handled, and each returns true to
        // keep receiving the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                // Stopping any fling first keeps the document from moving on its own under the
                // finger.
                pdfView.stopFling();
                // The pending hide is cancelled while the finger is down.
                handler.removeCallbacks(hideRunnable);
                if (pdfView.isSwipeVertical()) {
                    touchOffset = event.getRawY() - getY();
                } else {
                    touchOffset = event.getRawX() - getX();
                }

            // DOWN falls through here, so the press itself moves the handle and scrolls the
            // document.
            case MotionEvent.ACTION_MOVE:
                if (pdfView.isSwipeVertical()) {
                    // setPosition subtracts handleOffset again, so the handle lands at raw -
                    // touchOffset. Then handleOffset / height equals (pos + previous offset) /
                    // pdfView extent, which is the fraction passed to setPositionOffset.
                    setPosition(event.getRawY() - touchOffset + handleOffset);
                    pdfView.setPositionOffset(handleOffset / (float) getHeight(), false);
                } else {
                    setPosition(event.getRawX() - touchOffset + handleOffset);
                    pdfView.setPositionOffset(handleOffset / (float) getWidth(), false);
                }
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Hiding is scheduled one second after release or cancel.
                hideDelayed();
                return true;
        }

        // Other actions get the default handling.
        return super.onTouchEvent(event);
    }
}
