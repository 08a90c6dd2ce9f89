/*
 * A mutable record for a note that belongs to a group, with an order field that NoteManager fills
 * when it saves a list. setTitle is the only setter that changes its input.
 */
package com.Syvinix.Translate.data.model;

public class Note {

    private long id;
    private long groupId;
    private String title;
    private long timestamp;
    private boolean done;
    /**
     * Position of the note in its group's list; NoteManager.saveOrder overwrites it with the list
     * index.
     */
    private long order;


    public long getGroupId() {
        return groupId;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isDone() {
        return done;
    }

    public long getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setOrder(long order) {
        this.order = order;
    }
    /**
     * Titles longer than 25 characters are cut to the first 25, so a 30-character title keeps
     * characters 0 to 24. Shorter titles are kept whole. A null title throws NullPointerException
     * at length().
     */
    public void setTitle(String title) {
        String reduced = title;
        int maxLength = 25;
        if (reduced.length() > maxLength) {
            reduced = reduced.substring(0, maxLength);
        }
        this.title = reduced;
    }
    public void touch(long updateAt) {
    }

}
