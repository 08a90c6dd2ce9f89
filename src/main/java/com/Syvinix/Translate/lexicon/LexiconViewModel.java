/*
 * Holds the lexicon items as LiveData, set once in the constructor to every LexiconItem constant
 * in declaration order.
 */
package com.Syvinix.Translate.lexicon;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

public final class LexiconViewModel extends ViewModel implements LexiconItemsSource {

    private final MutableLiveData<List<LexiconItem>> items;

    public LexiconViewModel() {
        this.items = (MutableLiveData) (new MutableLiveData<List<? extends LexiconItem>>());
        // setValue must run on the main thread, so this ViewModel has to be created there.
        this.items.setValue(kotlin.collections.ArraysKt.asList(LexiconItem.values()));
    }

    @Override
    public LiveData<List<LexiconItem>> getItems() {
        return this.items;
    }
}
