/*
 * Drives the saved-downloads screen under Robolectric. Each test writes files into the story
 * folder and records matching rows in a fresh MediaRows provider, then reaches SavedActivity
 * through the statuses screen's downloads button and inspects its first fragment. Small helpers
 * find list items by adapter position, read the count text, pick filter menu entries and confirm
 * the latest dialog. The tests cover counting and filtering, selection with share and delete,
 * reloading after recreation, the photo story player, the video and single-file viewers, day
 * grouping of media-store rows and the gallery adapter's own deletion.
 */
package com.teltarex.gallery.statusDownloader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.teltarex.gallery.R;
import com.teltarex.gallery.statusDownloader.Activity.FileViewActivity;
import com.teltarex.gallery.statusDownloader.Activity.GalleryStoryCaseActivity;
import com.teltarex.gallery.statusDownloader.Activity.SavedActivity;
import com.teltarex.gallery.statusDownloader.Activity.StoryViewActivity;
import com.teltarex.gallery.statusDownloader.Activity.VideoActivity;
import com.teltarex.gallery.statusDownloader.utils.MediaData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.gallery.status.MediaStoreQuery;
import app.gallery.status.core.prefs.AdLoader;
import app.status.gallery.SavedStatusFragment;
import app.status.gallery.StoryImageFragment;
import app.status.gallery.VideoFragment;
import app.story.adapter.GalleryAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved statuses' jobs, on files saved into StatusFiles.storyPath, and their rules. */
public class SavedStatusesTest extends StatusTestBase {
    /**
     * Set up again before every test, so no rows carry over between tests. The authority "media"
     * is the one MediaStore URIs use, so the app's media-store calls land here.
     */
    private MediaRows mediaStore;

    @Before
    public void setUpMediaStore() {
        mediaStore = Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    /** A saved file with the row that the media scanner gave it. */
    private File saved(String name, long ageMs) throws IOException {
        File file = media(story, name, ageMs);
        // The row's datetaken copies the file's modification time, so the provider's newest-first
        // order follows the times that media gave the files.
        mediaStore.add(file, "WhatsApp story", file.lastModified());
        return file;
    }

    private SavedActivity openSaved() {
        // Reaches SavedActivity through the downloads button, so the screen receives the real
        // intent that button builds.
        StoryViewActivity statuses = start(StoryViewActivity.class, null);
        StoryImageFragment.getInstance().downloadsButton.performClick();
        return next(statuses, SavedActivity.class);
    }

    private static SavedStatusFragment page(SavedActivity activity) {
        // Relies on the saved page being the first fragment the activity's manager holds.
        return (SavedStatusFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static View item(SavedStatusFragment page, int position) {
        // Works only for positions that already have a laid-out view holder; the click target is
        // the galleryImage child, not the whole row.
        return page.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.galleryImage);
    }

    private String shown(SavedStatusFragment page) {
        return page.totalSizeText.getText().toString();
    }

    /** Picks an entry of the filter menu. */
    private void filter(SavedStatusFragment page, int id) {
        // The popup is never shown; it only inflates status_menu so that a real MenuItem with the
        // requested id reaches onMenuItemClick.
        PopupMenu menu = new PopupMenu(page.getContext(), page.filterIcon);
        menu.inflate(R.menu.status_menu);
        page.onMenuItemClick(menu.getMenu().findItem(id));
    }

    private static void confirm() {
        // Reads the most recently shown dialog, so it must run straight after the action that
        // opened the confirmation.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void savedStatusesAreCountedAndFiltered() throws Exception {
        saved("a.jpg", HOUR);
        saved("b.jpg", 2 * HOUR);
        saved("v.mp4", 3 * HOUR);
        SavedStatusFragment page = page(openSaved());
        // Two .jpg files and one .mp4 are saved. The count text follows the filter: videos gives
        // 1, images leaves 2 in the adapter, and all returns to 3.
        assertEquals("Status Downloaded : 3", shown(page));
        filter(page, R.id.status_videos);
        assertEquals("Status Downloaded : 1", shown(page));
        assertEquals(1, page.adapter.getItemCount());
        filter(page, R.id.status_images);
        assertEquals(2, page.adapter.getItemCount());
        filter(page, R.id.status_all);
        assertEquals("Status Downloaded : 3", shown(page));
    }

    @Test
    public void noSavedStatusShowsTheEmptyStateAndFiltersSayNothingToShow() {
        SavedStatusFragment page = page(openSaved());
        // With no rows the empty layout shows and the count is 0; picking a filter then produces a
        // toast rather than a list.
        assertEquals(View.VISIBLE, page.noStatusLayout.getVisibility());
        assertEquals("Status Downloaded : 0", shown(page));
        filter(page, R.id.status_images);
        assertEquals("No status to display", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedSavedStatusesAreSharedAndDeleted() throws Exception {
        File a = saved("a.jpg", HOUR), b = saved("b.jpg", 2 * HOUR), v = saved("v.mp4", 3 * HOUR);
        SavedActivity activity = openSaved();
        SavedStatusFragment page = page(activity);
        // A long press here enters selection mode with the pressed item already selected, giving
        // "Selected : 1"; idle runs the posted UI updates before the visibilities are checked.
        item(page, 0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, activity.delete_all.getVisibility());
        assertEquals(View.VISIBLE, page.selectAllCheckBox.getVisibility());
        assertEquals("Selected : 1", activity.download_title.getText().toString());
        // Back leaves selection mode rather than closing the screen: the actions hide and the
        // title returns to "My Downloads".
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.share_all.getVisibility());
        assertEquals("My Downloads", activity.download_title.getText().toString());

        item(page, 0).performLongClick();
        click(page.selectAllCheckBox);
        assertEquals("Selected : 3", activity.download_title.getText().toString());
        click(activity.share_all);
        // All three selected files travel as one list of streams in a single chooser intent.
        assertEquals(3, sharedThroughChooser(activity).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // Unticking select-all clears the selection. With a 1, b 2 and v 3 hours old and newest
        // first, positions 0 and 2 are a.jpg and v.mp4, which are exactly the files asserted gone.
        click(page.selectAllCheckBox);
        item(page, 0).performClick();
        item(page, 2).performClick();
        click(activity.delete_all);
        confirm();
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(a.exists(), b.exists(), v.exists()));
        assertEquals("Status Downloaded : 1", shown(page));
        filter(page, R.id.status_all);
        // Switching to the all filter after the delete still counts 1, so the deleted files' rows
        // did not return.
        assertEquals("Status Downloaded : 1", shown(page));
        filter(page, R.id.status_videos);
        assertEquals("No status to display", ShadowToast.getTextOfLatestToast());
        idle();

        // After the delete only b.jpg is left, at position 0; deleting it too empties the list and
        // brings back the empty layout.
        item(page, 0).performLongClick();
        click(activity.delete_all);
        confirm();
        assertFalse(b.exists());
        assertEquals(View.VISIBLE, page.noStatusLayout.getVisibility());
    }

    @Test
    public void aSelectedFileStaysSelectedThroughTheFilter() throws Exception {
        File a = saved("a.jpg", HOUR), v = saved("v.mp4", 2 * HOUR);
        SavedActivity activity = openSaved();
        SavedStatusFragment page = page(activity);
        // Position 1 is v.mp4, the older file. It stays selected after the videos filter narrows
        // the list, and the delete removes v while a survives, so the selection follows the file
        // rather than its position.
        item(page, 1).performLongClick();
        filter(page, R.id.status_videos);
        click(activity.delete_all);
        confirm();
        assertEquals(Arrays.asList(true, false), Arrays.asList(a.exists(), v.exists()));
    }

    /** Runs the first background job that waits, then what it hands back to the screen. */
    private static void runNext(List<Runnable> work) {
        // The job is removed before it runs, so any work it queues lines up behind the jobs
        // already waiting. idle then runs what the job posted to the main thread.
        work.remove(0).run();
        idle();
    }

    @Test
    public void savedPageTurnedWhileLoadingLoadsAgain() throws Exception {
        saved("a.jpg", HOUR);
        StoryViewActivity photos = start(StoryViewActivity.class, null);
        StoryImageFragment.getInstance().downloadsButton.performClick();
        List<Runnable> work = new ArrayList<>();
        // From this point every AsyncTask job is held in work instead of running, so the test
        // decides when each step happens.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        // Built from the intent the downloads button started, and after the executor is held, so
        // the page's loading waits in work.
        ActivityController<SavedActivity> saved = Robolectric.buildActivity(SavedActivity.class, shadowOf(photos).getNextStartedActivity()).setup();
        // the listing is in and its split is under way when the screen turns
        runNext(work);
        saved.recreate();
        while (!work.isEmpty()) runNext(work);
        assertEquals("Status Downloaded : 1", shown(page(saved.get())));
    }

    @Test
    public void storyPagesLeftWhileLoadingDoNotCrash() throws Exception {
        media(statuses, "s.jpg", HOUR);
        media(statuses, "s.mp4", HOUR);
        List<Runnable> work = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        ActivityController<StoryViewActivity> story = Robolectric.buildActivity(StoryViewActivity.class).setup();
        // the user leaves while both pages are still listing and sorting
        story.pause().stop().destroy();
        while (!work.isEmpty()) runNext(work);
        // After destroy, the finished jobs left both pages without an adapter.
        assertNull(StoryImageFragment.getInstance().adapter);
        assertNull(VideoFragment.getInstance().adapter);
    }

    @Test
    public void statusesWithoutVideosShowTheVideoPagesEmptyState() throws Exception {
        media(statuses, "s.jpg", HOUR);
        start(StoryViewActivity.class, null);
        // A photo alone leaves the video page showing its empty state.
        assertEquals(View.VISIBLE, VideoFragment.getInstance().noStatusLayout.getVisibility());
    }

    @Test
    public void tappedSavedPhotoPlaysTheSavedPhotosAsAStory() throws Exception {
        saved("a.jpg", HOUR);
        saved("b.jpg", 2 * HOUR);
        saved("c.jpg", 3 * HOUR);
        SavedActivity activity = openSaved();
        // Among three photos shown newest first, position 1 opens the player at index 1. privious
        // steps back to 0, next moves to 1, and one STORY interval of clock advances the player to
        // 2.
        item(page(activity), 1).performClick();
        GalleryStoryCaseActivity show = next(activity, GalleryStoryCaseActivity.class);
        assertEquals(1, show.currentIndex);
        click(show.privious);
        assertEquals(0, show.currentIndex);
        click(show.next);
        idleFor(STORY);
        assertEquals(2, show.currentIndex);
        click(show.fab_share);
        sharedThroughChooser(show);
        postsToWhatsApp(show, show.fab_story);
        click(show.back_arrow);
        assertTrue(show.isFinishing());
    }

    @Test
    public void tappedSavedVideoCanBeSharedAndDeleted() throws Exception {
        File video = saved("v.mp4", HOUR);
        SavedActivity activity = openSaved();
        item(page(activity), 0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The MediaPlayer shadow needs media info for this data source, here a 1000 ms duration,
        // before VideoActivity can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(open.getStringExtra("video")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoActivity player = start(VideoActivity.class, open);
        // A video opened from the saved list shows no save action, and its share carries a content
        // URI.
        assertEquals(View.INVISIBLE, player.savedLayout.getVisibility());
        click(player.shareLayout);
        assertEquals("content", ((Uri) sharedThroughChooser(player).getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        click(player.deleteLayout);
        click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(video.exists());
        assertTrue(player.isFinishing());
    }

    private FileViewActivity view(String bucketName) {
        return start(FileViewActivity.class, new Intent(app, FileViewActivity.class).putExtra("bucketName", bucketName));
    }

    @Test
    public void fileViewSharesPostsAndDeletesOneImage() throws Exception {
        File photo = saved("a.jpg", HOUR);
        // The file's own path is passed as bucketName, which opens that single image.
        FileViewActivity view = view(photo.getPath());
        click(view.shareButton);
        sharedThroughChooser(view);
        postsToWhatsApp(view, view.storyButton);
        click(view.deleteButton);
        click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(photo.exists());
        assertTrue(view.isFinishing());

        // "bucketName" stands for the status photo that the notification stored.
        File status = media(statuses, "s.jpg", HOUR);
        new AdLoader(app).setPath(status.getPath());
        view = view("bucketName");
        click(view.shareButton);
        Uri shared = sharedThroughChooser(view).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI points at the status file whose path AdLoader stored.
        assertTrue(shared.getPath().endsWith("s.jpg"));
        // a status in WhatsApp's hidden folder has no media-store row
        click(view.deleteButton);
        click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(status.exists());
        assertTrue(view.isFinishing());
    }

    @Test
    public void mediaIsGroupedIntoDayRunsFromTheMediaStore() throws Exception {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        long start = today.getTimeInMillis();
        // start is today's midnight to the second. Two rows fall today, one 12 hours before
        // midnight falls yesterday, and the ones 60 and 61 hours before fall on the same day three
        // days back, giving runs of 2, 1 and 2.
        long[] taken = {start + 2000, start + 1000, start - 12 * HOUR, start - 60 * HOUR, start - 61 * HOUR};
        List<File> files = new ArrayList<>();
        for (int i = 0; i < taken.length; i++) {
            files.add(media(story, i + ".jpg", HOUR));
            mediaStore.add(files.get(i), "WhatsApp story", taken[i]);
        }
        // This row is the newest of all but belongs to another bucket, so the query must leave it
        // out.
        mediaStore.add(media(statuses, "other.jpg", HOUR), "Statuses", start + 3000);

        List<MediaData> rows = MediaStoreQuery.queryBucketMedia(app, "WhatsApp story");
        MediaData first = rows.get(0);
        // The first result is the newest row, 0.jpg: position 0, _id "1" because it was added
        // first, and its date as the string form of taken[0].
        assertEquals(Arrays.asList(0, "1", "0.jpg", files.get(0).getPath(), String.valueOf(taken[0])),
                Arrays.asList(first.position, first.id, first.displayName, first.getPath(), first.getDate()));
        assertEquals(5, rows.size());

        // Runs are keyed 0, 1, 2 from the newest day back, and run 1, yesterday, holds only 2.jpg.
        HashMap<Integer, List<MediaData>> runs = view(files.get(0).getPath()).groupMediaByDate();
        assertEquals(Arrays.asList(2, 1, 2), Arrays.asList(runs.get(0).size(), runs.get(1).size(), runs.get(2).size()));
        assertEquals(files.get(2).getPath(), runs.get(1).get(0).getPath());
    }

    @Test
    public void galleryAdapterDeletesSelectedFilesFromTheEndOfTheList() throws Exception {
        List<File> files = Arrays.asList(saved("a.jpg", HOUR), saved("b.mp4", HOUR), saved("c.jpg", HOUR), saved("d.mp4", HOUR));
        // A one-element array lets the count callback's lambda record the number of files left.
        int[] left = {-1};
        GalleryAdapter adapter = new GalleryAdapter(new ArrayList<>(files), app, null, count -> left[0] = count);
        // Selecting positions 0 and 3 deletes a.jpg and d.mp4. The adapter keeps b and c in order,
        // reports 2 left, and the files on disk are removed.
        adapter.selected[0] = true;
        adapter.selected[3] = true;
        adapter.deleteSelected();
        assertEquals(files.subList(1, 3), adapter.files);
        assertEquals(2, left[0]);
        List<Boolean> exist = new ArrayList<>();
        for (File file : files) exist.add(file.exists());
        assertEquals(Arrays.asList(false, true, true, false), exist);
    }
}
