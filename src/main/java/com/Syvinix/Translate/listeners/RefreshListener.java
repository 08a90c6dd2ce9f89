/*
 * Single no-argument callback invoked to signal a refresh.
 */
package com.Syvinix.Translate.listeners;

public interface RefreshListener {

    void onRefresh();
}
