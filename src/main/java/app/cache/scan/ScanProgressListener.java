package app.cache.scan;

import app.cache.model.CacheFile;

public interface ScanProgressListener {

    void onScanFinished();

    /**
     * matchedBytes is the running total of matched bytes, not a number of files.
     */
    void onFileMatched(long matchedBytes, CacheFile image);

    void onDirectoryScanned(String name);

    void onDeleted();

}
