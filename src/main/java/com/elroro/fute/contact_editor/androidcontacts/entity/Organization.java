package com.elroro.fute.contact_editor.androidcontacts.entity;

/**
 * A contact's company and job title; both are empty text when the contact has none.
 */
public class Organization {

    private final String name;
    private final String title;

    public Organization(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
