/*
 * Pairs a group's row id with its title; the reader stores empty text as the title when no group
 * row has that id.
 */
package com.elroro.fute.contact_editor.androidcontacts.entity;

/**
 * A group that a contact belongs to.
 */
public class Group {

    private final long groupId;
    private final String groupTitle;

    public Group(long groupId, String groupTitle) {
        this.groupId = groupId;
        this.groupTitle = groupTitle;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }
}
