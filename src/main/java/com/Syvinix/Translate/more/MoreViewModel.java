package com.Syvinix.Translate.more;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * A view model class that provides the list of the sections on the "More" screen.
 */
public final class MoreViewModel extends ViewModel implements MoreItemsSource {

    /**
     * Holds every MoreItem. Nothing in this class replaces it after the constructor.
     */
    private final MutableLiveData<List<MoreItem>> items;

    public MoreViewModel() {
        MutableLiveData liveData = new MutableLiveData();
        liveData.setValue(kotlin.collections.ArraysKt.asList(MoreItem.values()));
        items = liveData;
    }

    @Override
    public LiveData<List<MoreItem>> getItems() {
        return items;
    }

}
