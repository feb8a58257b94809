/*
 * Holds one file's path, size, date, name and a checked flag as a Serializable record; the
 * scanners sum its size and the filter tests its name, size and date. setLabel and setIndex accept
 * values but store nothing, so labels given by the scanners are dropped.
 */
package app.cache.model;

import java.io.Serializable;

public class CacheFile implements Serializable {

    public String path;
    public long size;
    public long date;
    public String name;
    public boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLabel(String label) {

    }

    public void setIndex(int index) {

    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
