/*
 * A plain data holder for one media file. Media from the disk are built by fromFile and media from
 * the database by the full constructor. Identity is the path alone.
 */
package app.models;

import com.simplemobiletools.commons.extensions.StringKt;

import java.io.File;

/**
 * An image or video file. deletedTS is set while it lies in the recycle bin.
 */
public class Medium extends ThumbnailItem {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public String name;
    public String path;
    public String parentPath;
    public long modified;
    public long dateTaken;
    public long size;
    public int type;
    public boolean isFavorite;
    public long deletedTS;

    public Medium(String name, String path, String parentPath, long modified, long dateTaken, long size, int type,
                  boolean isFavorite, long deletedTS) {
        this.name = name;
        this.path = path;
        this.parentPath = parentPath;
        this.modified = modified;
        this.dateTaken = dateTaken;
        this.size = size;
        this.type = type;
        this.isFavorite = isFavorite;
        this.deletedTS = deletedTS;
    }

    /** The medium of a file on disk; its date taken is not known yet. */
    public static Medium fromFile(File file, boolean isFavorite) {
        // The type is judged from the file name only, and a deletedTS of 0 means the file is not
        // in the recycle bin.
        return new Medium(file.getName(), file.getAbsolutePath(), file.getParent(), file.lastModified(), 0L,
                file.length(), StringKt.isVideoFast(file.getName()) ? TYPE_VIDEO : TYPE_IMAGE, isFavorite, 0L);
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean isHidden() {
        return name.startsWith(".");
    }

    /** The date shown and grouped by: when it was taken, else when it was last changed. */
    public long getDate() {
        // A dateTaken of 0 is read as unknown, so every medium built by fromFile sorts and groups
        // by its modification time.
        return dateTaken != 0L ? dateTaken : modified;
    }

    @Override
    public boolean equals(Object o) {
        // Path-only equality lets ViewPagerActivity find a freshly built medium in the gallery
        // list with indexOf, whatever its other fields hold.
        return o instanceof Medium && ((Medium) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        // Matches equals, so hash sets and maps treat two media with the same path as one.
        return path.hashCode();
    }
}
