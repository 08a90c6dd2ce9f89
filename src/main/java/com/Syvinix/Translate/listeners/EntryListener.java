/*
 * Notifies a listener when a Waypoint is selected or changed.
 */
package com.Syvinix.Translate.listeners;

import com.Syvinix.Translate.data.model.Waypoint;

public interface EntryListener {

    void onEntrySelected(Waypoint value);

    void onEntryChanged(Waypoint value);
}
