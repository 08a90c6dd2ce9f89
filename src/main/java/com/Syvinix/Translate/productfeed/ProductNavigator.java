/*
 * Single operation for opening a product link, implemented by ActivityProductNavigator.
 */
package com.Syvinix.Translate.productfeed;

public interface ProductNavigator {
    void openUrl(String productUrl);
}
