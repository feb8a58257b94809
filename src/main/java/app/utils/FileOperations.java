/*
 * Deletes each file after trying to remove its media-store row, then reports once through the
 * callback on the calling thread.
 */
package app.utils;

import com.simplemobiletools.commons.models.FileDirItem;

import java.io.File;
import java.util.ArrayList;

import app.gallery.status.AdViewFactory;
import core.gallery.resources.common.BaseSimpleActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Deletes files for good, with their media-store rows.
 */
public final class FileOperations {

    /** The callback tells whether every file is gone. */
    public static void deleteFiles(BaseSimpleActivity activity, ArrayList<FileDirItem> files, Function1<? super Boolean, Unit> callback) {
        boolean success = true;
        for (FileDirItem item : files) {
            File file = new File(item.getPath());
            try {
                // A refusal of the row delete is swallowed so that the file itself is still
                // deleted.
                AdViewFactory.deleteFromMediaStore(activity.getContentResolver(), file);
            } catch (SecurityException e) {
                // the media store refuses rows it does not hold or the app may not change
            }
            // A file that is already missing counts as deleted. One failure makes the whole result
            // false, and an empty list gives true.
            success &= file.delete() || !file.exists();
        }
        callback.invoke(success);
    }
}
