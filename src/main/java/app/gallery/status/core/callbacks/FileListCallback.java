/*
 * Hands the files a listing task found back to its caller in one call.
 */
package app.gallery.status.core.callbacks;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives the files that a listing task found.
 */
public interface FileListCallback {
    void onFilesLoaded(ArrayList<File> files);
}
