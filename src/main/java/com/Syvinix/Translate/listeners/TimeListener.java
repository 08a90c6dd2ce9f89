package com.Syvinix.Translate.listeners;

/**
 * Receives the id of the cruise to delete.
 */
public interface TimeListener {

    void onCruiseDeleted(long cruiseId);
}
