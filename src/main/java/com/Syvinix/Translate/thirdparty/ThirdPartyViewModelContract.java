/*
 * Lets the fragment read the item list, select a URL and observe selected URLs.
 */
package com.Syvinix.Translate.thirdparty;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ThirdPartyViewModelContract {

    void selectUrl(String url);

    LiveData<List<ThirdPartyItem>> getItems();

    LiveData<String> getUrlEvents();

}
