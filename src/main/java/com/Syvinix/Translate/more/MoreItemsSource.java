/*
 * Exposes the More entries as an observable LiveData list.
 */
package com.Syvinix.Translate.more;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface MoreItemsSource {
    LiveData<List<MoreItem>> getItems();
}
