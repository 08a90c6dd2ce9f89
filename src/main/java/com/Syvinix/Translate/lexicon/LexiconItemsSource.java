/*
 * Supplies the lexicon items as LiveData for a view to observe.
 */
package com.Syvinix.Translate.lexicon;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface LexiconItemsSource {

    LiveData<List<LexiconItem>> getItems();
}
