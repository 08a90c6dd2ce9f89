/*
 * Gives one shared access point for reading and storing lists of Place objects in the
 * LogbookDatabase. getInstance builds the manager on its first call and then reuses it. The two
 * readers pass a group or trip id to two different database queries. saveEntries clears what is
 * stored before it writes the given list back.
 */
package com.Syvinix.Translate.data.manager;

import android.content.Context;

import com.Syvinix.Translate.data.model.Place;
import com.Syvinix.Translate.logbook.LogbookDatabase;

import java.util.ArrayList;

public class HistoryManager {
    /**
     * The Context is used only on the first call; later calls return the cached instance and
     * ignore the context they pass.
     */
    public static HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager(context);
        }
        return instance;
    }
    private static HistoryManager instance;
    private LogbookDatabase database = null;

    private HistoryManager(Context context) {
        database = LogbookDatabase.getInstance(context);
    }


    public ArrayList<Place> getEntriesByGroup(long group_id) {
        return database.getCrewOfTypeOneForCruise(group_id);
    }
    public ArrayList<Place> getEntriesByTrip(long trip_id) {
        return database.getCrewOfTypeZeroForCruise(trip_id);
    }


    public void saveEntries(ArrayList<Place> items) {

        // An empty list skips the delete and saves nothing. Otherwise the database delete uses the
        // first item's id, and then every item is saved in list order.
        if (items.size() > 0) {
            Place item = items.get(0);
            database.deleteCrewForCruise(item.getId());
        }
        for (Place item : items) {
            this.database.saveCrewMember(item);
        }
    }
}
