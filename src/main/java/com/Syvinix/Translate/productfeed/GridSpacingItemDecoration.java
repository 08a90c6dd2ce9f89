/*
 * Computes per-item offsets for a grid. Items before headerCount get none. Each later item's
 * column sets its left and right insets, and every row after the first gets topSpacing above it.
 */
package com.Syvinix.Translate.productfeed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean includeEdge;
    private final int headerCount;
    private final int spacing;
    private final int spanCount;
    private final int topSpacing;

    // Default-argument constructor: headerCount falls back to 0 when bit 16 of the mask is set
    public GridSpacingItemDecoration(int spanCount, int spacing, int topSpacing, boolean includeEdge, int headerCount, int defaultsMask, DefaultConstructorMarker marker) {
        this(spanCount, spacing, topSpacing, includeEdge, (defaultsMask & 16) != 0 ? 0 : headerCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkParameterIsNotNull(outRect, "outRect");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(state, "state");
        // getChildAdapterPosition returns -1 for a view without an adapter position; subtracting
        // headerCount keeps it negative, so such a view gets zero offsets like a header.
        int position = parent.getChildAdapterPosition(view) - this.headerCount;
        if (position >= 0) {
            int column = position % this.spanCount;
            if (this.includeEdge) {
                // With edges, spanCount 2 and spacing 16: column 0 gets left 16, right 8, and
                // column 1 gets left 8, right 16, so the outer edges and the gap between columns
                // each total 16.
                outRect.left = this.spacing - ((column * this.spacing) / this.spanCount);
                int edgeSpacing = this.spacing;
                outRect.right = ((column + 1) * edgeSpacing) / this.spanCount;
                if (position >= this.spanCount) {
                    outRect.top = this.topSpacing;
                    return;
                }
                return;
            }
            int innerSpacing = this.spacing;
            // Without edges, same numbers: column 0 gets left 0, right 8, and column 1 gets left
            // 8, right 0, so only the inner gap is 16 and the outer edges stay flush.
            outRect.left = (column * innerSpacing) / this.spanCount;
            outRect.right = innerSpacing - (((column + 1) * innerSpacing) / this.spanCount);
            if (position >= this.spanCount) {
                outRect.top = this.topSpacing;
                return;
            }
            return;
        }
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;
        outRect.bottom = 0;
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, int topSpacing, boolean includeEdge, int headerCount) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.topSpacing = topSpacing;
        this.includeEdge = includeEdge;
        this.headerCount = headerCount;
    }
}
