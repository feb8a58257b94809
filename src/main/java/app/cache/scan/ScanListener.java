package app.cache.scan;

public interface ScanListener {

    /**
     * Called when scanning is completed.
     */
    void onScanned();

    /**
     * Called after files were removed and the total was reduced.
     */
    void onDeleted();

}
