/*
 * Watches the image and video collections through JobScheduler content triggers and feeds the
 * changed files to the app's scan helpers. onStartJob stores the params, hands a
 * ScanTriggeredPaths task to AsyncRunner.run and posts rescheduleRunnable. The task maps triggered
 * item URIs to row ids and looks up their _data paths in both tables. It passes each path to
 * AppConfig.insertScannedPath and each distinct parent folder to AppConfig.scanFolder.
 * rescheduleRunnable registers job id 1 again through scheduleJob, then calls jobFinished with the
 * stored params, so each run arms the next; isJobScheduled looks for that same id.
 */
package com.teltarex.gallery.jobs;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.simplemobiletools.commons.extensions.CursorKt;
import com.simplemobiletools.commons.extensions.StringKt;

import app.config.AppConfig;
import app.gallery.core.helpers.AsyncRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Lambda;

@TargetApi(24)
public final class NewPhotoFetcher extends JobService {
        /**
         * Provider root URI, registered in scheduleJob with flag 0, so it fires only for changes
         * reported on that exact URI and not for items beneath it.
         */
        public static final Uri mediaUri;
        /**
         * Segments of the external images collection (external, images, media). A triggered URI
         * with exactly one more segment is taken as a single item, and its last segment is its row
         * id.
         */
        public static final List<String> imagePathSegments;
        /**
         * Same for the video collection (external, video, media); its size equals the image one,
         * so either length test admits item URIs from both.
         */
        public static final List<String> videoPathSegments;
        /**
         * Created with the service, so it posts to the looper of the thread that constructs the
         * service, which is the main thread.
         */
        public final Handler handler = new Handler();
        /**
         * Set at the start of each run and read back by rescheduleRunnable through getJobParams,
         * so jobFinished reports the run that posted it.
         */
        public JobParameters jobParams;
        // Schedules the job again for the next media change and finishes the current run
        public final Runnable rescheduleRunnable = new Runnable() {
                @Override
                public final void run() {
                        NewPhotoFetcher fetcher = NewPhotoFetcher.this;
                        // The service itself is the context, so the next run is registered before
                        // this one ends.
                        fetcher.scheduleJob(fetcher);
                        // false asks JobScheduler not to retry this run; the fresh schedule from
                        // the line above is what starts the next one.
                        fetcher.jobFinished(NewPhotoFetcher.getJobParams(fetcher), false);
                }
        };

        @Override
        public boolean onStartJob(final JobParameters params) {
                this.jobParams = params;

                // Resolves the changed media items to their files and rescans their folders
                final class ScanTriggeredPaths extends Lambda implements Function0 {
                        public ScanTriggeredPaths() {
                                super(0);
                        }

                        @Override
                        public Object invoke() {
                                this.invokeBody();
                                return Unit.INSTANCE;
                        }

                        public final void invokeBody() {
                                // A set, so a folder holding several changed files is passed to
                                // scanFolder once.
                                HashSet<String> parentPaths = new HashSet<>();
                                // When either list is null, no ids are gathered, parentPaths stays
                                // empty and the method ends without scanning anything.
                                if (params.getTriggeredContentAuthorities() != null && params.getTriggeredContentUris() != null) {
                                        ArrayList<String> ids = new ArrayList<>();
                                        Uri[] triggeredUris = params.getTriggeredContentUris();

                                        for (Uri uri : triggeredUris) {
                                                List<String> pathSegments = uri.getPathSegments();
                                                // Only URIs of single items (collection path plus an id) are used
                                                if (pathSegments != null && (pathSegments.size() == NewPhotoFetcher.getImagePathSegments().size() + 1 || pathSegments.size() == NewPhotoFetcher.getVideoPathSegments().size() + 1)) {
                                                        // Example: segments external, images, media, 42
                                                        // number four, which is 3 + 1, so 42 is kept; the
                                                        // collection URI itself, with three segments, is
                                                        // skipped.
                                                        ids.add(pathSegments.get(pathSegments.size() - 1));
                                                }
                                        }

                                        if (!ids.isEmpty()) {
                                                // One placeholder per id joined with OR. Ids 42 and
                                                // 57 give "_id = ? OR _id = ?" with args {"42",
                                                // "57"}, so the ids are bound rather than pasted
                                                // into the SQL.
                                                StringBuilder selection = new StringBuilder();
                                                for (String id : ids) {
                                                        if (selection.length() > 0) {
                                                                selection.append(" OR ");
                                                        }
                                                        selection.append("_id = ?");
                                                }
                                                String[] selectionArgs = ids.toArray(new String[0]);

                                                String[] projection = new String[]{"_data"};
                                                // The same id list is run against both the image and
                                                // the video table, since the URI length test does
                                                // not tell them apart.
                                                Iterator contentUris = CollectionsKt.listOf(new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}).iterator();
                                                Cursor cursor = null;

                                                try {
                                                        while (contentUris.hasNext()) {
                                                                Uri contentUri = (Uri) contentUris.next();
                                                                // Closes the previous table's cursor before the next
                                                                // query replaces it; the finally block closes the
                                                                // last one.
                                                                if (cursor != null) {
                                                                        cursor.close();
                                                                }
                                                                cursor = NewPhotoFetcher.this.getContentResolver().query(contentUri, projection, selection.toString(), selectionArgs, null);

                                                                while (cursor.moveToNext()) {
                                                                        String path = CursorKt.getStringValue(cursor, "_data");
                                                                        parentPaths.add(StringKt.getParentPath(path));
                                                                        AppConfig.insertScannedPath(NewPhotoFetcher.this, path);
                                                                }
                                                        }
                                                } catch (Exception e) {
                                                        // A failed query ends the lookup; the folders found so far are still scanned
                                                } finally {
                                                        if (cursor != null) {
                                                                cursor.close();
                                                        }
                                                }
                                        }
                                }

                                for (String parentPath : parentPaths) {
                                        AppConfig.scanFolder(NewPhotoFetcher.this, parentPath);
                                }
                        }
                }

                // AsyncRunner.run takes the task; nothing here waits for it before the runnable
                // below is posted.
                AsyncRunner.run(new ScanTriggeredPaths());
                this.handler.post(this.rescheduleRunnable);
                // true tells JobScheduler the work continues after return, so the run stays open
                // until jobFinished is called.
                return true;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
                // Drops a rescheduleRunnable that has not run yet, so a stopped job neither
                // reschedules itself nor calls jobFinished through it.
                this.handler.removeCallbacks(this.rescheduleRunnable);
                return false;
        }

        public final void scheduleJob(Context context) {
                ComponentName componentName = new ComponentName(context, NewPhotoFetcher.class);
                final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                // Id 1 names this job here and in isJobScheduled. Scheduling the same id again
                // replaces the pending job instead of adding a second one.
                JobInfo.Builder jobBuilder = new JobInfo.Builder(1, componentName);
                // With the descendants flag, a change to any item URI below the collection, such
                // as one ending in media/42, triggers the job.
                jobBuilder.addTriggerContentUri(new JobInfo.TriggerContentUri(imageUri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
                jobBuilder.addTriggerContentUri(new JobInfo.TriggerContentUri(videoUri, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
                jobBuilder.addTriggerContentUri(new JobInfo.TriggerContentUri(mediaUri, 0));

                // If building or scheduling throws, the exception is dropped, no run is armed and
                // the caller is not told.
                try {
                        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                        if (jobScheduler != null) {
                                jobScheduler.schedule(jobBuilder.build());
                        }
                } catch (Exception e) {
                }
        }

        public static final List getImagePathSegments() {
                return imagePathSegments;
        }

        public static final List getVideoPathSegments() {
                return videoPathSegments;
        }

        public static final JobParameters getJobParams(NewPhotoFetcher fetcher) {
                return fetcher.jobParams;
        }

        /**
         * True when any pending job carries id 1, the id scheduleJob uses; false when none does or
         * the list is empty.
         */
        public final boolean isJobScheduled(Context context) {
                JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
                for (JobInfo job : jobs) {
                        if (job.getId() == 1) {
                                return true;
                        }
                }
                return false;
        }

        static {
                mediaUri = Uri.parse("content://media/");
                imagePathSegments = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPathSegments();
                videoPathSegments = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPathSegments();
        }
}
