// Stand-in for the device's contacts provider (authority com.android.contacts), backed by an in-memory
// SQLite database. It serves only the URIs and columns that the app and its example use: raw contacts,
// data rows and groups are inserted, queried as a device shows them, and data rows updated. Each raw
// contact is its own contact, with a lookup key made here; any change to a contact's data stamps its
// last-updated time.
package contactsprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {
    private static final int RAW_CONTACTS = 0;
    private static final int DATA = 1;
    private static final int GROUPS = 2;
    private static final int CONTACTS = 3;
    /** What each URI writes to, by its code. */
    private static final String[] TABLES = {"raw_contacts", "data", "groups_t"};
    /** What each URI reads from, by its code. */
    private static final String[] VIEWS = {"view_raw_contacts", "view_data", "groups_t", "view_contacts"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
    }

    private static final String[] SCHEMA = {
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                + " starred INTEGER NOT NULL DEFAULT 0, contact_last_updated_timestamp INTEGER)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT,"
                + " data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
                + " data14 TEXT, data15 TEXT)",
        "CREATE TABLE groups_t (_id INTEGER PRIMARY KEY, title TEXT)",
        "CREATE VIEW view_raw_contacts AS SELECT *, _id AS contact_id FROM raw_contacts",
        "CREATE VIEW view_contacts AS SELECT _id, '0r' || _id AS lookup, (SELECT data1 FROM data"
                + " WHERE raw_contact_id = r._id AND mimetype = 'vnd.android.cursor.item/name') AS display_name, starred,"
                + " contact_last_updated_timestamp FROM raw_contacts r",
        "CREATE VIEW view_data AS SELECT d.*, c._id AS contact_id, c.lookup, c.display_name, c.starred,"
                + " c.contact_last_updated_timestamp, r.account_name, r.account_type FROM data d"
                + " JOIN view_contacts c ON c._id = d.raw_contact_id JOIN raw_contacts r ON r._id = d.raw_contact_id",
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(VIEWS[match(uri)], projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        ContentValues row = new ContentValues(values);
        if (code == RAW_CONTACTS) {
            row.put(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP, System.currentTimeMillis());
        }
        long id = db.insertOrThrow(TABLES[code], null, row);
        if (code == DATA) {
            touch(row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        }
        return ContentUris.withAppendedId(uri, id);
    }

    /** Updates the data rows that the selection picks from the data as the device shows it. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (match(uri) != DATA) {
            throw new UnsupportedOperationException("Only data rows are updated here: " + uri);
        }
        int count = 0;
        try (Cursor rows = db.query("view_data", new String[] {"_id", "raw_contact_id"}, selection, selectionArgs,
                null, null, null)) {
            while (rows.moveToNext()) {
                count += db.update("data", values, "_id = ?", new String[] {rows.getString(0)});
                touch(rows.getLong(1));
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Nothing is deleted here: " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    /** Stamps the last-updated time of the contact of a raw contact. */
    private void touch(long rawContactId) {
        db.execSQL("UPDATE raw_contacts SET contact_last_updated_timestamp = ? WHERE _id = ?",
                new Object[] {System.currentTimeMillis(), rawContactId});
    }
}
