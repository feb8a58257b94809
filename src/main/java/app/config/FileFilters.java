/*
 * Decides folder exclusion from the path text and a .nomedia check on disk.
 */
package app.config;

import com.simplemobiletools.commons.models.FileDirItem;

import java.io.File;

/**
 * Which folders the gallery leaves out unless hidden ones are shown.
 */
public final class FileFilters {

    /** A folder is left out when it or a folder above it is hidden or it holds a .nomedia file. */
    public static boolean shouldFolderBeExcluded(FileDirItem folder) {
        return isHiddenPath(folder.getPath()) || new File(folder.getPath(), ".nomedia").exists();
    }

    public static boolean isHiddenPath(String path) {
        // Any path segment that starts with a dot counts: /sdcard/.cache/Pics is hidden, and null
        // is not.
        return path != null && path.contains("/.");
    }
}
