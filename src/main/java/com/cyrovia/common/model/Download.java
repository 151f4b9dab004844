/*
 * Tracks a download's progress along with its current and total file sizes. Only progress can be
 * read back, and the two sizes are only ever set.
 */
package com.cyrovia.common.model;

/**
 * Progress of a file download, sizes in KB.
 */
public class Download {
    private int progress;
    private int currentFileSize;
    private int totalFileSize;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCurrentFileSize(int currentFileSize) {
        this.currentFileSize = currentFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }
}
