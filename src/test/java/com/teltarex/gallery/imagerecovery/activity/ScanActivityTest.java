/*
 * Exercises the scan screen over files planted under a fresh storage root. It checks which files
 * count as recoverable photos, rescans, the empty state, cancelling with back, the sort and column
 * popups, and restore and delete of selected photos. Most tests go through openScan and then the
 * Photos helpers. The back test instead holds the main queue, so it can act while the scan thread
 * is still walking.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.teltarex.gallery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.cache.impl.ThreadedScanTask;
import app.cache.model.FileFilter;
import app.gallery.restore.RestoreUtils;

import static com.teltarex.gallery.imagerecovery.activity.Photos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /** Robolectric's own storage root holds "cache", which would make every folder a cache. */
    @Before
    public void plainStorageRoot() {
        // A new temp folder per test, so each test scans only the files it wrote.
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().create("storage"));
    }

    /**
     * Expected count text, built from the screen's string resource and Formatter.formatFileSize so
     * no size format is hard-coded.
     */
    private static String count(ScanActivity activity, int photos, long bytes) {
        return activity.getString(R.string.scan_files_found, photos, Formatter.formatFileSize(activity, bytes));
    }

    @Test
    public void scanListsTheImagesFoundAndRescanFindsNewOnes() throws Exception {
        // Of these five files, only the hidden-folder JPEG and the PNG under a cache folder are
        // counted. plain.jpg and DCIM/photo are not under a hidden or cache folder, and notes has
        // no image header. That gives 2 photos and 2000 + 3000 = 5000 bytes.
        write("Pictures/.hidden/a.jpg", JPEG, 2000, DAY);
        write("Android/cache/blob", PNG, 3000, DAY);
        write("Pictures/plain.jpg", JPEG, 2000, DAY);
        write("DCIM/photo", JPEG, 2000, DAY);
        write("Android/cache/notes", "text".getBytes(), 2000, DAY);
        ScanActivity activity = openScan();
        assertEquals(2, activity.recyclerView.getChildCount());
        assertEquals(count(activity, 2, 5000), activity.txt_file_count.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_sort).getVisibility());
        assertEquals(View.VISIBLE, activity.btn_rescan.getVisibility());

        // A 1000-byte photo in another hidden folder raises the totals to 3 photos and 6000 bytes
        // after the rescan.
        write("DCIM/.thumbs/b.jpg", JPEG, 1000, DAY);
        click(activity.btn_rescan);
        finishScan(activity);
        assertEquals(count(activity, 3, 6000), activity.txt_file_count.getText().toString());
    }

    @Test
    public void noPhotosShowsTheEmptyText() throws Exception {
        ScanActivity activity = openScan();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sort).getVisibility());
    }

    @Test
    public void backWhileScanningAsksAndYesCancels() throws Exception {
        write("Pictures/.hidden/a.jpg", JPEG, 2000, DAY);
        write("Pictures/.hidden/b.jpg", JPEG, 2000, DAY);
        ScanActivity activity;
        Thread worker;
        // The scan posts its results to the main queue: holding the queue keeps it running, and
        // nothing may idle the main looper meanwhile (the scan's animation runs while it runs).
        synchronized (Looper.getMainLooper().getQueue()) {
            // Only create, not setup, so no later lifecycle step idles the looper while the queue
            // is held.
            activity = Robolectric.buildActivity(ScanActivity.class, startScan()).create().get();
            worker = ((ThreadedScanTask) activity.scanner).worker;
            // Back during a scan only asks; the activity finishes once the dialog's positive
            // button is clicked.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_positive).performClick();
            assertTrue(activity.isFinishing());
            assertFalse(activity.scanner.isRunning());
        }
        // The first photo found waits for the queue; the cancelled walk goes no further.
        worker.join();
        // With two photos planted, fewer than two in the list shows that the walk stopped after
        // the cancel.
        assertTrue(((ThreadedScanTask) activity.scanner).getAllFiles().size() < 2);
        // Once the lock is released, this drains the results posted while the queue was held.
        idle();
    }

    @Test
    public void sortAndColumnsFromThePopups() throws Exception {
        // Sizes and dates are set so newest-first and smallest-first pick different files: 3000
        // bytes at 30 days against 1500 at 20.
        File newest = write("Pictures/.hidden/newest.jpg", JPEG, 3000, 30 * DAY);
        File smallest = write("Pictures/.hidden/smallest.jpg", JPEG, 1500, 20 * DAY);
        write("Pictures/.hidden/oldest.jpg", JPEG, 2000, 10 * DAY);
        ScanActivity activity = openScan();
        click(activity.findViewById(R.id.btn_sort));
        // In the sort popup, item 1 sorts newest first and item 3 smallest first; in the more
        // popup, item 0 sets four columns.
        choose(1);
        assertEquals(newest.getPath(), tap(activity, activity.recyclerView, 0).getStringExtra("fileuri"));
        click(activity.findViewById(R.id.btn_sort));
        choose(3);
        assertEquals(smallest.getPath(), tap(activity, activity.recyclerView, 0).getStringExtra("fileuri"));

        click(activity.findViewById(R.id.btn_more));
        choose(0);
        assertEquals(4, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
    }

    /**
     * Picks the default order from the sort popup and reports how many photos it then shows.
     */
    private static int defaultOrder(ScanActivity activity) {
        click(activity.findViewById(R.id.btn_sort));
        choose(0);
        return activity.adapter.getItemCount();
    }

    @Test
    public void defaultOrderShowsTheCurrentListOnce() throws Exception {
        write("Pictures/.hidden/a.jpg", JPEG, 2000, DAY);
        write("Pictures/.hidden/b.jpg", JPEG, 3000, DAY);
        write("Pictures/.hidden/c.png", PNG, 4000, DAY);
        ScanActivity activity = openScan();
        // The rescan must not add the same three files to the default order a second time.
        click(activity.btn_rescan);
        finishScan(activity);
        assertEquals(3, defaultOrder(activity));

        click(activity.findViewById(R.id.btn_sort));
        // Smallest first puts a.jpg, at 2000 bytes, at position 0, so the delete removes it and
        // leaves two.
        choose(3);
        check(activity.recyclerView, 0);
        click(activity.btn_file_delete);
        clickInDialog(R.id.ll_positive);
        assertEquals(2, defaultOrder(activity));

        // With the small-image filter on, only one of b.jpg and c.png stays, and the default order
        // must show that filtered list.
        activity.filterData = new FileFilter();
        activity.filterData.excludeSmallImages = true;
        activity.applyFilter();
        assertEquals(1, defaultOrder(activity));
    }

    @Test
    public void selectedPhotosAreRestoredThenDeleted() throws Exception {
        File a = write("Pictures/.hidden/a.jpg", JPEG, 2000, DAY);
        File b = write("Pictures/.hidden/b.jpg", JPEG, 2000, DAY);
        ScanActivity activity = openScan();
        check(activity.recyclerView, 0);
        check(activity.recyclerView, 1);
        assertEquals(activity.getString(R.string.selected_count, 2), activity.txt_title.getText().toString());
        click(activity.findViewById(R.id.btn_restore));
        String dir = RestoreUtils.getRestoreDirectory(activity);
        // Restored copies keep their original names in the restore directory.
        assertTrue(new File(dir, "a.jpg").exists() && new File(dir, "b.jpg").exists());
        assertEquals(activity.getString(R.string.restored_to, dir), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.ll_selection.getVisibility());

        check(activity.recyclerView, 0);
        click(activity.btn_file_delete);
        clickInDialog(R.id.ll_positive);
        // Only the checked photo is deleted; which one sat at position 0 is not fixed, so exactly
        // one of the two must remain.
        assertTrue(a.exists() != b.exists());
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(count(activity, 1, 2000), activity.txt_file_count.getText().toString());
    }

    @Test
    public void aPhotoGoneFromStorageIsNotRestoredButLeavesTheGridOnDelete() throws Exception {
        File gone = write("Pictures/.hidden/a.jpg", JPEG, 2000, DAY);
        ScanActivity activity = openScan();
        check(activity.recyclerView, 0);
        // The file vanishes after it was selected, so restore has nothing to copy and the
        // selection stays open.
        gone.delete();
        click(activity.findViewById(R.id.btn_restore));
        assertFalse(new File(RestoreUtils.getRestoreDirectory(activity), "a.jpg").exists());
        assertEquals(View.VISIBLE, activity.ll_selection.getVisibility());

        // Delete still drops the missing entry from the grid and reports it as deleted.
        click(activity.btn_file_delete);
        clickInDialog(R.id.ll_positive);
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(activity.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
    }
}
