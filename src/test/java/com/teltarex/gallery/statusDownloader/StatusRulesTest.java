/*
 * Checks the rules under the status screens with no screen in between. FileListTask decides which
 * files each folder lists and in what order. notifyLatestStatus counts recent statuses per notify
 * level and spaces its notifications. MediaSaver.copyVideos reports a new or an existing copy, and
 * StoryAdapter counts saves and duplicates. Each rule is read from what the app leaves behind:
 * listed names, the notification intent's extra, AdLoader's save count and path, toasts and the
 * story folder's contents.
 */
package com.teltarex.gallery.statusDownloader;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.view.View;

import com.teltarex.gallery.statusDownloader.Activity.StoryViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gallery.status.FileListTask;
import app.gallery.status.MediaSaver;
import app.gallery.status.StatusFiles;
import app.gallery.status.core.prefs.AdLoader;
import app.status.gallery.StoryImageFragment;
import app.story.adapter.StoryAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the status saver's jobs rest on. */
public class StatusRulesTest extends StatusTestBase {

    private List<String> listed(String folder) {
        List<String> names = new ArrayList<>();
        // start followed by idle lets the listing finish and its callback fill names, in the
        // callback's order, before the list is returned.
        new FileListTask(files -> { for (File f : files) names.add(f.getName()); }, folder).start();
        idle();
        return names;
    }

    @Test
    public void fileListTaskKeepsEachFoldersKindsNewestFirst() throws Exception {
        media(statuses, "b.JPG", 2 * HOUR);
        media(statuses, "a.jpg", HOUR);
        media(statuses, "v.mp4", 4 * HOUR);
        media(statuses, "c.jpeg", 3 * HOUR);
        media(statuses, "p.png", HOUR);
        media(statuses, "old.jpg", 30 * HOUR);
        // In the statuses folder .png files and the 30-hour-old file are dropped, extensions match
        // in any case, and the result is newest first.
        assertEquals(Arrays.asList("a.jpg", "b.JPG", "c.jpeg", "v.mp4"), listed(StatusFiles.statusesPath));
        File noCrop = new File(StatusFiles.noCropPath);
        media(noCrop, "n.jpg", 30 * HOUR);
        media(noCrop, "m.mp4", HOUR);
        // The noCrop folder keeps a 30-hour-old photo but drops the video.
        assertEquals(Arrays.asList("n.jpg"), listed(StatusFiles.noCropPath));
        media(story, "t.mp4", 40 * HOUR);
        media(story, "s.jpg", 30 * HOUR);
        media(story, "u.png", HOUR);
        // The story folder has no age cut-off and keeps videos: s.jpg at 30 hours comes before
        // t.mp4 at 40, and the .png is dropped.
        assertEquals(Arrays.asList("s.jpg", "t.mp4"), listed(StatusFiles.storyPath));
        // The parent of the statuses folder lists nothing.
        assertEquals(Arrays.asList(), listed(statuses.getParent()));
    }

    @Test
    public void noStatusesShowTheEmptyState() {
        start(StoryViewActivity.class, null);
        assertEquals(View.VISIBLE, StoryImageFragment.getInstance().noStatusLayout.getVisibility());
    }

    private int notifiedCount(SharedPreferences.Editor prefs) {
        // commit runs first so notifyLatestStatus reads the values just written. The count comes
        // from the first notification's "latestFiles" extra, or 0 when nothing was posted, and
        // cancelAll makes the next call start empty.
        prefs.commit();
        StatusFiles.notifyLatestStatus(app);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager shadow = shadowOf(manager);
        int count = shadow.size() == 0 ? 0 : shadowOf(shadow.getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getIntExtra("latestFiles", 0);
        manager.cancelAll();
        return count;
    }

    @Test
    public void notifyLevelsCountTheirWindowAndTheIntervalSpacesNotifications() throws Exception {
        File newest = media(statuses, "h1.jpg", HOUR);
        for (int hours : new int[]{5, 10, 20, 30}) media(statuses, "h" + hours + ".jpg", hours * HOUR);
        SharedPreferences prefs = app.getSharedPreferences("status_prefs", 0);
        int[] counts = new int[4];
        for (int level = 0; level < 4; level++) {
            // With statuses 1, 5, 10, 20 and 30 hours old, levels 0 to 3 count 1, 2, 3 and 4, so
            // no level's window reaches 30 hours. Each call resets last_notify_time to 0 so the
            // interval never blocks.
            counts[level] = notifiedCount(prefs.edit().putInt("notify_level", level).putLong("last_notify_time", 0));
        }
        assertArrayEquals(new int[]{1, 2, 3, 4}, counts);
        // The stored path is the newest status's path.
        assertEquals(newest.getPath(), new AdLoader(app).getPath());
        // Within the interval of the last one, and when turned off, nothing is posted.
        assertEquals(0, notifiedCount(prefs.edit()));
        long hourAgo = System.currentTimeMillis() - HOUR - 1000;
        // The level is still 3 from the loop. A last notification an hour and a second ago is
        // outside the interval, so 4 statuses are notified again.
        assertEquals(4, notifiedCount(prefs.edit().putLong("last_notify_time", hourAgo)));
        assertEquals(0, notifiedCount(prefs.edit().putLong("last_notify_time", 0).putBoolean("notify_enabled", false)));
    }

    @Test
    public void copyingAVideoReportsNewAndExistingFiles() throws Exception {
        File video = media(statuses, "v.mp4", HOUR);
        AdLoader prefs = new AdLoader(app);
        // The first copy returns true, writes identical bytes and raises the save count to 1. The
        // second copy returns false with a toast and leaves the count at 1.
        assertTrue(MediaSaver.getInstance().copyVideos(app, video.getPath(), StatusFiles.storyPath, false));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(story, "v.mp4").toPath()));
        assertEquals(1, prefs.getSaveCount());
        assertFalse(MediaSaver.getInstance().copyVideos(app, video.getPath(), StatusFiles.storyPath, false));
        assertEquals("Video already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getSaveCount());
    }

    @Test
    public void storyAdapterCountsSavedAndExistingSelections() throws Exception {
        List<File> files = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4", "d.jpg", "e.jpg"}) files.add(media(statuses, name, HOUR));
        // c.mp4 is already in the story folder. Saving a, b and c reports one existing file and
        // counts 2, then saving c, d and e adds 2 more for 4, leaving a to e, five files, in the
        // folder.
        media(story, "c.mp4", HOUR);
        StoryAdapter adapter = new StoryAdapter(app, files, null);
        for (int i = 0; i < 3; i++) adapter.selectedPaths.add(files.get(i).getPath());
        adapter.saveSelected();
        assertEquals("1 already exist", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new AdLoader(app).getSaveCount());

        adapter.selectedPaths.clear();
        for (int i = 2; i < 5; i++) adapter.selectedPaths.add(files.get(i).getPath());
        adapter.saveAllSelected();
        assertEquals(4, new AdLoader(app).getSaveCount());
        assertEquals(5, story.list().length);
    }
}
