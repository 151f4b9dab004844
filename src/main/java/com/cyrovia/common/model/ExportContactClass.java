/*
 * Wraps an Android Cursor in a Parcelable holder so it can go where a Parcelable is expected.
 * Parceling carries no data: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so an instance recreated through CREATOR has a null cursor.
 */
package com.cyrovia.common.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ExportContactClass implements Parcelable {

    /**
     * Android's Parcelable contract looks up this public static field named CREATOR to rebuild
     * single instances and arrays.
     */
    public static final Creator<ExportContactClass> CREATOR = new Creator<ExportContactClass>() {
        @Override
        public ExportContactClass createFromParcel(Parcel in) {
            return new ExportContactClass(in);
        }

        @Override
        public ExportContactClass[] newArray(int size) {
            return new ExportContactClass[size];
        }
    };
    private Cursor mCursor;

    public ExportContactClass() {

    }

    public ExportContactClass(Cursor cursor) {
        this.mCursor = cursor;
    }

    private ExportContactClass(Parcel in) {
    }

    public static Creator<ExportContactClass> getCREATOR() {
        return CREATOR;
    }

    public Cursor getmCursor() {
        return mCursor;
    }

    public void setmCursor(Cursor mCursor) {
        this.mCursor = mCursor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
