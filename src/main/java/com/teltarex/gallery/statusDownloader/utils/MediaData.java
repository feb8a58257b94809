/*
 * A plain holder filled through its setters: no setter checks its value or links it to another
 * field, so any field left unset stays null, zero or false.
 */
package com.teltarex.gallery.statusDownloader.utils;

import java.io.Serializable;

/**
 * One media-store image row; passed on as an intent extra, so it is Serializable.
 */
public class MediaData implements Serializable {
    public int position;
    public String id, displayName, path, dateTaken, bucket;
    /**
     * Starts false in every new instance and is changed through setSelected.
     */
    public boolean selected;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** The date taken, in epoch milliseconds as text. */
    public String getDate() {
        return dateTaken;
    }

    /**
     * Stored as given; nothing here parses it or checks that it is numeric.
     */
    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
