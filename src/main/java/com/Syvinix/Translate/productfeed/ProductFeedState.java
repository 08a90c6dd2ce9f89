/*
 * Common base for the product feed outcomes; subclasses call the public constructor with null,
 * which delegates to the private one.
 */
package com.Syvinix.Translate.productfeed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ProductFeedState {
    private ProductFeedState() {
    }

    public ProductFeedState(DefaultConstructorMarker marker) {
        this();
    }
}
