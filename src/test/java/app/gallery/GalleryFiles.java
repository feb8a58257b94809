/*
 * write creates dated files under the emulated external storage. settle waits until no other
 * thread is running app code and then reopens the GalleryDatabase. waitFor advances the main
 * looper until a condition holds and fails the test if it never does. Tests call settle before
 * writing files and waitFor after starting background loads.
 */
package app.gallery;

import android.os.Environment;
import android.os.Looper;

import com.teltarex.gallery.databases.GalleryDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Media files for the gallery tests, and waiting for the app's background work. */
public final class GalleryFiles {

    /** Writes size bytes at the path below the external storage, last changed daysAgo days ago. */
    public static File write(String path, int size, int daysAgo) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // The long constant keeps the product from overflowing int; a daysAgo of 9 moves the time
        // back 777,600,000 ms.
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86_400_000L);
        return file;
    }

    /**
     * Lets the background work of an earlier test end, then opens the database on this test's
     * files: work that outlives the wait, or whose thread starts only now, would otherwise open
     * it again on the earlier test's files and list that test's folders too.
     */
    public static void settle() throws InterruptedException {
        // At most 500 waits of 10 ms; after that the database is reopened anyway.
        for (int i = 0; i < 500 && appThreadRunning(); i++) {
            Thread.sleep(10);
        }
        GalleryDatabase.destroyInstance();
        GalleryDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            // The calling thread is skipped because it is running this class, whose package also
            // starts with app.
            if (entry.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : entry.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("app.") || name.startsWith("com.teltarex.") || name.startsWith("com.simplemobiletools.")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !holds(condition); i++) {
            // Each round moves the looper clock 20 ms, so delayed posts fire, and sleeps 10 ms to
            // give background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Checked once more without catching, so a NullPointerException here fails the test as
        // itself.
        assertTrue(condition.getAsBoolean());
    }

    /** False too while the views it reads are being built again. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (NullPointerException e) {
            return false;
        }
    }
}
