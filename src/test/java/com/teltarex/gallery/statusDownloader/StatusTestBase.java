/*
 * Sets up Robolectric tests of the status screens on a fake external storage and gives them
 * helpers to drive the app. Before each test, setUpStorage points external storage at root, wipes
 * the app's folders there and makes the statuses folder again, so StatusFiles' fixed paths fall
 * inside a fresh tree. It also runs AsyncTask work inline, grants storage permissions, registers
 * Picasso's provider and clears both fragments' static instances. Tests write files with media,
 * open screens with start and next, and check flows with postsToWhatsApp and sharedThroughChooser.
 * Anything posted to the main looper runs only after idle or idleFor, which click and start
 * already call.
 */
package com.teltarex.gallery.statusDownloader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.PicassoProvider;
import com.teltarex.gallery.statusDownloader.Activity.TutorialActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.gallery.status.StatusFiles;
import app.status.gallery.StoryImageFragment;
import app.status.gallery.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Status files under the storage root that StatusFiles fixed when it loaded. */
@RunWith(RobolectricTestRunner.class)
public abstract class StatusTestBase {
    /**
     * An hour in milliseconds, for file ages: media(dir, name, 2 * HOUR) gives a file last
     * modified two hours ago.
     */
    public static final long HOUR = 3600_000L;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final File statuses = new File(StatusFiles.statusesPath);
    protected final File story = new File(StatusFiles.storyPath);
    /**
     * Three folders up from the statuses folder: for root/a/b/c this is root. statusesPath needs
     * at least three parent folders, or getParentFile yields null and building the test throws.
     */
    protected final File root = statuses.getParentFile().getParentFile().getParentFile();

    @Before
    public void setUpStorage() {
        // Set before the wipe and the mkdirs below, so the app resolves its external storage to
        // this same tree.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Folders left by an earlier test are removed, so every test starts with the statuses
        // folder as the only content.
        for (String dir : new String[]{"WhatsApp", " Gallery", "my_gallery"}) delete(new File(root, dir));
        statuses.mkdirs();
        // Background tasks run at once; their results wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted up front, so storage permission checks pass without a request dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What Android does for the manifest's PicassoProvider at start; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Static fields outlive a test, so they are cleared to keep one test's fragment from
        // reaching the next.
        StoryImageFragment.instance = null;
        VideoFragment.instance = null;
    }

    /**
     * Depth-first: listFiles gives null for a plain file or a missing path, which ends the
     * recursion. The delete result is ignored, so a missing path is no error.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** A small JPEG (or, for .mp4, some bytes) modified ageMs ago. */
    static File media(File dir, String name, long ageMs) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".mp4")) out.write(new byte[]{1, 2, 3});
            else Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after the stream is closed by the try block, since writing the file would move its
        // modified time to now.
        file.setLastModified(System.currentTimeMillis() - ageMs);
        return file;
    }

    static final long STORY = 5000;

    static void click(View view) {
        // Work the click posts to the main looper runs in idle before the caller checks its
        // effects.
        view.performClick();
        idle();
    }

    /** Answers yes to the post dialog: WhatsApp gets the status (the intent returned), then the tutorial opens. */
    static Intent postsToWhatsApp(Activity activity, View post) {
        click(post);
        // Answers yes on the dialog the first click opened.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // getNextStartedActivity takes the intent off Robolectric's queue, so the later call sees
        // the tutorial start.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
        // Advances the clock 800 ms, so work posted with a delay up to that runs before the
        // tutorial start is checked.
        idleFor(800);
        assertEquals(TutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return send;
    }

    /** The intent that the share chooser offers. */
    static Intent sharedThroughChooser(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the shared intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Unlike idle, this also moves the fake clock, running delayed posts that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume to a visible state. The
        // following idle runs what it posted.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one started last, with the intent it sent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Robolectric records started activities but does not launch them, so the test starts the
        // next one itself with the recorded intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }
}
