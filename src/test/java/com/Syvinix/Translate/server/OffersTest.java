package com.Syvinix.Translate.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Syvinix.Translate.productfeed.Product;
import com.Syvinix.Translate.productfeed.ProductFeedState;
import com.Syvinix.Translate.productfeed.ProductFeedSucceed;
import com.Syvinix.Translate.productfeed.ProductFeedViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    @Test
    public void loadsTheOffersFeed() throws Exception {
        TestServer.get();
        ProductFeedViewModel viewModel = new ProductFeedViewModel();
        for (int i = 0; i < 100 && viewModel.getState().getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ProductFeedState state = viewModel.getState().getValue();
        assertTrue(String.valueOf(state), state instanceof ProductFeedSucceed);
        List<Product> products = ((ProductFeedSucceed) state).getProducts();
        assertEquals(4, products.size());
        assertEquals("Rettungsweste 150N", products.get(0).getName());
        assertEquals(89.9f, products.get(0).getPrice(), 0.001f);
    }
}
