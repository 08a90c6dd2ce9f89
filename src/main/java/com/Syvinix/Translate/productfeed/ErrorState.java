/*
 * Single shared instance marking a failed feed load.
 */
package com.Syvinix.Translate.productfeed;

public final class ErrorState extends ProductFeedState {
    public static final ErrorState INSTANCE = new ErrorState();

    private ErrorState() {
        super(null);
    }
}
