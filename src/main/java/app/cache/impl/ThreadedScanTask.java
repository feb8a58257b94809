/*
 * Walks directory trees on one background thread, collecting image files and image-like cache
 * files as CacheFile records. It also keeps the subset that passes a FileFilter, with byte totals
 * for both. start stops any earlier worker, resets all state and runs scanDirectories, which hands
 * each top-level entry to collectFiles; that recurses, builds records through newCacheFile (adding
 * to totalBytes) and tests each with matches (adding to filteredBytes). The listener hears of
 * subdirectories and matches during the walk and gets onScanFinished at the end. filter later
 * recomputes the subset from allFiles, and delete prunes every list and both totals.
 */
package app.cache.impl;

import app.cache.model.CacheFile;
import app.cache.model.FileFilter;
import app.gallery.restore.RestoreUtils;
import app.gallery.restore.RestoredFileUtils;
import app.cache.scan.ScanProgressListener;
import app.cache.scan.ScanTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThreadedScanTask implements ScanTask {

    /**
     * Set while a walk runs and cleared by the worker itself when it ends; start, cancel and
     * isRunning copy it to a local before use.
     */
    public Thread worker;

    public ScanProgressListener listener;
    /**
     * Keyed by the absolute path of each top-level entry under a scanned dir, holding every record
     * found beneath it; entries that yield no records get no key.
     */
    public Map<String, List<CacheFile>> filesByDir = new HashMap<>();
    public List<CacheFile> allFiles = new ArrayList<>();
    public List<CacheFile> filteredFiles = new ArrayList<>();

    public FileFilter filter;
    /**
     * Running sum of sizes accepted by matches; it is the figure passed to onFileMatched.
     */
    public long filteredBytes;
    public long totalBytes;

    public ThreadedScanTask(ScanProgressListener scanProgressListener) {
        listener = scanProgressListener;
    }

    @Override
    public void start(String[] dirs, FileFilter fileFilter) {

        // A worker still walking, even a cancelled one, is stopped and waited for before the lists
        // are cleared, so only one worker ever fills them.
        Thread previous = this.worker;
        if (previous != null) {
            previous.interrupt();
            try {
                previous.join();
            } catch (InterruptedException e) {
                // Re-sets the caller's interrupt flag so code further up can still see it.
                Thread.currentThread().interrupt();
            }
        }

        // Stored before the walk starts because collectFiles calls matches on every record as it
        // goes.
        filter = fileFilter;

        this.totalBytes = 0;
        this.filteredBytes = 0;
        filesByDir.clear();
        allFiles.clear();
        filteredFiles.clear();

        Runnable scan = () -> {
            scanDirectories(dirs);
            // Cleared when the scan ends, before the listener hears of it, so isRunning is false
            // there and a later start can run.
            this.worker = null;
            listener.onScanFinished();
        };

        // The last worker has ended and cleared the field above, so only one worker runs at a time.
        if (this.worker == null) {
            this.worker = new Thread(scan);
            this.worker.start();
        }
    }

    public List<CacheFile> getAllFiles() {
        return allFiles;
    }

    @Override
    public void cancel() {
        Thread thread = worker;
        if (thread != null) {
            // isRunning reports false at once. The field stays set until the worker ends, so a
            // later start waits for it.
            thread.interrupt();
        }
    }

    public final void scanDirectories(String[] dirs) {
        // Missing dirs and dirs that cannot be listed are skipped.
        for (String dir : dirs) {
            File directory = new File(dir);
            if (directory.exists()) {
                File[] listFiles = directory.listFiles();
                if (listFiles != null) {
                    for (File file : listFiles) {
                        // Checked between top-level entries so a cancel takes effect without
                        // listing the remaining ones.
                        if (Thread.currentThread().isInterrupted()) return;
                        // A top-level plain file yields nothing, since collectFiles only collects
                        // from entries it can list.
                        List<CacheFile> files = collectFiles(file);
                        if (files.size() > 0) {
                            allFiles.addAll(files);
                            filesByDir.put(file.getAbsolutePath(), files);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        Thread thread = worker;
        return thread != null && !thread.isInterrupted();
    }

    @Override
    public void delete(List<CacheFile> files) {
        long size = 0;
        for (CacheFile file : files) {
            size += file.getSize();
        }
        allFiles.removeAll(files);
        filteredFiles.removeAll(files);
        // Keeps each per-dir list in step with allFiles; keys whose list becomes empty remain in
        // the map.
        filesByDir.values().forEach(dirFiles -> dirFiles.removeAll(files));
        totalBytes -= size;
        filteredBytes -= size;
        listener.onDeleted();
    }

    @Override
    public long getFilteredBytes() {
        return filteredBytes;
    }

    @Override
    public List<CacheFile> getFilteredFiles() {
        return filteredFiles;
    }

    @Override
    public List<CacheFile> filter(FileFilter filter) {
        this.filter = filter;
        // filteredBytes is rebuilt by matches as it runs. The returned list becomes filteredFiles.
        this.filteredBytes = 0;
        List<CacheFile> files = new ArrayList<>();
        // Works only on what the last walk collected; nothing is rescanned.
        for (CacheFile file : getAllFiles()) {
            if (matches(file)) {
                files.add(file);
            }
        }
        filteredFiles = files;
        return files;
    }

    public final boolean matches(CacheFile file) {

        boolean match = true;

        if (filter != null) {
            long min = filter.minDate;
            long max = filter.maxDate;
            // && binds tighter than ||, so with excludeSmallImages set a file needs both a
            // non-.png name and more than 1024 bytes: a.png of 5000 bytes fails, b.jpg of 1024
            // fails, b.jpg of 1025 passes.
            match = !filter.excludeSmallImages || !file.getName().endsWith(".png") && file.getSize() > 1024;
            if (match) {
                // A bound of 0 or less counts as unset. With min 100 and max 0, dates from 100 up
                // pass; with min 100 and max 200, a date of 50 fails; with both unset the size
                // test alone decides.
                if (min > 0 && max > 0) {
                    match = file.getDate() >= min && file.getDate() <= max;
                } else {
                    if (min > 0) {
                        // min only
                        match = file.getDate() >= min;
                    }
                    if (max > 0) {
                        // max only
                        match = file.getDate() <= max;
                    }
                }
            }
        }

        // Every accepted file adds to filteredBytes, whether it comes from the walk or from
        // filter, so a fresh pass must reset it first, as start and filter do.
        if (match) {
            filteredBytes += file.getSize();
        }

        return match;
    }

    public final List<CacheFile> collectFiles(File root) {

        List<CacheFile> files = new ArrayList<>();

        if (root == null || !root.exists()) {
            return files;
        }

        File[] listFiles = root.listFiles();
        // This is the lowercased path of the directory being listed, not of each file, and the dot
        // and cache-name tests below look at it.
        String path = root.getAbsolutePath().toLowerCase();

        if (listFiles != null) {
            for (File file : listFiles) {
                // A cancelled scan stops walking.
                if (Thread.currentThread().isInterrupted()) break;
                if (file.isDirectory()) {
                    // Reported only for subdirectories, before descending into them.
                    listener.onDirectoryScanned(file.getAbsolutePath());
                    files.addAll(collectFiles(file));
                } else {
                    String curPath = file.getAbsolutePath();
                    if (RestoredFileUtils.isPdf(curPath)) {
                        // Skip PDFs.
                    } else if (RestoredFileUtils.isArchive(curPath)) {
                        // Skip archives.
                    } else if (RestoredFileUtils.isImage(curPath)) {
                        // An image is kept only when its parent directory's path contains a dot
                        // somewhere.
                        if (path.contains(".")) {
                            CacheFile cacheFile = newCacheFile(file, RestoredFileUtils.getExtension(curPath));
                            files.add(cacheFile);
                            if (matches(cacheFile)) {
                                filteredFiles.add(cacheFile);
                                listener.onFileMatched(filteredBytes, cacheFile);
                            }
                        }
                    } else {
                        // Cache and junk files.
                        if (path.contains("cache") || path.contains("thumbnail")) {
                            String extension = RestoredFileUtils.detectExtension(curPath);
                            if (RestoredFileUtils.isImage(extension)) {
                                // Cache files.
                                CacheFile cacheFile = newCacheFile(file, extension);
                                files.add(cacheFile);
                                if (matches(cacheFile)) {
                                    filteredFiles.add(cacheFile);
                                    listener.onFileMatched(filteredBytes, cacheFile);
                                }
                            }
                        }
                    }
                }
            }
        }

        return files;
    }

    /**
     * totalBytes grows here for every record built, whether or not it later matches.
     */
    public final CacheFile newCacheFile(File file, String name) {
        CacheFile cacheFile = RestoreUtils.buildFileInfo(file);
        cacheFile.setLabel(name);
        totalBytes += cacheFile.getSize();
        return cacheFile;
    }

}
