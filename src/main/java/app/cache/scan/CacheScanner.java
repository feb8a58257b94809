package app.cache.scan;

import app.cache.model.CacheFile;

import java.util.List;

/**
 * Lists the files of a directory and tracks their total size.
 */

public interface CacheScanner {

    /**
     * Adds every entry of dir to the file list and adds its size to the running total.
     */
    void scan(String dir);

    /**
     * Removes the given files from the list and subtracts their sizes from the total.
     */
    void delete(List<CacheFile> files);

    long getTotalSize();

    List<CacheFile> getFiles();

}
