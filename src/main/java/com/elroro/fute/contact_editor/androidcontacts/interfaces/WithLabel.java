package com.elroro.fute.contact_editor.androidcontacts.interfaces;

/**
 * A contact's value with a type, such as a phone number and its kind.
 */
public interface WithLabel {

    String getMainData();

    /** The value's type, as stored in its ContactsContract type column. */
    int getLabelId();

    /** The label shown for the type: the custom label for the custom type, else the platform's. */
    String getLabelName();

    /** The type under which the value carries a custom label of its own. */
    int getCustomLabelId();
}
