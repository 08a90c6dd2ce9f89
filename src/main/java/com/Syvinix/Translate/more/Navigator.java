package com.Syvinix.Translate.more;

/**
 * Handles navigation-related logic.
 */
public interface Navigator {

    /**
     * Opens the screen that belongs to the given More entry.
     */
    void navigate(MoreItem item);

}
