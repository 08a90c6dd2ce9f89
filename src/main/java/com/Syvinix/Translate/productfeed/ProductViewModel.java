/*
 * Contract the fragment observes: feed state and selected product, plus retry and selection
 * actions.
 */
package com.Syvinix.Translate.productfeed;

import androidx.lifecycle.LiveData;

public interface ProductViewModel {
    LiveData<Product> getSelectedProduct();

    LiveData<ProductFeedState> getState();

    void retry();

    void selectProduct(Product product);
}
