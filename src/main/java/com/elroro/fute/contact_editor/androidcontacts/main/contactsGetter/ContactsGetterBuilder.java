/*
 * Builds ContactData objects from the contacts provider in up to four queries. The contacts table
 * gives one object per contact, keyed by id, and the raw-contacts table adds the account. Only
 * after allFields() do the groups table and then the data table fill in the remaining fields. All
 * queries meet in one map from contact id to object, so rows whose contact id is not in that map
 * are dropped. allFields() cannot be undone, so every later buildList() on the same instance also
 * reads every field.
 */
package com.elroro.fute.contact_editor.androidcontacts.main.contactsGetter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.elroro.fute.contact_editor.androidcontacts.entity.ContactData;
import com.elroro.fute.contact_editor.androidcontacts.entity.Group;
import com.elroro.fute.contact_editor.androidcontacts.entity.LabeledItem;
import com.elroro.fute.contact_editor.androidcontacts.entity.NameData;
import com.elroro.fute.contact_editor.androidcontacts.entity.Organization;
import com.elroro.fute.contact_editor.androidcontacts.entity.PhoneNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's contacts through ContactsContract. Without allFields() only each contact's own
 * columns and account are read; with it, every data row of the kinds that ContactData holds.
 */
public class ContactsGetterBuilder {

    /** The platform's label for a type of one data kind, as Phone.getTypeLabel gives it. */
    private interface TypeLabel {
        /**
         * Matches the static getTypeLabel and getProtocolLabel methods of each data kind, so one
         * method reference per kind lets label() serve all of them.
         */
        CharSequence get(Resources res, int type, CharSequence label);
    }

    private final ContentResolver mResolver;
    private final Resources mResources;
    /**
     * False until allFields() is called; while false, the returned contacts keep the empty
     * ContactData defaults for every field that comes from data rows.
     */
    private boolean mAllFields;

    public ContactsGetterBuilder(Context context) {
        mResolver = context.getContentResolver();
        mResources = context.getResources();
    }

    public ContactsGetterBuilder allFields() {
        mAllFields = true;
        return this;
    }

    /**
     * @return every contact on the device, in the order of their ids
     */
    public List<ContactData> buildList() {
        // A LinkedHashMap keeps the id order of this first query for the returned list, while the
        // key lets the later queries find each contact by id.
        Map<Integer, ContactData> contacts = new LinkedHashMap<>();
        try (Cursor c = mResolver.query(Contacts.CONTENT_URI, null, null, null, Contacts._ID)) {
            while (c.moveToNext()) {
                ContactData contact = new ContactData(integer(c, Contacts._ID), text(c, Contacts.LOOKUP_KEY),
                        text(c, Contacts.DISPLAY_NAME), integer(c, Contacts.STARRED) == 1,
                        c.getLong(c.getColumnIndexOrThrow(Contacts.CONTACT_LAST_UPDATED_TIMESTAMP)));
                contacts.put(contact.getContactId(), contact);
            }
        }
        // A contact may join several raw contacts; each row overwrites the account, so the one
        // read last wins.
        try (Cursor c = mResolver.query(RawContacts.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                ContactData contact = contacts.get(integer(c, RawContacts.CONTACT_ID));
                // Raw contacts whose contact id did not appear in the first query are skipped.
                if (contact != null) {
                    contact.setAccountName(text(c, RawContacts.ACCOUNT_NAME));
                    contact.setAccountType(text(c, RawContacts.ACCOUNT_TYPE));
                }
            }
        }
        if (mAllFields) {
            readData(contacts);
        }
        return new ArrayList<>(contacts.values());
    }

    private void readData(Map<Integer, ContactData> contacts) {
        // Filled first because membership rows carry only the group's row id, and the title has to
        // come from this map.
        Map<Long, String> groupTitles = new HashMap<>();
        try (Cursor c = mResolver.query(Groups.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                groupTitles.put(c.getLong(c.getColumnIndexOrThrow(Groups._ID)), text(c, Groups.TITLE));
            }
        }
        // Ordering by Data._ID puts each list's items in the order their rows were inserted.
        try (Cursor c = mResolver.query(Data.CONTENT_URI, null, null, null, Data._ID)) {
            while (c.moveToNext()) {
                ContactData contact = contacts.get(integer(c, Data.CONTACT_ID));
                if (contact == null) {
                    continue;
                }
                int id = contact.getContactId();
                // text() turns a null MIME type into empty text, so the switch falls to default
                // instead of throwing on a null String.
                switch (text(c, Data.MIMETYPE)) {
                    // Single-valued kinds (name, organization, note, nickname, SIP address)
                    // replace the field. When a contact has several rows of one such kind, the row
                    // with the highest data id wins.
                    case StructuredName.CONTENT_ITEM_TYPE:
                        contact.setNameData(new NameData(text(c, StructuredName.DISPLAY_NAME),
                                text(c, StructuredName.GIVEN_NAME), text(c, StructuredName.MIDDLE_NAME),
                                text(c, StructuredName.FAMILY_NAME), text(c, StructuredName.PREFIX),
                                text(c, StructuredName.SUFFIX), text(c, StructuredName.PHONETIC_GIVEN_NAME),
                                text(c, StructuredName.PHONETIC_MIDDLE_NAME),
                                text(c, StructuredName.PHONETIC_FAMILY_NAME)));
                        break;
                    case Phone.CONTENT_ITEM_TYPE:
                        int type = integer(c, Phone.TYPE);
                        // PhoneNumber fixes the custom type to Phone.TYPE_CUSTOM itself, so unlike
                        // the other kinds none is passed here.
                        contact.getPhoneList().add(new PhoneNumber(text(c, Phone.NUMBER), id, type,
                                label(c, type, Phone.LABEL, Phone::getTypeLabel)));
                        break;
                    case Email.CONTENT_ITEM_TYPE:
                        contact.getEmailList().add(labeled(c, id, Email.ADDRESS, Email.TYPE, Email.LABEL,
                                Email.TYPE_CUSTOM, Email::getTypeLabel));
                        break;
                    case StructuredPostal.CONTENT_ITEM_TYPE:
                        contact.getAddressesList().add(labeled(c, id, StructuredPostal.FORMATTED_ADDRESS,
                                StructuredPostal.TYPE, StructuredPostal.LABEL, StructuredPostal.TYPE_CUSTOM,
                                StructuredPostal::getTypeLabel));
                        break;
                    case Im.CONTENT_ITEM_TYPE:
                        // IM rows keep their kind in the protocol columns, so PROTOCOL,
                        // CUSTOM_PROTOCOL and PROTOCOL_CUSTOM take the place of the other kinds'
                        // type, label and custom-type values.
                        contact.getImAddressesList().add(labeled(c, id, Im.DATA, Im.PROTOCOL, Im.CUSTOM_PROTOCOL,
                                Im.PROTOCOL_CUSTOM, Im::getProtocolLabel));
                        break;
                    case Relation.CONTENT_ITEM_TYPE:
                        contact.getRelationsList().add(labeled(c, id, Relation.NAME, Relation.TYPE, Relation.LABEL,
                                Relation.TYPE_CUSTOM, Relation::getTypeLabel));
                        break;
                    case Event.CONTENT_ITEM_TYPE:
                        contact.getSpecialDatesList().add(labeled(c, id, Event.START_DATE, Event.TYPE, Event.LABEL,
                                Event.TYPE_CUSTOM, Event::getTypeLabel));
                        break;
                    case Website.CONTENT_ITEM_TYPE:
                        contact.getWebsitesList().add(text(c, Website.URL));
                        break;
                    case GroupMembership.CONTENT_ITEM_TYPE:
                        long groupId = c.getLong(c.getColumnIndexOrThrow(GroupMembership.GROUP_ROW_ID));
                        String title = groupTitles.get(groupId);
                        // A group id missing from the map gets an empty title rather than null.
                        contact.getGroupList().add(new Group(groupId, title == null ? "" : title));
                        break;
                    case CommonDataKinds.Organization.CONTENT_ITEM_TYPE:
                        contact.setOrganization(new Organization(text(c, CommonDataKinds.Organization.COMPANY),
                                text(c, CommonDataKinds.Organization.TITLE)));
                        break;
                    case Note.CONTENT_ITEM_TYPE:
                        contact.setNote(text(c, Note.NOTE));
                        break;
                    case Nickname.CONTENT_ITEM_TYPE:
                        contact.setNickName(text(c, Nickname.NAME));
                        break;
                    case SipAddress.CONTENT_ITEM_TYPE:
                        contact.setSipAddress(text(c, SipAddress.SIP_ADDRESS));
                        break;
                    // Other MIME types, such as photos, are ignored.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reads the type once and uses it both as the stored type and for the label lookup. The column
     * names passed in let this one method read emails, addresses, IM addresses, relations and
     * events.
     */
    private LabeledItem labeled(Cursor c, int contactId, String dataColumn, String typeColumn, String labelColumn,
                                int customType, TypeLabel typeLabel) {
        int type = integer(c, typeColumn);
        return new LabeledItem(text(c, dataColumn), contactId, type, label(c, type, labelColumn, typeLabel),
                customType);
    }

    /** The custom label for the kind's custom type, else the platform's label for the type. */
    private String label(Cursor c, int type, String labelColumn, TypeLabel typeLabel) {
        // The label column is read through text(), so a null label arrives as empty text. The
        // platform's getTypeLabel methods give the custom label for the custom type when it is
        // non-empty, and otherwise the localized type name. In the example data, type 0 with Boat
        // gives Boat and type 2 gives Mobile. toString turns the CharSequence into a String.
        return typeLabel.get(mResources, type, text(c, labelColumn)).toString();
    }

    private static int integer(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no such
        // column, instead of reading column -1.
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    /** The column's text, empty when it is null. */
    private static String text(Cursor c, String column) {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        return value == null ? "" : value;
    }
}
