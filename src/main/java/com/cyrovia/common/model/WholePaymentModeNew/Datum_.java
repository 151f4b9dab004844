/*
 * Middle level of the report: one area's list of Datum__ mode rows, plus a ModeTotal read from the
 * key mode_total.
 */
package com.cyrovia.common.model.WholePaymentModeNew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The payments of one area, per mode.
 */
public class Datum_ {
    private String area;
    /**
     * Named mode, but it holds a list of per-mode rows, each carrying its own mode name.
     */
    private List<Datum__> mode;
    @SerializedName("mode_total")
    @Expose
    private ModeTotal modeTotal;

    public String getArea() {
        return area;
    }

    public List<Datum__> getMode() {
        return mode;
    }

    public ModeTotal getModeTotal() {
        return modeTotal;
    }
}
