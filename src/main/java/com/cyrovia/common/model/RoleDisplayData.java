/*
 * Wraps a list of role display keys typed by the nested DisplayKeys class of ProfileModelNew.Data,
 * exposed through a getter and a setter.
 */
package com.cyrovia.common.model;

import com.cyrovia.common.model.ProfileModelNew.Data;

import java.util.ArrayList;
import java.util.List;

public class RoleDisplayData {

    /**
     * Starts as an empty list, so reads before any set return an empty list rather than null; the
     * setter can still replace it with null.
     */
    List<Data.DisplayKeys> role_display_keys = new ArrayList<>();

    public List<Data.DisplayKeys> getRole_display_keys() {
        return role_display_keys;
    }

    public void setRole_display_keys(List<Data.DisplayKeys> role_display_keys) {
        this.role_display_keys = role_display_keys;
    }
}
