/*
 * Reports a note's checked state changing along with its CheckableViewHolder, and notes added or
 * removed together with a size value.
 */
package com.Syvinix.Translate.listeners;

import com.Syvinix.Translate.data.model.Note;
import com.Syvinix.Translate.viewholders.CheckableViewHolder;

public interface PlaybackListener {

    void onPlaybackChanged(boolean checked, Note value, CheckableViewHolder holder);

    void onEntryAdded(Note value, int size);

    void onEntryRemoved(Note value, int size);
}
