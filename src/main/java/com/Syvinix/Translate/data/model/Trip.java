/*
 * A mutable trip record that Android can pass between components as a Parcelable. writeToParcel
 * flattens the fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. CREATOR is the hook the framework calls to rebuild a trip. A copy constructor makes a
 * shallow copy. AppUtils builds display strings from the label, location, note and summary.
 */
package com.Syvinix.Translate.data.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class Trip implements Parcelable {
    private long id;
    private String name;
    private String label;
    private String note;
    private String summary;
    private long createdAt;
    private long updatedAt;
    /**
     * Boxed, so it can hold null. A new Trip starts at false, but the copy and Parcel constructors
     * can store null.
     */
    private Boolean favorite = false;

    private Location location;
    /**
     * Unlike favorite, this starts as null, and readValue keeps a null value through a parcel
     * round trip.
     */
    private Boolean flagged;

    public Trip() {}

    public String getLabel() {
        return label;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }
    public String getSummary() {
        return summary;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
    public Location getLocation() {
        return location;
    }
    public Boolean getFavorite() {
        return favorite;
    }
    public String getNote() {
        return note;
    }
    public Boolean getFlagged() {
        return flagged;
    }
    public void setFlagged(Boolean flag) {
        this.flagged = flag;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) { this.id = id; }

    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
    public void setLocation(Location location) {this.location = location;}
    public void setFavorite(Boolean fav) {this.favorite = fav;}
    public void setNote(String note) {this.note = note;}

    /**
     * Android requires a static field named CREATOR. The framework uses it to rebuild Trip objects
     * and Trip arrays from a Parcel.
     */
    public static final Creator<Trip> CREATOR = new Creator<Trip>() {
        @Override
        public Trip createFromParcel(Parcel in) {
            return new Trip(in);
        }

        @Override
        public Trip[] newArray(int size) {
            return new Trip[size];
        }
    };

    /**
     * Returns 0, meaning the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly; reading one step out of
     * place shifts every later value. writeValue is used for the two Boolean fields so that null
     * survives. writeParcelable writes a marker when the location is null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.label);
        dest.writeString(this.note);
        dest.writeString(this.summary);
        dest.writeLong(this.createdAt);
        dest.writeLong(this.updatedAt);
        dest.writeValue(this.favorite);
        dest.writeParcelable(this.location, flags);
        dest.writeValue(this.flagged);
    }

    /**
     * A shallow copy: the Location object is shared with the source, so changing it through one
     * Trip also changes the other.
     */
    public Trip(Trip trip){
        this.id = trip.getId();
        this.name = trip.getName();
        this.label = trip.getLabel();
        this.note = trip.getNote();
        this.summary = trip.getSummary();
        this.createdAt = trip.getCreatedAt();
        this.updatedAt = trip.getUpdatedAt();
        this.favorite = trip.getFavorite();
        this.location = trip.getLocation();
        this.flagged = trip.getFlagged();
    }

    /**
     * Reads in the order writeToParcel wrote: a long, four strings, two longs, favorite, location
     * and flagged. The class loaders let readValue and readParcelable build the Boolean and
     * Location objects.
     */
    protected Trip(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.label = in.readString();
        this.note = in.readString();
        this.summary = in.readString();
        this.createdAt = in.readLong();
        this.updatedAt = in.readLong();
        this.favorite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.location = (Location) in.readParcelable(Location.class.getClassLoader());
        this.flagged = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }
}
