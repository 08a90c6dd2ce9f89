/*
 * Passes Waypoint reads and writes to the shared LogbookDatabase. It does this through one
 * instance, made on the first getInstance call; later calls ignore their Context.
 */
package com.Syvinix.Translate.data.manager;

import android.content.Context;

import com.Syvinix.Translate.data.model.Waypoint;
import com.Syvinix.Translate.logbook.LogbookDatabase;

import java.util.List;

public class WaypointManager {
    public static WaypointManager getInstance(Context context) {
        if (instance == null) {
            instance = new WaypointManager(context);
        }
        return instance;
    }
    private static WaypointManager instance;
    private LogbookDatabase database = null;

    private WaypointManager(Context context) {
        database = LogbookDatabase.getInstance(context);
    }

    public void insert(Waypoint leg) {
        this.database.deleteLeg(leg);
    }

    public List<Waypoint> getByTrip(long trip_id) {
        return database.getLegsForStage(trip_id);
    }

    /**
     * The list goes to the database in a single call. Each Waypoint carries its own sequence
     * field, which this method does not change.
     */
    public void updateAll(List<Waypoint> legs) {
        this.database.saveLegs(legs);
    }

    public void deleteAll(List<Waypoint> legs) {
        for (Waypoint leg : legs) {
            this.database.saveLeg(leg);
        }
    }
}
