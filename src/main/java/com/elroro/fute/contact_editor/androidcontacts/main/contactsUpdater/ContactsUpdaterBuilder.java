package com.elroro.fute.contact_editor.androidcontacts.main.contactsUpdater;

import android.content.Context;

import com.elroro.fute.contact_editor.androidcontacts.entity.ContactData;

import java.util.Collections;
import java.util.List;

/**
 * Adds the phone numbers of contacts to the device through ContactsUpdater, on the context's
 * ContentResolver.
 */
public class ContactsUpdaterBuilder {

    private final ContactsUpdater mUpdater;

    public ContactsUpdaterBuilder(Context context) {
        mUpdater = new ContactsUpdater(context.getContentResolver());
    }

    public void updateContact(ContactData contact) {
        updateContactsList(Collections.singletonList(contact));
    }

    public void updateContactsList(List<ContactData> contacts) {
        mUpdater.updateContacts(contacts);
    }
}
