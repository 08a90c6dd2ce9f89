/*
 * Switches GridView measuring between its normal scrolling height and an unbounded AT_MOST height
 * that lets every row be measured and shown.
 */
package com.Syvinix.Translate.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, takes the height of all its rows, so that it can sit inside a
 * ScrollView.
 */
public class ExpandableHeightGridView extends GridView {
    /**
     * False until setExpanded is called, so the grid first measures like a plain GridView.
     */
    private boolean expanded = false;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Requests a new layout so the changed mode takes effect on the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest size a measure spec holds, so that every row is measured.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
