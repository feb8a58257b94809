/*
 * Tests the background media jobs. The dashboard schedules a content-trigger job for
 * NewPhotoFetcher, and the fetcher turns changed media URIs into database rows. A boot broadcast
 * rescans the folders the database already knows. A fake media store provider maps single-item
 * URIs to file paths and records what it is asked, and the tests poll the database through
 * GalleryFiles.waitFor because the work completes asynchronously.
 */
package com.teltarex.gallery.jobs;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.teltarex.gallery.DashBoardActivity;
import com.teltarex.gallery.databases.GalleryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.gallery.GalleryFiles;
import app.models.Medium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's media store: a row id for each file it knows. */
    public static class MediaStoreProvider extends ContentProvider {
        final Map<String, String> rows = new HashMap<>();
        /**
         * Every id asked for, in order, whether or not a row matched.
         */
        final List<String> queriedIds = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the _data column is returned, holding the file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // The ids come from the selection arguments; a query without them returns an empty
            // cursor.
            for (String id : args == null ? new String[0] : args) {
                queriedIds.add(id);
                if (rows.containsKey(uri.getPathSegments().get(1) + id)) {
                    cursor.addRow(new Object[]{rows.get(uri.getPathSegments().get(1) + id)});
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        GalleryFiles.settle();
    }

    private List<String> databasePaths() {
        List<String> paths = new ArrayList<>();
        for (Medium medium : GalleryDatabase.getInstance(app).getMedia("")) {
            paths.add(medium.path);
        }
        return paths;
    }

    @Test
    public void dashboardSchedulesTheNewMediaJobOnce() {
        // Two dashboard launches must still leave a single pending job.
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        Robolectric.buildActivity(DashBoardActivity.class).setup();
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(NewPhotoFetcher.class.getName(), jobs.get(0).getService().getClassName());
        // The job fires on changes to three content URIs.
        assertEquals(3, jobs.get(0).getTriggerContentUris().length);
    }

    @Test
    public void newPhotoGoesIntoTheDatabaseWithItsFolderFromSingleItemUrisOnly() throws Exception {
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // older.png shares the folder but has no media store row, so it can only reach the
        // database through a scan of that folder.
        File photo = GalleryFiles.write("DCIM/Camera/new.jpg", 10, 0);
        File older = GalleryFiles.write("DCIM/Camera/older.png", 10, 3);
        File video = GalleryFiles.write("Movies/clip.mp4", 10, 0);
        store.rows.put("images42", photo.getAbsolutePath());
        store.rows.put("video7", video.getAbsolutePath());
        // Two single-item URIs, an images collection without an id and the media root; only the
        // ones ending in an id may be looked up.
        Uri[] changed = {Uri.parse("content://media/external/images/media/42"), Uri.parse("content://media/external/images/media"),
                Uri.parse("content://media/external/video/media/7"), Uri.parse("content://media/")};
        // Carries the changed URIs and the media authority the way the scheduler hands them to a
        // content-trigger job.
        JobParameters params = new JobParameters(null, null, 1, null, null, null, 0, false, false, false, changed, new String[]{"media"}, null);

        NewPhotoFetcher fetcher = Robolectric.buildService(NewPhotoFetcher.class).create().get();
        // true means the job keeps working after onStartJob returns.
        assertTrue(fetcher.onStartJob(params));

        GalleryFiles.waitFor(() -> databasePaths().containsAll(Arrays.asList(photo.getAbsolutePath(), older.getAbsolutePath(), video.getAbsolutePath())));
        // both collections are asked for the two single-item ids, never for the collection or the root
        assertEquals(Arrays.asList("42", "7", "42", "7"), store.queriedIds);
        // One job is still pending afterwards, so handling a trigger leaves the job scheduled.
        assertEquals(1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void bootRescansEveryKnownFolder() throws Exception {
        File first = GalleryFiles.write("DCIM/a.jpg", 10, 0);
        File second = GalleryFiles.write("Pictures/Trip/b.mp4", 10, 0);
        File gone = new File(first.getParent(), "gone.jpg");
        // A database row for a file that was never written, which the boot rescan must remove.
        GalleryDatabase.getInstance(app).insertMedia(Arrays.asList(Medium.fromFile(gone, false)));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        GalleryFiles.waitFor(() -> databasePaths().containsAll(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath())));
        GalleryFiles.waitFor(() -> !databasePaths().contains(gone.getAbsolutePath()));
        // The rescan also records at least one folder.
        assertFalse(GalleryDatabase.getInstance(app).getFolders().isEmpty());
    }
}
