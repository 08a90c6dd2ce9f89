package com.Syvinix.Translate.listeners;

/**
 * Receives a time value as a long.
 */
public interface TimeListener {

    void onTimeChanged(long time);
}
