/*
 * Stores one typed value of a contact with its type number, the label text shown for that type,
 * and the number of its kind's custom type. Only the value can change after construction.
 */
package com.elroro.fute.contact_editor.androidcontacts.entity;

import com.elroro.fute.contact_editor.androidcontacts.interfaces.WithLabel;

/**
 * A labelled value of one contact: an email, address, IM address, relation or special date, and the
 * base of PhoneNumber.
 */
public class LabeledItem implements WithLabel {

    private String mainData;
    private final int contactId;
    private final int labelId;
    private final String labelName;
    /**
     * Set per kind by whoever builds the item, for example Email.TYPE_CUSTOM for emails or
     * Im.PROTOCOL_CUSTOM for IM addresses.
     */
    private final int customLabelId;

    public LabeledItem(String mainData, int contactId, int labelId, String labelName, int customLabelId) {
        this.mainData = mainData;
        this.contactId = contactId;
        this.labelId = labelId;
        this.labelName = labelName;
        this.customLabelId = customLabelId;
    }

    @Override
    public String getMainData() {
        return mainData;
    }

    public void setMainData(String mainData) {
        this.mainData = mainData;
    }

    public int getContactId() {
        return contactId;
    }

    @Override
    public int getLabelId() {
        return labelId;
    }

    @Override
    public String getLabelName() {
        return labelName;
    }

    @Override
    public int getCustomLabelId() {
        return customLabelId;
    }
}
