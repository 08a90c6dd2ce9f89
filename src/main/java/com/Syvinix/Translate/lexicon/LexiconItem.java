/*
 * Enumerates the lexicon menu entries, each pairing a drawable id for its icon with a string id
 * for its title.
 */
package com.Syvinix.Translate.lexicon;

import com.Syvinix.Translate.R;

public enum LexiconItem {
    /**
     * Declaration order is the order shown on screen, since the view model publishes values()
     * unchanged.
     */
    KnotBoard(R.drawable.ic_node, R.string.node_boards),  Signals(R.drawable.ic_flag, R.string.signals), Dictionary(R.drawable.ic_dictionary, R.string.dictionary), UnitConverter(R.drawable.ic_unit_converter, R.string.menu_title_unitconverter);

    private final int iconRes;
    private final int titleRes;

    LexiconItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }
}
