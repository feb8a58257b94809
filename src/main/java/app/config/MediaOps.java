/*
 * Static helpers that act on files and the GalleryDatabase. moveToRecycleBin copies files into the
 * bin folder from AppConfig and rewrites their rows. openVideo hands a file to another app through
 * the FileProvider, and addFolder writes to the folder cache.
 */
package app.config;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.simplemobiletools.commons.extensions.ContextKt;
import com.simplemobiletools.commons.models.FileDirItem;
import com.teltarex.gallery.databases.GalleryDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.models.Medium;
import core.gallery.resources.common.BaseSimpleActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Gallery actions on files: the recycle bin, opening a video, the folder cache.
 */
public final class MediaOps {

    /**
     * Copies each file into the recycle bin under its own path and records it there with the time
     * it was binned; the caller deletes the originals. The callback tells whether all went in.
     */
    public static void moveToRecycleBin(BaseSimpleActivity activity, ArrayList<String> paths, Function1<? super Boolean, Unit> callback) {
        GalleryDatabase db = AppConfig.database(activity);
        String binPath = AppConfig.getRecycleBinPath(activity);
        boolean success = true;
        for (String path : paths) {
            // The bin mirrors the full original path, so /sdcard/a.jpg lands at /sdcard/a.jpg
            // below the bin folder, whose parent folders are made first.
            File target = new File(binPath + path);
            try {
                target.getParentFile().mkdirs();
                // Replacing means binning the same path twice keeps only the later copy.
                Files.copy(new File(path).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Medium medium = Medium.fromFile(target, false);
                // The bin row records the binning time in milliseconds; the original row is
                // removed only after the copy has worked.
                medium.deletedTS = System.currentTimeMillis();
                db.insertMedia(Collections.singletonList(medium));
                db.deleteMediaPath(path);
            } catch (IOException e) {
                // A failure skips that file's database changes but not the remaining files; one
                // failure is enough for the callback to get false.
                success = false;
            }
        }
        // The callback runs once, on the calling thread, after every file.
        callback.invoke(success);
    }

    public static void openVideo(Activity activity, String path, boolean forceChooser, HashMap<String, Boolean> extras) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Each extra is a boolean keyed by its name.
        for (Map.Entry<String, Boolean> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        try {
            // With forceChooser the user always picks an app; with no app able to play the video,
            // a toast shows instead.
            activity.startActivity(forceChooser ? Intent.createChooser(intent, null) : intent);
        } catch (ActivityNotFoundException e) {
            ContextKt.toast(activity, "No app found", 0);
        }
    }

    /** Keeps the folder in the folder cache, so it is listed while it holds no media. */
    public static void addFolder(BaseSimpleActivity activity, FileDirItem folder, boolean isEmpty, boolean refresh) {
        AppConfig.cacheDb(activity).insertFolder(folder.getPath());
    }
}
