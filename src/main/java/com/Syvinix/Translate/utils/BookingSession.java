/*
 * Holds one Trip record, set through setDetails, and writes edits to it through the TripManager
 * singleton. It also saves the trip's places through HistoryManager and its notes through
 * NoteManager. setDetails has to be called before any method that reads details, since they
 * dereference it directly.
 */
package com.Syvinix.Translate.utils;

import android.content.Context;
import android.location.Location;

import com.Syvinix.Translate.data.manager.HistoryManager;
import com.Syvinix.Translate.data.manager.NoteManager;
import com.Syvinix.Translate.data.manager.TripManager;
import com.Syvinix.Translate.data.model.Note;
import com.Syvinix.Translate.data.model.Place;
import com.Syvinix.Translate.data.model.Trip;

import java.util.ArrayList;
import java.util.List;

public class BookingSession {
    private int bookingId;
    private Context context;

    public BookingSession(Context context, int id) {
        bookingId = id;
        this.context = context;
    }

    public int getBookingId() {
        return bookingId;
    }

    /**
     * Reports the trip's favorite flag, the same flag that setFlag writes.
     */
    public boolean hasValidDetails() {
        return details.getFavorite();
    }

    /**
     * Nearby places come first, then the others. Every place is stamped with the trip's id before
     * all of them are saved in one call.
     */
    public void saveBookings(List<Place> nearbyPlaces, List<Place> otherPlaces) {
        ArrayList<Place> totalPlaces = new ArrayList<>();
        totalPlaces.addAll(nearbyPlaces);
        totalPlaces.addAll(otherPlaces);

        for (Place place : totalPlaces) {
            place.setId(details.getId());
        }
        HistoryManager.getInstance(context).saveEntries(totalPlaces);
    }

    /**
     * Copies the fields onto the trip, keeping its old location when location is null, and saves
     * it. Flagged trips are then deactivated and all others activated.
     */
    public void saveBooking(String name, String street, String city, String tripPurpose, long createdAt, boolean favorite, Location location, long updatedAt, boolean flagged) {
        details.setName(name);
        details.setLabel(street);
        details.setNote(city);
        details.setSummary(tripPurpose);
        details.setCreatedAt(createdAt);
        details.setUpdatedAt(updatedAt);
        details.setFlagged(flagged);

        if (location != null)
        details.setLocation(location);
        details.setFavorite(favorite);

        TripManager.getInstance(context).update(details);

        if (details.getFlagged()) {
            TripManager.getInstance(context).deactivate(details.getId());
        }
        else {
            TripManager.getInstance(context).activate(details.getId());
        }
    }

    public void storeEntries(List<Note> entries) {
        NoteManager.getInstance(context).saveOrder(entries);
    }

    private Trip details;

    public void setDetails(Trip details) {
        this.details = details;
    }

    public void reset() {

    }

    public void setFlag(boolean deleted) {
        details.setFavorite(deleted);
    }
}
