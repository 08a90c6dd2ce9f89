package com.Syvinix.Translate.data.model;

import android.location.Location;

/**
 * A leg linked to its trip through the trip id. Sequence is an int, while Note keeps its order as
 * a long.
 */
public class Waypoint {
    private long id;
    private long tripId;
    private long timestamp;
    private String title;

    private Location location;
    private int sequence;
    private String note;
    private long createdAt;


    public long getTripId() {
        return tripId;
    }

    public long getId() {
        return id;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Null until setLocation is called.
     */
    public Location getLocation() {
        return location;
    }

    public String getNote() {
        return note;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setLocation(Location location) {this.location = location;}

    public void setNote(String note) {this.note = note;}
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }
    public void setTimestamp(long timestamp) {this.timestamp = timestamp;}

    public void setTitle(String title) {
        this.title = title;
    }

}
