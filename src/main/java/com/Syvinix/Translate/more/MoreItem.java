/*
 * Defines the fixed More entries, each pairing a drawable with a string resource. MoreViewModel
 * builds its list from values(), so the declaration order here is the row order on screen.
 */
package com.Syvinix.Translate.more;

import com.Syvinix.Translate.R;

public enum MoreItem {
    OutletSearch(R.drawable.ic_storefinder, R.string.storefinder_storeDetail_topbar),
    ProductFeed(R.drawable.ic_offer, R.string.Nautic_offers),
    Imprint(R.drawable.ic_imprint, R.string.Nautic_Impressum),
    Feedback(R.drawable.ic_feedback, R.string.Nautic_Feedback);

    private final int iconResId;
    private final int titleResId;

    MoreItem(int iconResId, int titleResId) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public final int getIconResId() {
        return iconResId;
    }

    public final int getTitleResId() {
        return titleResId;
    }
}
