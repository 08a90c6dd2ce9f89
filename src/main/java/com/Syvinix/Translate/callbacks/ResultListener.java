/*
 * Callback that delivers a BookingSession to its listener as a result.
 */
package com.Syvinix.Translate.callbacks;

import com.Syvinix.Translate.utils.BookingSession;

public interface ResultListener {

    void onResult(BookingSession session);
}
