/*
 * A mutable record for a place: name, description, address and an int member type. Besides the
 * setters, it can be built from a model2 Waypoint, not the data.model one. That constructor takes
 * the waypoint's label as the name and its flag as the member type. HistoryManager reads and saves
 * lists of these.
 */
package com.Syvinix.Translate.data.model;

import com.Syvinix.Translate.model2.Waypoint;

public class Place {
    private long id;
    private long timestamp;
    private String name;
    private String description;
    private String address;
    /**
     * The Waypoint constructor sets only 0 or 1, but the setter accepts any int.
     */
    private int memberType;

    public Place() {
    }
    public long getTimestamp() {
        return timestamp;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
    public int getMemberType() {
        return memberType;
    }
    public String getAddress() {
        return address;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setId(long id) {
        this.id = id;
    }
    public void touch(long updateAt) {
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setMemberType(int memberType) {this.memberType = memberType; }
    public void setAddress(String address) {this.address = address; }

    /**
     * A null waypoint leaves every field at its default: null name and member type 0.
     */
    public Place(Waypoint waypoint){
        if (waypoint != null) {
            this.setName(waypoint.getLabel());
            // The description becomes an empty string rather than null. The id, timestamp and
            // address keep their default values.
            this.setDescription("");
            // Flagged waypoints get member type 0, all others 1.
            this.setMemberType(waypoint.isFlagged() ? 0 : 1);
        }
    }
}
