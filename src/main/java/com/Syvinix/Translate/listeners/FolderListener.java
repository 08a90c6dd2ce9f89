/*
 * Notifies a listener when a Tag folder is created, selected or removed.
 */
package com.Syvinix.Translate.listeners;

import com.Syvinix.Translate.data.model.Tag;

public interface FolderListener {

    void onFolderCreated(Tag folder);

    void onFolderSelected(Tag folder);

    void onFolderRemoved(Tag folder);
}
