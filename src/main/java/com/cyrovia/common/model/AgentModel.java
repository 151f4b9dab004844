/*
 * Agent record mapped to and from JSON through Gson field names, plus two values that stay local:
 * a status and a selection flag. Its two helpers turn stored data into String arrays for display.
 * getAreaArray parses the area text as a JSON array. getPermissionArray filters the permission
 * list by id. toString supplies a title-cased name.
 */
package com.cyrovia.common.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyrovia.common.collectionitempicker.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AgentModel implements Serializable {


    private int agent_status = 1;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("mobile")
    private Long mobile;
    @Expose
    @SerializedName("area_list")
    private String areaList;
    @Expose
    @SerializedName("role_name")
    private Integer role_name;
    @Expose
    @SerializedName("password")
    private String password;

    /**
     * Stays null until set, because neither constructor assigns it; getPermissionArray relies on
     * its exception handler for that case.
     */
    @Expose
    @SerializedName("permissions")
    private List<AgentPermissions.DataItem> permissions;
    /**
     * Selection state kept only in memory; it has no JSON name.
     */
    private boolean isSelected;


    /**
     * Constructor for an agent that has no id yet: takes a password and areas but leaves id, role
     * and permissions null.
     */
    public AgentModel(String name, String email, Long mobile, String password, String areaList) {
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.password = password;
        this.areaList = areaList;
    }

    /**
     * Constructor for an existing agent: takes id, role and selection state but no password.
     */
    public AgentModel(Integer id, String name, String email, Long mobile, String areaList, boolean isSelected, Integer role_name) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.areaList = areaList;
        this.isSelected = isSelected;
        this.role_name = role_name;
    }

    public int getAgent_status() {
        return agent_status;
    }

    public void setAgent_status(int agent_status) {
        this.agent_status = agent_status;
    }

    public List<AgentPermissions.DataItem> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<AgentPermissions.DataItem> permissions) {
        this.permissions = permissions;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRole_name() {
        return role_name;
    }

    public void setRole_name(Integer role_name) {
        this.role_name = role_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getMobile() {
        return mobile;
    }

    public void setMobile(Long mobile) {
        this.mobile = mobile;
    }

    public String getAreaList() {
        return areaList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    /**
     * Reads areaList as a JSON array string and keeps only the entries that are not empty. For
     * example, ["North","","East"] yields {"North","East"}. Any exception, such as malformed text,
     * is logged, and the method returns whatever was collected before it, possibly an empty array.
     */
    public String[] getAreaArray() {
        List<String> areaLists = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(areaList);
            for (int i = 0; i < arr.length(); i++) {
                if (!TextUtils.isEmpty(arr.getString(i))) {
                    areaLists.add(arr.getString(i));
                }
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        return areaLists.toArray(new String[0]);
    }

    /**
     * Returns permission names, skipping the entries whose id is 81, 82, 83 or 85. If permissions
     * is null or an element throws, the exception is logged and the names gathered up to that
     * point are returned.
     */
    public String[] getPermissionArray() {
        List<String> permissionList = new ArrayList<>();
        try {
            for (int i = 0; i < permissions.size(); i++) {
                int id = permissions.get(i).getId();
                if(id!=81 && id!=82 && id!=83 && id!=85) {
                    permissionList.add(permissions.get(i).getName());
                }
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        return permissionList.toArray(new String[0]);
    }

    /**
     * Returns the name in title case through Utils.toTitleCase, so anything that shows an agent
     * via toString shows that form.
     */
    @Override
    public String toString() {
        return Utils.toTitleCase(name);
    }
}
