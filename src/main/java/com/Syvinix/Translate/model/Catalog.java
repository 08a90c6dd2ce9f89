/*
 * Wraps a Trip as a parent row for the expandable RecyclerView library. Each catalog holds exactly
 * one Section child, built from the same trip, whose heading and body text come from AppUtils. The
 * trip's creation and update timestamps are formatted as day.month.year strings and exposed as the
 * start and end dates. Rows start collapsed.
 */
package com.Syvinix.Translate.model;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import com.Syvinix.Translate.data.model.Trip;
import com.Syvinix.Translate.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Catalog implements Parent<Catalog.Section> {

    private long tripId;
    private String title;
    private String startDate;
    private String endDate;
    private List<Section> sections;
    private boolean visible = true;

    /**
     * With a null trip the constructor returns at once: all fields stay null or zero, visible
     * keeps its default of true, and getChildList() returns null rather than an empty list.
     */
    public Catalog(Trip trip) {
        if (trip == null) {
            return;
        }
        tripId = trip.getId();
        title = trip.getName();
        // visible simply mirrors the trip's flagged state, so isVisible returns whatever
        // getFlagged returned.
        visible = trip.getFlagged();
        sections = new ArrayList<>();
        sections.add(new Section(trip));
        // Date(long) reads both timestamps as milliseconds since the epoch, and the formatter
        // renders them in the device's default time zone, so the day shown can differ between
        // zones.
        Date existDate = new Date(trip.getCreatedAt());
        Date updateDate = new Date(trip.getUpdatedAt());
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        startDate = formatter.format(existDate);
        endDate = formatter.format(updateDate);
    }

    @Override
    public List<Section> getChildList() {
        return this.sections;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every catalog starts collapsed, so its Section row appears only after the user expands
        // it.
        return false;
    }

    public long getTripId() {
        return tripId;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Section is an inner, non-static class, so each instance also keeps a reference to its
     * enclosing Catalog.
     */
    public class Section {
        private String heading;
        private String body;

        public Section(Trip trip) {
            heading = AppUtils.formatNoteTitle(trip);
            body = AppUtils.formatLocation(trip);
        }

        public String getBody() {
            return body;
        }

        public String getHeading() {
            return heading;
        }
    }

}
