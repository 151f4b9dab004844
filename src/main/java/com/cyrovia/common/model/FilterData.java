/*
 * Describes one filter choice by name, with either a flag or an icon resource id depending on the
 * constructor, plus a display name that is set later.
 */
package com.cyrovia.common.model;

public class FilterData {

    private String name;
    private String showName;
    private int icon;
    private boolean isflag;

    public FilterData(String name, boolean isflag) {
        this.name = name;
        this.isflag = isflag;
    }

    /**
     * Leaves isflag false, while the other constructor leaves icon at 0; in both cases showName
     * stays null until setShowName.
     */
    public FilterData(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isIsflag() {
        return isflag;
    }

    public void setIsflag(boolean isflag) {
        this.isflag = isflag;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
