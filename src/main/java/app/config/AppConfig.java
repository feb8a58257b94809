/*
 * Static entry points that open the settings and the media database and keep the database in step
 * with files on disk. fetchMedia picks a query from the special path names and passes the rows
 * through MediaLoadTask.arrange on a new thread. scanFolder and insertScannedPath write rows built
 * by Medium.fromFile. database and cacheDb return the same GalleryDatabase.getInstance result, so
 * the folder cache and media rows share one store.
 */
package app.config;

import android.content.Context;
import android.os.Environment;

import com.simplemobiletools.commons.extensions.StringKt;
import com.teltarex.gallery.databases.GalleryDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import app.gallery.core.helpers.AsyncRunner;
import app.models.Medium;
import app.models.ThumbnailItem;
import app.tasks.MediaLoadTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The gallery's settings and the media kept in its database.
 */
public final class AppConfig {

    /**
     * A new GalleryConfig on every call, built on the application context so it never holds the
     * activity; the values live in SharedPreferences, not in the object.
     */
    public static GalleryConfig prefs(Context context) {
        return new GalleryConfig(context.getApplicationContext());
    }

    public static GalleryDatabase database(Context context) {
        return GalleryDatabase.getInstance(context);
    }

    /** The folder cache lives in the same database. */
    public static GalleryDatabase cacheDb(Context context) {
        return GalleryDatabase.getInstance(context);
    }

    public static void saveParentPath(Context context, String path) {
        prefs(context).setParentPath(path);
    }

    public static void setLatestPath(Context context, String path) {
        prefs(context).setLatestPath(path);
    }

    /** Binned files keep their original path below this folder. */
    public static String getRecycleBinPath(Context context) {
        // Binning /storage/emulated/0/DCIM/a.jpg puts the copy at
        // .trash/storage/emulated/0/DCIM/a.jpg inside the app's files folder, since MediaOps
        // appends the full path.
        return new File(context.getFilesDir(), ".trash").getAbsolutePath();
    }

    public static void deletePath(Context context, String path) {
        database(context).deleteMediaPath(path);
    }

    public static String getPathLabel(Context context, String path) {
        return path.equals(Environment.getExternalStorageDirectory().getAbsolutePath()) ? "Internal" : StringKt.getFilenameFromPath(path);
    }

    /**
     * Hands the media the database holds for the path ("" all, "favorites", "recycle_bin" or a
     * folder), arranged as the settings ask, to the callback off the main thread.
     */
    public static void fetchMedia(Context context, String path, boolean isGetContentMode, boolean isPickMode,
                                  Function1<? super ArrayList<ThumbnailItem>, Unit> callback) {
        AsyncRunner.run(() -> {
            GalleryDatabase db = database(context);
            ArrayList<Medium> media = path.equals("favorites") ? db.getFavoriteMedia()
                    : path.equals("recycle_bin") ? db.getDeletedMedia() : db.getMedia(path);
            // The callback runs on the worker thread, so anything touching views must be posted
            // back to the main thread.
            callback.invoke(MediaLoadTask.arrange(context, path, media));
            return Unit.INSTANCE;
        });
    }

    public static void insertScannedPath(Context context, String path) {
        File file = new File(path);
        if (file.isFile() && StringKt.isMediaFile(path)) {
            database(context).insertMedia(Collections.singletonList(Medium.fromFile(file, false)));
        }
    }

    /** Puts the folder's media files into the database and drops the rows of those now gone. */
    public static void scanFolder(Context context, String path) {
        GalleryDatabase db = database(context);
        ArrayList<Medium> found = new ArrayList<>();
        // Favourites are read before the rows are rewritten, so each re-inserted file keeps its
        // favourite flag.
        HashSet<String> favorites = db.getFavoritePaths();
        File[] files = new File(path).listFiles();
        // A missing or unreadable folder lists as null and is treated as empty; only files
        // directly inside are taken, not subfolders.
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && StringKt.isMediaFile(file.getName())) {
                found.add(Medium.fromFile(file, favorites.contains(file.getAbsolutePath())));
            }
        }
        // Pruning runs before inserting, so a file gone from disk loses its row while files still
        // present are written again.
        for (Medium medium : db.getMedia(path)) {
            if (!new File(medium.path).exists()) {
                db.deleteMediaPath(medium.path);
            }
        }
        db.insertMedia(found);
        // The folder enters the folder cache only when at least one media file was found.
        if (!found.isEmpty()) {
            db.insertFolder(path);
        }
    }
}
