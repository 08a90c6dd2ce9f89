/*
 * Builds a row of TextView tabs from a ViewPager's adapter and registers itself as the pager's
 * page listener. onPageScrolled stores the current page and scroll fraction. onDraw uses them to
 * place a one-tab-wide bar along the bottom edge, sliding between tabs as the pager moves.
 */
package com.Syvinix.Translate.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles and sharing the given
 * width. A tap on a tab shows its page; a line under the tabs follows the pager.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final Paint indicatorPaint = new Paint();
    /**
     * Three density-independent pixels, converted once in the constructor.
     */
    private final int indicatorHeight;
    /**
     * Applied to tabs created later in setViewPager as well as to existing ones.
     */
    private int textColor = 0xFF666666;
    private int position;
    private float positionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; this enables it so the indicator is painted.
        setWillNotDraw(false);
        indicatorPaint.setColor(0xFF666666);
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(final ViewPager pager, int width) {
        removeAllViews();
        // The pager must already have an adapter; with zero pages no tabs are added.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Each tab's listener captures its own page index.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColor);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            // Each tab gets width / count, rounded down: 1000 across 3 pages gives 333 each.
            addView(tab, new LayoutParams(width / count, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(this);
        position = pager.getCurrentItem();
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(position);
        if (tab == null) return;
        // Example: a tab at 360 with width 360 and offset 0.5 puts the bar at 540, halfway to the
        // next tab.
        float left = tab.getLeft() + positionOffset * tab.getWidth();
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
