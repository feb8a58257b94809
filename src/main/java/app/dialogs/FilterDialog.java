/*
 * Builds a dialog with two checkboxes preset from the filterMedia bit mask. OK alone writes the
 * new mask and runs the callback; cancel changes nothing.
 */
package app.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.teltarex.gallery.R;

import app.config.AppConfig;
import app.config.GalleryConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Asks which media types the gallery shows; OK saves the choice and calls back.
 */
public class FilterDialog {

    public FilterDialog(Activity activity, Function0<Unit> callback) {
        GalleryConfig config = AppConfig.prefs(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_filter_media, null);
        CheckBox images = view.findViewById(R.id.filter_images);
        CheckBox videos = view.findViewById(R.id.filter_videos);
        // Each box reflects one bit, so the default mask 3 ticks both.
        images.setChecked((config.getFilterMedia() & GalleryConfig.TYPE_IMAGES) != 0);
        videos.setChecked((config.getFilterMedia() & GalleryConfig.TYPE_VIDEOS) != 0);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.filter_media)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Images alone store 1, videos alone 2, both 3, and none 0.
                    config.setFilterMedia((images.isChecked() ? GalleryConfig.TYPE_IMAGES : 0) | (videos.isChecked() ? GalleryConfig.TYPE_VIDEOS : 0));
                    callback.invoke();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
