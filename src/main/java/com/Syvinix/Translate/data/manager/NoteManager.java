/*
 * Stores and reads the Note list for a group through one NoteManager, created by the first
 * getInstance call. getItemsByGroup reads the list back from the database. saveOrder replaces the
 * stored list with the given one and renumbers each note by its position.
 */
package com.Syvinix.Translate.data.manager;

import android.content.Context;

import com.Syvinix.Translate.data.model.Note;
import com.Syvinix.Translate.logbook.LogbookDatabase;

import java.util.ArrayList;
import java.util.List;

public class NoteManager {
    public static NoteManager getInstance(Context context) {
        if (instance == null) {
            instance = new NoteManager(context);
        }
        return instance;
    }
    private static NoteManager instance;
    private LogbookDatabase database = null;

    private NoteManager(Context context) {
        database = LogbookDatabase.getInstance(context);
    }


    public ArrayList<Note> getItemsByGroup(long group_id) {
        return database.getDailyCheckupsForCruise(group_id);
    }


    /**
     * Order values follow list position, so notes [a, b, c] are saved with order 0, 1 and 2, which
     * changes the caller's Note objects. Only the first note's group is cleared. An empty list
     * deletes nothing and saves nothing.
     */
    public void saveOrder(List<Note> items) {

        if (items.size() > 0) {
            Note item = items.get(0);
            database.deleteDailyCheckupsForCruise(item.getGroupId());
        }

        for (int i=0; i < items.size(); i++) {
            Note item = items.get(i);
            item.setOrder(i);
            this.database.saveDailyCheckup(item);
        }
    }
}
