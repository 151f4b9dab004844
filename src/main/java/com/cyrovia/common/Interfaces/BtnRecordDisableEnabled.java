package com.cyrovia.common.Interfaces;

import android.os.Parcelable;

/**
 * Lets a fragment switch its host's record button. It travels in fragment arguments as a
 * Parcelable, so it only works within the process that created it.
 */
public interface BtnRecordDisableEnabled extends Parcelable {
    void enable();

    void disable();
}
