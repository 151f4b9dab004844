/*
 * Builds lookup maps between the local customer _id and server_cid, queried from the customer
 * content provider. Both public methods run the same query and differ only in which column becomes
 * the key.
 */
package com.welvovan.paper.sync;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import com.welvovan.paper.data.DbContract;

public class CustomerLocalServer {

    /**
     * These indices follow the projection order in getCursor: _id first, then server_cid.
     */
    private static final int COL_LOCAL_ID = 0;
    private static final int COL_SERVER_ID = 1;

    public SparseIntArray IDLocaltoServer(Context context) {

        Cursor cursor = getCursor(context);
        SparseIntArray map = new SparseIntArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // SparseIntArray.append falls back to put when a key is not larger than the last
                // one, so rows in any order still map correctly. With duplicate keys, the last row
                // read wins.
                map.append(cursor.getInt(COL_LOCAL_ID), cursor.getInt(COL_SERVER_ID));
            }
        }
        // The cursor is closed after the loop; a null cursor yields an empty map.
        if (cursor != null) {
            cursor.close();
        }
        return map;
    }

    public SparseIntArray IDServertoLocal(Context context) {

        Cursor cursor = getCursor(context);
        SparseIntArray map = new SparseIntArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Same loop with the columns swapped, so two local rows sharing a server_cid leave
                // only the last local _id for that key.
                map.append(cursor.getInt(COL_SERVER_ID), cursor.getInt(COL_LOCAL_ID));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return map;
    }

    /**
     * Returns null when the context or its ContentResolver is null; both callers then return an
     * empty map.
     */
    private Cursor getCursor(Context context) {

        String[] projection = {"_id", "server_cid"};
        if (context != null && context.getContentResolver() != null)
            return context.getContentResolver().query(DbContract.customer_Entry.CONTENT_URI, projection, null, null, null);
        return null;
    }
}
