package com.elroro.fute.contact_editor.androidcontacts.main.contactsUpdater;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.elroro.fute.contact_editor.androidcontacts.entity.ContactData;
import com.elroro.fute.contact_editor.androidcontacts.entity.PhoneNumber;
import com.elroro.fute.contact_editor.androidcontacts.interfaces.WithLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds phone numbers to existing contacts with a single bulk insert into the Data table.
 */
class ContactsUpdater {

    private ContentResolver mResolver;

    /**
     * Constructor that takes a ContentResolver
     */
    public ContactsUpdater(ContentResolver resolver) {
        mResolver = resolver;
    }

    /**
     * Inserts the phone numbers of the given contacts into their raw contacts.
     *
     * @return updated rawContactIds
     */

    public int[] updateContacts(List<ContactData> contacts) {
        ArrayList<ContentValues> contentVBulk = new ArrayList<>(100);

        // One slot per input contact, so rawConIds[i] belongs to contacts.get(i).
        int[] rawConIds = new int[contacts.size()];
        // Prepare the bulk insert values for all Contacts.
        for (int i=0; i < contacts.size(); i++) {

            Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contacts.get(i).getLookupKey());
            int rawContactId = getRawContactId(""+contacts.get(i).getContactId());

            // A contact with no raw contact (deleted since it was read) gets no rows.
            for(PhoneNumber number : rawContactId == -1 ? new ArrayList<PhoneNumber>() : contacts.get(i).getPhoneList()){
                // Each number becomes a new data row; existing numbers are not replaced, so
                // running this twice stores duplicates.
                contentVBulk.add(getWithLabelCV(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                        number, rawContactId));
            }

            rawConIds[i] = rawContactId;
        }

        ContentValues[] valArr = new ContentValues[contentVBulk.size()];
        // All rows go in one bulkInsert call, so nothing is written until every contact has been
        // resolved.
        valArr = contentVBulk.toArray(valArr);
        //bulkInsert
        mResolver.bulkInsert(ContactsContract.Data.CONTENT_URI, valArr);

        return rawConIds;
    }

    /**
     * Returns the ContentValues for inserting a WithLabel attribute
     * @param mimeType attribute mimeType
     * @param data WithLabel data object containing (new) data
     * @param rawContactId id of the raw contact the data belongs to
     * @return ContentValues for the data row
     */
    private ContentValues getWithLabelCV(String mimeType, WithLabel data, int rawContactId) {
        // Create the ContentValues
        ContentValues val = new ContentValues();

        val.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        val.put(ContactsContract.Data.MIMETYPE, mimeType);
        // Sets the attribute's value and type
        val.put(ContactsContract.CommonDataKinds.Phone.NUMBER, data.getMainData());
        val.put(ContactsContract.CommonDataKinds.Phone.TYPE, data.getLabelId());

        // The free-text label is stored only for the custom type; standard types are identified by
        // the type id alone.
        if (data.getLabelId() == data.getCustomLabelId()) {
            val.put(ContactsContract.CommonDataKinds.Phone.LABEL, data.getLabelName());
        }
        return val;
    }

    /**
     * Resolves an aggregate contact id to a single raw contact id, used as the owner of the new
     * rows, or -1 when the contact has none.
     */
    public int getRawContactId(String contactId) {
        // Create query
        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        String[] projection = {ContactsContract.RawContacts._ID};
        String selection = ContactsContract.RawContacts.CONTACT_ID + " = ?";
        String[] selectionArgs = {contactId};

        // Perform query
        Cursor cursor = mResolver.query(uri, projection, selection, selectionArgs, null);

        String rawContactId = "-1";

        // Extract result
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first row is used, so a contact with several raw contacts gets its numbers
            // on just one of them.
            rawContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
        }
        if (cursor != null) {
            cursor.close();
        }

        return Integer.parseInt(rawContactId);
    }
}
