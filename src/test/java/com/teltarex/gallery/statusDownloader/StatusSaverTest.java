/*
 * Walks the status saver from the dashboard's status button, with statuses written into the
 * statuses folder. It covers the tabbed listing, multi-select saving into the story folder, the
 * photo story player, the video player, the launch chain from a new-status notification, saves
 * that write nothing, and statuses that disappear or are fewer than the notification said.
 * openStatuses and thumb reach the list screen and its thumbnails; tap sends a raw down and up
 * touch at a fraction of a view's width.
 */
package com.teltarex.gallery.statusDownloader;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.teltarex.gallery.DashBoardActivity;
import com.teltarex.gallery.R;
import com.teltarex.gallery.engineads.TransLaunchFullAdsActivity;
import com.teltarex.gallery.statusDownloader.Activity.StoryShowCaseActivity;
import com.teltarex.gallery.statusDownloader.Activity.FileViewActivity;
import com.teltarex.gallery.statusDownloader.Activity.StoryViewActivity;
import com.teltarex.gallery.statusDownloader.Activity.VideoActivity;
import com.teltarex.gallery.statusDownloader.notification.NotificationStoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.gallery.status.core.prefs.AdLoader;
import app.status.gallery.StoryImageFragment;
import app.status.gallery.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status saver's jobs, from the dashboard on statuses made in StatusFiles.statusesPath. */
public class StatusSaverTest extends StatusTestBase {
    private StoryViewActivity openStatuses() {
        DashBoardActivity dashboard = start(DashBoardActivity.class, null);
        dashboard.findViewById(R.id.btn_status).performClick();
        return next(dashboard, StoryViewActivity.class);
    }

    private static View thumb(RecyclerView list, int position) {
        // The click target is the civ_adapter child of the row, found only for positions already
        // laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.civ_adapter);
    }

    @Test
    public void statusButtonListsRecentStatusesWithVideosInTheirOwnTab() throws Exception {
        media(statuses, "a.jpg", HOUR);
        media(statuses, "b.JPG", 2 * HOUR);
        media(statuses, "v.mp4", 3 * HOUR);
        media(statuses, "old.jpg", 30 * HOUR);
        openStatuses();
        // The photos tab counts 3, so it lists the video too; the 30-hour-old photo is left out,
        // and the video tab holds only the video.
        assertEquals(3, StoryImageFragment.getInstance().recyclerView.getAdapter().getItemCount());
        assertEquals(1, VideoFragment.getInstance().recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, StoryImageFragment.getInstance().noStatusLayout.getVisibility());
    }

    @Test
    public void selectedPhotosAndVideosAreSavedIntoTheStoryFolder() throws Exception {
        media(statuses, "a.jpg", HOUR);
        media(statuses, "b.jpg", 2 * HOUR);
        media(statuses, "v.mp4", 3 * HOUR);
        StoryViewActivity activity = openStatuses();
        RecyclerView photos = StoryImageFragment.getInstance().recyclerView;
        thumb(photos, 0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, activity.download_button.getVisibility());
        // The taps toggle: position 0 once, 1 three times and 2 once leave all three selected, so
        // on this screen the long press itself selected nothing.
        thumb(photos, 0).performClick();
        thumb(photos, 1).performClick();
        thumb(photos, 1).performClick();
        thumb(photos, 1).performClick();
        thumb(photos, 2).performClick();
        assertEquals("(3)", activity.total_items.getText().toString());
        click(activity.download_button);
        // All three picks, the video included, land in the story folder.
        assertEquals(3, story.list().length);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // the video saved from the photos tab goes, for the videos tab to save it again
        assertTrue(new File(story, "v.mp4").delete());

        // Page 1 of the pager is the video tab; idle lets it lay out before its thumbnails are
        // read.
        activity.pager.setCurrentItem(1);
        idle();
        RecyclerView videos = VideoFragment.getInstance().recyclerView;
        thumb(videos, 0).performLongClick();
        idle();
        thumb(videos, 0).performClick();
        assertEquals("(1)", activity.video_total_items.getText().toString());
        click(activity.video_download_button);
        assertTrue(new File(story, "v.mp4").exists());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedPhotoPlaysAsAStoryToSaveSharePostAndClose() throws Exception {
        media(statuses, "a.jpg", HOUR);
        media(statuses, "b.jpg", 2 * HOUR);
        media(statuses, "c.jpg", 3 * HOUR);
        StoryViewActivity list = openStatuses();
        thumb(StoryImageFragment.getInstance().recyclerView, 1).performClick();
        StoryShowCaseActivity show = next(list, StoryShowCaseActivity.class);
        assertEquals(1, show.currentIndex);
        click(show.privious);
        assertEquals(0, show.currentIndex);
        click(show.next);
        idleFor(STORY);
        assertEquals(2, show.currentIndex);

        click(show.fab_save);
        assertEquals(1, story.list().length);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        click(show.fab_share);
        sharedThroughChooser(show);
        // with no WhatsApp installed the post fails, and no tutorial follows
        shadowOf(app).checkActivities(true);
        click(show.fab_story);
        // This confirms the dialog the post action opens; the post fails because no activity
        // resolves it, and after 800 ms of clock nothing else has started.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("No App found to handle action", ShadowToast.getTextOfLatestToast());
        idleFor(800);
        assertNull(shadowOf(show).getNextStartedActivity());
        shadowOf(app).checkActivities(false);
        // With activity checks off the post goes through, and after 2000 ms plus one story
        // interval the player is finishing.
        postsToWhatsApp(show, show.fab_story);
        idleFor(2000 + STORY);
        assertTrue(show.isFinishing());
    }

    @Test
    public void tappedVideoPlaysToSaveSharePost() throws Exception {
        media(statuses, "v.mp4", HOUR);
        StoryViewActivity list = openStatuses();
        thumb(StoryImageFragment.getInstance().recyclerView, 0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The device's media player knows the video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(open.getStringExtra("video")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoActivity video = start(VideoActivity.class, open);
        click(video.savedLayout);
        // The saved file is checked only after 500 ms of clock have passed.
        idleFor(500);
        assertTrue(new File(story, "v.mp4").exists());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        click(video.shareLayout);
        sharedThroughChooser(video);
        // The intent posted from the video player carries the type video/mp4.
        assertEquals("video/mp4", postsToWhatsApp(video, video.setStatusLayout).getType());
    }

    private static void tap(View view, float xPart) {
        // y sits a fifth of the way down the view, and down and up share one timestamp, so the
        // pair reads as a quick tap; a fraction of 0.9 hits the right side.
        float x = view.getWidth() * xPart, y = view.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void newStatusNotificationLeadsToTheLatestStatuses() throws Exception {
        File newest = media(statuses, "a.jpg", HOUR);
        media(statuses, "b.jpg", 2 * HOUR);
        media(statuses, "old.jpg", 30 * HOUR);
        start(DashBoardActivity.class, null);
        // Starting the dashboard alone posts the notification and stores the newest status's path.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(newest.getPath(), new AdLoader(app).getPath());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("bucketName", tap.getStringExtra("bucketName"));

        // The tap's intent runs the chain launch screen, dashboard, status list, notification
        // story; the dashboard also opens the single-image view on the stored path.
        TransLaunchFullAdsActivity launch = start(TransLaunchFullAdsActivity.class, tap);
        DashBoardActivity dashboard = next(launch, DashBoardActivity.class);
        StoryViewActivity list = next(dashboard, StoryViewActivity.class);
        NotificationStoryActivity story = next(list, NotificationStoryActivity.class);
        // under the statuses, the photo the notification stored
        assertEquals(newest.getPath(), next(dashboard, FileViewActivity.class).imagePath);
        // Two statuses are recent enough to count, and the story starts on the first; a tap near
        // the right edge advances it.
        assertEquals(2, story.latestCount);
        assertEquals(0, story.currentIndex);
        tap(story.ll_parent, 0.9f);
        assertEquals(1, story.currentIndex);
        click(story.privious);
        assertEquals(0, story.currentIndex);
        click(story.fab_save);
        assertEquals(1, this.story.list().length);
        click(story.fab_share);
        sharedThroughChooser(story);
        // next to the last latest status: its time ends the story
        click(story.next);
        // After another 2000 ms plus one story interval the index is still 1 and the story is
        // finishing.
        idleFor(2000 + STORY);
        assertEquals(1, story.currentIndex);
        assertTrue(story.isFinishing());
    }

    @Test
    public void savesThatWriteNothingAreNeitherReportedNorCounted() throws Exception {
        media(statuses, "a.jpg", HOUR);
        // Without read permission every save path writes nothing: the list's download, the story
        // player's save and the notification story's save. So no file appears, no "Saved" toast
        // shows and the count stays 0.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StoryViewActivity list = openStatuses();
        RecyclerView photos = StoryImageFragment.getInstance().recyclerView;
        thumb(photos, 0).performLongClick();
        idle();
        thumb(photos, 0).performClick();
        click(list.download_button);
        thumb(photos, 0).performClick();
        click(next(list, StoryShowCaseActivity.class).fab_save);
        click(start(NotificationStoryActivity.class, new Intent(app, NotificationStoryActivity.class)
                .putExtra("position", 0).putExtra("isNotification", true).putExtra("latestFiles", 1)).fab_save);
        assertEquals(0, story.list().length);
        assertFalse(ShadowToast.showedToast("Saved"));
        assertEquals(0, new AdLoader(app).getSaveCount());
    }

    @Test
    public void statusGoneBeforeItsTapClosesTheStory() throws Exception {
        File photo = media(statuses, "a.jpg", HOUR);
        media(statuses, "v.mp4", 2 * HOUR);
        StoryViewActivity list = openStatuses();
        // The photo is deleted after the list has loaded, so its tap opens a player that finishes
        // at once.
        assertTrue(photo.delete());
        thumb(StoryImageFragment.getInstance().recyclerView, 0).performClick();
        assertTrue(next(list, StoryShowCaseActivity.class).isFinishing());
    }

    @Test
    public void notificationStoryStaysOnTheLastStatusLeft() throws Exception {
        // two statuses were new when notified; one of them has gone since
        media(statuses, "a.jpg", HOUR);
        NotificationStoryActivity story = start(NotificationStoryActivity.class, new Intent(app, NotificationStoryActivity.class)
                .putExtra("position", 0).putExtra("isNotification", true).putExtra("latestFiles", 2));
        // The intent claims two latest files but only one exists; after a story interval the index
        // stays at 0 and sharing still works.
        idleFor(STORY);
        assertEquals(0, story.currentIndex);
        click(story.fab_share);
        sharedThroughChooser(story);
    }
}
