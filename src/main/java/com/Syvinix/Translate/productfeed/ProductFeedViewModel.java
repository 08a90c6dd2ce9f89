/*
 * Loads the full product list as soon as the view model is created and publishes the outcome as a
 * ProductFeedState, while also holding whichever product the user selected. loadProducts enqueues
 * an asynchronous request through the shared service. Its callback turns a successful response
 * with a body into ProductFeedSucceed. A non-2xx response, an empty body or a transport failure
 * becomes ErrorState.INSTANCE instead. retry repeats that request. The two LiveData holders are
 * the only state, and the ProductViewModel methods expose them directly as mutable objects.
 */
package com.Syvinix.Translate.productfeed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProductFeedViewModel extends ViewModel implements ProductViewModel {
    private MutableLiveData<Product> productLiveData;
    private MutableLiveData<ProductFeedState> feedStateLiveData;

    public ProductFeedViewModel() {

        this.productLiveData = new MutableLiveData();
        this.feedStateLiveData = new MutableLiveData();
        // Loading starts here, so observers that subscribe later still receive the last published
        // state; nothing is published until the first response arrives.
        this.loadProducts();
    }

    private void loadProducts() {
        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread,
        // which setValue requires.
        ProductServiceProvider.INSTANCE.getService().fetchAllProducts().enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (response.isSuccessful()) {
                    List<Product> products = response.body();
                    // A successful status can still carry a null body, which is reported as an
                    // error rather than as an empty list.
                    if (products != null) {
                        ProductFeedViewModel.this.feedStateLiveData.setValue(new ProductFeedSucceed(products));
                    } else {
                        ProductFeedViewModel.this.feedStateLiveData.setValue(ErrorState.INSTANCE);
                    }
                } else {
                    ProductFeedViewModel.this.feedStateLiveData.setValue(ErrorState.INSTANCE);
                }

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                ProductFeedViewModel.this.feedStateLiveData.setValue(ErrorState.INSTANCE);
            }
        });
    }

    @Override
    public void selectProduct(Product product) {
        Intrinsics.checkParameterIsNotNull(product, "product");

        this.productLiveData.setValue(product);
    }

    @Override
    public void retry() {
        // Issues a fresh request without cancelling any earlier one, so the state ends as
        // whichever callback runs last.
        loadProducts();
    }

    @Override
    public MutableLiveData<Product> getSelectedProduct() {
        return this.productLiveData;
    }

    @Override
    public MutableLiveData<ProductFeedState> getState() {
        return this.feedStateLiveData;
    }
}
