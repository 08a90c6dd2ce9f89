/*
 * Provides one process-wide ProductService whose Retrofit instance is built on first use. The
 * factory sets the base URL through NetworkUtils.local, routes callbacks to the main thread, and
 * decodes JSON with Moshi.
 */
package com.Syvinix.Translate.productfeed;

import android.os.Handler;
import android.os.Looper;

import com.Syvinix.Translate.utils.NetworkUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class ProductServiceProvider {
    public static final ProductServiceProvider INSTANCE = new ProductServiceProvider();
    /**
     * Kotlin's lazy defaults to synchronized initialisation, so concurrent first calls still build
     * a single service.
     */
    private static final Lazy service$delegate = LazyKt.lazy(RetrofitServiceFactory.INSTANCE);

    private ProductServiceProvider() {
    }

    public final ProductService getService() {
        // The cast is needed because the Lazy is declared without a type argument.
        return (ProductService) service$delegate.getValue();
    }

    // Builds the Retrofit-backed service on first access
    static final class RetrofitServiceFactory extends Lambda<ProductService> implements Function0<ProductService> {
        public static final RetrofitServiceFactory INSTANCE = new RetrofitServiceFactory();

        RetrofitServiceFactory() {
            super(0);
        }

        @Override
        public final ProductService invoke() {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(NetworkUtils.local("https://product-feed.example/"));
            // Answers on the main thread, as Retrofit does by itself only where it detects Android.
            builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
            // MoshiConverterFactory.create() uses a default Moshi, which finds ProductJsonAdapter
            // through the JsonClass annotation on Product.
            builder.addConverterFactory(MoshiConverterFactory.create());
            return builder.build().create(ProductService.class);
        }
    }
}
