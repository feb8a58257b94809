/*
 * Contract for a cancellable directory scan whose collected files can be refiltered and deleted,
 * with a byte total kept for the filtered set.
 */
package app.cache.scan;

import app.cache.model.CacheFile;
import app.cache.model.FileFilter;

import java.util.List;

public interface ScanTask {

    void start(String[] dirs, FileFilter filter);

    void cancel();

    boolean isRunning();

    void delete(List<CacheFile> files);

    long getFilteredBytes();

    List<CacheFile> getFilteredFiles();

    List<CacheFile> filter(FileFilter filter);

}
