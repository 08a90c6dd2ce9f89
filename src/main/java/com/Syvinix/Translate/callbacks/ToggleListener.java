/*
 * Receives a checked state and returns a boolean to the caller.
 */
package com.Syvinix.Translate.callbacks;

public interface ToggleListener {

    boolean onToggle(boolean checked);
}
