package com.cyrovia.common.model;

/**
 * Which listed report to download: its id and file type.
 */
public class Parameter {
    private int id;
    private String type;

    public Parameter(int id, String type) {
        this.id = id;
        this.type = type;
    }
}
