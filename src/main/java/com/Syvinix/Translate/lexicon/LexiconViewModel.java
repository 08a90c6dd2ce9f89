package com.Syvinix.Translate.lexicon;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.p;

import java.util.List;

/**
 * Holds the fixed lexicon list, filled from every enum constant.
 */
public final class LexiconViewModel extends ViewModel implements LexiconItemsSource {

    private final p<List<LexiconItem>> items;

    public LexiconViewModel() {
        // Filled once here; nothing in this class changes the list afterwards.
        this.items = (p) (new p<List<? extends LexiconItem>>());
        this.items.m(kotlin.m.b_2.e(LexiconItem.values()));
    }

    @Override
    public LiveData<List<LexiconItem>> getItems() {
        return this.items;
    }
}
