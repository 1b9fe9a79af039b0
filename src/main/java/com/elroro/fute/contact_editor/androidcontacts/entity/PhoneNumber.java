package com.elroro.fute.contact_editor.androidcontacts.entity;

import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * A phone number of a contact; its custom type is Phone.TYPE_CUSTOM.
 */
public class PhoneNumber extends LabeledItem {

    public PhoneNumber(String mainData, int contactId, int labelId, String labelName) {
        super(mainData, contactId, labelId, labelName, Phone.TYPE_CUSTOM);
    }
}
