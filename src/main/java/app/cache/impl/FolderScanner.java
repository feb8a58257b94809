/*
 * Lists the direct entries of one directory into an in-memory list of CacheFile records and keeps
 * a running byte total that scan adds to and delete subtracts from. scan appends without clearing,
 * so scanning the same dir twice lists every entry twice and counts its size twice. Each scan ends
 * by notifying the listener, even when the dir is missing.
 */
package app.cache.impl;

import app.cache.model.CacheFile;
import app.gallery.restore.RestoreUtils;
import app.cache.scan.CacheScanner;
import app.cache.scan.ScanListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderScanner implements CacheScanner {

    public List<CacheFile> files = new ArrayList<>();
    public long totalSize;
    public ScanListener listener;

    public FolderScanner(ScanListener scanListener) {
        listener = scanListener;
    }

    @Override
    public void scan(String dir) {
        File file = new File(dir);
        if (file.exists()) {
            // A dir that cannot be listed, for example a plain file, adds nothing.
            File[] listFiles = file.listFiles();
            if (listFiles == null) listFiles = new File[0];
            for (File listFile : listFiles) {
                CacheFile cacheFile = RestoreUtils.buildFileInfo(listFile);
                totalSize += cacheFile.getSize();
                files.add(cacheFile);
            }
        }
        listener.onScanned();
    }

    @Override
    public void delete(List<CacheFile> files) {
        long size = 0;
        for (CacheFile file : files) {
            size += file.getSize();
        }
        // CacheFile does not override equals, so removal matches by identity. The total still
        // drops by the size of every passed file, whether or not removeAll found it in the list.
        this.files.removeAll(files);
        totalSize -= size;
        listener.onDeleted();
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public List<CacheFile> getFiles() {
        return files;
    }
}
