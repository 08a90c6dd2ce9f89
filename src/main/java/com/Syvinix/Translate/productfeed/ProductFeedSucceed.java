/*
 * Success outcome of the product feed, carrying the fetched product list. Equality, hash code and
 * text all come from that list alone, so two instances holding equal lists compare equal.
 */
package com.Syvinix.Translate.productfeed;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProductFeedSucceed extends ProductFeedState {
    private final List<Product> products;

    public final List<Product> getProducts() {
        return this.products;
    }

    public ProductFeedSucceed(List<Product> products) {
        // The marker argument is not used; null only selects the accessible base constructor.
        super(null);
        // Throws on a null list, so products is never null after construction.
        Intrinsics.checkParameterIsNotNull(products, "products");
        this.products = products;
    }


    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ProductFeedSucceed) {
                ProductFeedSucceed that = (ProductFeedSucceed) other;
                if (Intrinsics.areEqual(this.products, that.products)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }


    public int hashCode() {
        List products = this.products;
        return products != null ? products.hashCode() : 0;
    }


    public String toString() {
        return "Succeed(products=" + this.products + ")";
    }
}
