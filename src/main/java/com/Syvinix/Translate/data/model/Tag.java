/*
 * A mutable record for a named value that belongs to a group, with its own id and a creation time.
 * TagManager stores and reads these by group id.
 */
package com.Syvinix.Translate.data.model;

public class Tag {

    private long id;
    private long groupId;
    private String name;
    private String value;
    /**
     * Set only through setCreatedAt; nothing in this class fills it automatically.
     */
    private long createdAt;

    public long getGroupId() {
        return groupId;
    }

    public long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getName() {
        return name;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setName(String name) {
        this.name = name;
    }
}
