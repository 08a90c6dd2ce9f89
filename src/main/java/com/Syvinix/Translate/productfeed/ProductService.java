/*
 * Retrofit endpoint definition that returns the whole product list in one GET call.
 */
package com.Syvinix.Translate.productfeed;

import java.util.List;

import retrofit2.Call;

public interface ProductService {
    @retrofit2.http.GET("api/products/get/all/")
    Call<List<Product>> fetchAllProducts();
}
