package app.cache.model;

import java.io.Serializable;

/**
 * File filter representation.
 */

public class FileFilter implements Serializable {

    /**
     * A date of 0 or less means there is no bound on that side.
     */
    public long minDate;
    public long maxDate;
    public int type;
    public int thumbnailSize = -1;
    public boolean excludeSmallImages; // Excludes .png files and files of at most 1 KB.

}
