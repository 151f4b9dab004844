/*
 * Holds stateless static helpers over the contacts provider. One asks whether a number is known,
 * one lists the numbers stored under an exact name, and one inserts a new contact in one batch.
 */
package com.welvovan.paper.NewsPaper;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

/**
 * Reads and writes the phone's contacts. Callers hold READ_CONTACTS or WRITE_CONTACTS first.
 */
public class ContactHelper {

    /**
     * PhoneLookup compares numbers the provider's way, not as plain strings. A null cursor or an
     * empty result gives false, and try-with-resources closes the cursor either way.
     */
    public static boolean contactExists(Context context, String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    /**
     * The phone numbers of the contacts with this display name, one row each, column Phone.NUMBER.
     */
    public static Cursor getContactCursor(ContentResolver resolver, String name) {
        // The caller owns the returned cursor and must close it. It may be null.
        return resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, Phone.DISPLAY_NAME + " = ?", new String[]{name}, null);
    }

    /**
     * Adds a contact with the name and each non-empty mobile number; false when the provider
     * refuses it.
     */
    public static boolean insertContact(ContentResolver resolver, String name, String mobile1, String mobile2) {
        // Order matters. Operation 0 creates the raw contact, and each later row uses
        // withValueBackReference(..., 0) to take that new id from result 0.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // With null account type and name, the contact is not tied to any sync account.
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null).build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        // Worked case: mobile2 null or "" adds one phone row only; both empty gives a contact with
        // a name and no number.
        for (String mobile : new String[]{mobile1, mobile2}) {
            if (mobile != null && !mobile.isEmpty())
                operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, mobile)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        }
        try {
            // If any exception is thrown, false is returned after the stack trace is printed.
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
