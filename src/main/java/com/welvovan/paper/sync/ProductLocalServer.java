/*
 * Builds lookup tables between local product ids and server product ids from the product content
 * provider. Both public methods run a fresh query through getCursor and copy each row into a
 * SparseIntArray, one in each direction. They close the cursor in a finally block, even if reading
 * fails. With no context, no resolver or a null query result, they return an empty map.
 */
package com.welvovan.paper.sync;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;

import com.welvovan.paper.data.DbContract;

public class ProductLocalServer {
    // These indices are tied to the columns queried in getCursor.  If those
    // columns change, these must change.
    private static final int COL_LOCAL_ID = 0;
    private static final int COL_SERVER_ID = 1;

    public SparseIntArray IDLocaltoServer(Context context){

        SparseIntArray map = new SparseIntArray();

        Cursor cursor = getCursor(context);

        try{
            if(cursor != null )
            {
                while(cursor.moveToNext()) {
                    // append is fastest when keys arrive in increasing order and falls back to put
                    // otherwise, so a duplicate key keeps the last row's value. Rows (1,101) and
                    // (2,102) give 1→101 and 2→102.
                    map.append(cursor.getInt(COL_LOCAL_ID), cursor.getInt(COL_SERVER_ID));
                }

            }
        }
        finally {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return map;
    }

    public SparseIntArray IDServertoLocal(Context context){

        SparseIntArray map = new SparseIntArray();

        Cursor cursor = getCursor(context);

        try{
            if(cursor != null )
            {
                while(cursor.moveToNext()) {
                    map.append(cursor.getInt(COL_SERVER_ID), cursor.getInt(COL_LOCAL_ID));
                }
            }
        }
        finally {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return map;
    }

    private Cursor getCursor(Context context){
        // Specify the columns we need.
        final String[] STAFF_COLS = {
                "_id",
                "server_pid"
        };

        Cursor ret;
        if(context != null && context.getContentResolver() != null){

            ret = context.getContentResolver().
                    query(DbContract.product_Entry.CONTENT_URI,
                            STAFF_COLS,
                            null,
                            null,
                            null);
        }
        else{
            ret = null;
        }
        return  ret;
    }
}
