package com.cyrovia.common.model;

/**
 * A report file offered for download.
 */
public class DownloadItem {
    private int id;
    private String type;
    private String comment;
    private long size;

    public DownloadItem() {
    }

    /** A saved file: its type, its name (shown as the comment) and its size in KB. */
    public DownloadItem(String type, String comment, long size) {
        this.type = type;
        this.comment = comment;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }

    public long getSize() {
        return size;
    }
}
