/*
 * Covers the screen that lists restored photos, reached from the scan screen's restored-gallery
 * button. Each test plants files straight into the folder DIR under the storage root, so nothing
 * has to be restored first. The tests then sort, select, share, save and delete, or check the
 * empty state and the narrow-screen layout.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.teltarex.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.teltarex.gallery.imagerecovery.activity.Photos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RestoredActivityTest {
    /**
     * Joined to the storage root by write; the empty-folder test strips the trailing slash to put
     * a plain file where this folder should be.
     */
    private static final String DIR = " Gallery/Restored Files/";

    private RestoredActivity openRestored() throws Exception {
        ScanActivity scan = openScan();
        click(scan.recovered_gallery);
        return start(RestoredActivity.class, shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void recoveredPhotosAreListedSortedSharedSavedAndDeleted() throws Exception {
        // Dates DAY, 3 × DAY and 2 × DAY give old, new and mid, so sorting newest first puts
        // new.jpg at position 0.
        write(DIR + "old.jpg", JPEG, 2000, DAY);
        File newest = write(DIR + "new.jpg", JPEG, 2000, 3 * DAY);
        write(DIR + "mid.png", PNG, 2000, 2 * DAY);
        RestoredActivity restored = openRestored();
        RecyclerView list = restored.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        click(restored.findViewById(R.id.btn_sort));
        choose(1);
        // The preview intent carries the file's path in the fileuri extra.
        assertEquals(newest.getPath(), tap(restored, list, 0).getStringExtra("fileuri"));

        check(list, 0);
        check(list, 1);
        assertEquals(restored.getString(R.string.selected_count, 2), restored.toolbar_heading.getText().toString());
        // Share wraps an ACTION_SEND in a chooser intent; EXTRA_STREAM holds one item per checked
        // photo, and the selection bar closes afterwards.
        click(restored.findViewById(R.id.btn_share));
        Intent share = shadowOf(restored).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals(View.GONE, restored.ll_selection.getVisibility());

        // The sort still stands, so position 0 is again new.jpg, the file the delete below
        // removes.
        check(list, 0);
        click(restored.findViewById(R.id.btn_save_gallery));
        assertEquals("Successfully Saved to Gallery", ShadowToast.getTextOfLatestToast());
        click(restored.findViewById(R.id.btn_file_delete));
        clickInDialog(R.id.ll_positive);
        assertFalse(newest.exists());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aDeleteInThePreviewComesBackToTheGrid() throws Exception {
        File photo = write(DIR + "a.jpg", JPEG, 2000, DAY);
        RestoredActivity restored = openRestored();
        Intent request = tap(restored, restored.recyclerView, 0);
        ImagePreview preview = start(ImagePreview.class, request);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_restored).getVisibility());
        click(preview.findViewById(R.id.btn_save_gallery));
        assertEquals("Successfully Saved to Gallery", ShadowToast.getTextOfLatestToast());

        click(preview.findViewById(R.id.btn_restore_delete));
        clickInDialog(R.id.ll_positive);
        assertFalse(photo.exists());
        // As on the scan side, the preview's result is delivered to the grid by hand.
        shadowOf(restored).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(0, restored.recyclerView.getAdapter().getItemCount());
        // After the delete, leaving the screen with back sets RESULT_OK.
        restored.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(restored).getResultCode());
    }

    @Test
    public void aPlainFileInPlaceOfTheFolderShowsNoPhotos() throws Exception {
        // DIR without its trailing slash names a 4-byte file where the folder should be.
        write(DIR.substring(0, DIR.length() - 1), JPEG, 4, DAY);
        RestoredActivity restored = openRestored();
        assertEquals(View.VISIBLE, restored.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void selectionButtonsFitOnOneLineAt360dp() throws Exception {
        write(DIR + "a.jpg", JPEG, 2000, DAY);
        RestoredActivity restored = openRestored();
        check(restored.recyclerView, 0);
        for (int id : new int[]{R.id.btn_share, R.id.btn_save_gallery, R.id.btn_file_delete}) {
            assertEquals(1, ((Button) restored.findViewById(id)).getLineCount());
        }
    }
}
