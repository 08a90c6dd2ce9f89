/*
 * Gives the app one lazily created access point to trips stored in LogbookDatabase. Reads return
 * the latest trip, all trips or one trip by id. Activation is switched on or off by id. delete
 * removes a trip along with the lists that other managers store under its id.
 */
package com.Syvinix.Translate.data.manager;

import android.content.Context;

import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.logbook.LogbookDatabase;

import java.util.ArrayList;

public class TripManager {
    public static TripManager getInstance(Context context) {
        if (instance == null) {
            instance = new TripManager(context);
        }
        return instance;
    }
    private static TripManager instance;
    private LogbookDatabase database = null;

    private TripManager(Context context) {
        database = LogbookDatabase.getInstance(context);
    }

    /**
     * Which trip counts as the latest is decided entirely by the database query, not by this
     * method.
     */
    public Trip getCurrent() {
        return database.getLatestCruise();
    }

    public ArrayList<Trip> getAll() {
        return database.getAllCruises();
    }


    public Trip getById(long id) {
        return database.getCruiseById(id);
    }

    /**
     * First removes the trip itself. Then it removes the notes that NoteManager and the places
     * that HistoryManager store under the same id, so deleting a trip also clears those lists.
     */
    public void delete(long id) {
        database.deleteCruise(id);
        database.deleteDailyCheckupsForCruise(id);
        database.deleteCrewForCruise(id);
    }

    public void deactivate(long id) {
        database.deactivateCruise(id);
    }

    public void activate(long id) {
        database.activateCruise(id);
    }

    public void update(Trip trip) {
        database.saveCruise(trip);
    }
}
