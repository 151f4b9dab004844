/*
 * Filter entry for one area name with a selected flag. Equality and hashing both go by the area
 * text ignoring case, so selected plays no part.
 */
package com.cyrovia.common.model;

import com.cyrovia.common.util.IgnoreCase;

public class FilterDataArea {

    public String Area;
    public boolean selected = false;

    public FilterDataArea() {

    }

    public FilterDataArea(String area) {
        super();
        Area = area;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int hashCode() {
        return IgnoreCase.hash(Area);
    }

    @Override
    public boolean equals(Object other) {
        return ((FilterDataArea) other).Area
                .equalsIgnoreCase(Area);
    }

    @Override
    public String toString() {
        // For Area "North" with selected true, this prints "North true".
        return Area + " " + String.valueOf(selected);
    }
}
