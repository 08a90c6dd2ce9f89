/*
 * A plain holder for a named itinerary. It keeps the full list of places and a separate list of
 * the selected ones. Both lists are stored by reference, and nothing checks that the selection is
 * part of the full list.
 */
package com.Syvinix.Translate.data.model;

import java.util.List;

public class Itinerary {
    private long id;
    private String name;
    private List<Place> places;
    private List<Place> selectedPlaces;

    public Itinerary() {
    }

    public List<Place> getSelectedPlaces() {
        return selectedPlaces;
    }

    public long getId() {
        return id;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public String getName() {
        return name;
    }

    /**
     * The list is kept as given, so any later change the caller makes to it shows through
     * getSelectedPlaces.
     */
    public void setSelectedPlaces(List<Place> selected) { this.selectedPlaces = selected; }

    public void setId(long id) {
        this.id = id;
    }

    public void setPlaces(List<Place> places) {
        this.places = places;
    }

    public void setName(String name) {
        this.name = name;
    }

}
