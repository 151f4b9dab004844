/*
 * Holds a role entry as an int id, two int values named drawable and roleName, and a distributor
 * name that only a setter fills.
 */
package com.cyrovia.common.model;

public class RoleModel {
    int id;
    int drawable;
    /**
     * roleName is stored as an int, not as text.
     */
    public RoleModel(int id, int drawable,int roleName) {
        this.id = id;
        this.drawable = drawable;
        this.roleName = roleName;
    }
    /**
     * Leaves drawable and roleName at 0 and distributor_name null.
     */
    public RoleModel(int id) {
        this.id = id;
    }
    public RoleModel() {

    }
    int roleName;
    String distributor_name;

    public int getId() {
        return id;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getRoleName() {
        return roleName;
    }

    public String getDistributor_name() {
        return distributor_name;
    }

    public void setDistributor_name(String distributor_name) {
        this.distributor_name = distributor_name;
    }
}
