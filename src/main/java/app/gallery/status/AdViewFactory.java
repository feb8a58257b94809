/*
 * Two static helpers with no shared state: one wraps the ad handler's banner view in a new
 * LinearLayout, and the other deletes a file's row from the external media store.
 */
package app.gallery.status;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import java.io.File;

import app.adshandler.AHandler;

/**
 * The banner slot that screens add to their layouts, and the removal of a file's media-store row.
 */
public class AdViewFactory {

    /** A layout that holds the ad handler's banner. */
    public static LinearLayout createAdView(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(AHandler.getInstance().getBannerView(activity));
        return layout;
    }

    /** Removes the media-store row of the file; true when a row was removed. */
    public static boolean deleteFromMediaStore(ContentResolver resolver, File file) {
        // Rows are matched on the absolute path in the DATA column through a bound argument, and
        // deleting zero rows gives false.
        int rows = resolver.delete(MediaStore.Files.getContentUri("external"),
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        return rows > 0;
    }
}
