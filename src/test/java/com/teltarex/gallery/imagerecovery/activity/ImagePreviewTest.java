/*
 * Drives the preview screen opened from a scan result through its actions in turn: the details
 * dialog, restore, share and delete. The photo is a real 4 by 3 JPEG found by the scan, and the
 * intent the grid sends on a tap starts the preview. The preview's result is handed back to the
 * scan by hand, so the grid's removal of a deleted photo is checked end to end.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltarex.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.gallery.restore.RestoreUtils;

import static com.teltarex.gallery.imagerecovery.activity.Photos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {

    @Test
    public void previewShowsDetailsRestoresSharesAndItsDeleteReachesTheGrid() throws Exception {
        File photo = write("Pictures/.hidden/a.jpg", JPEG, 4, DAY);
        // Overwrites the four-byte stub with a decodable 4 by 3 image, so the details dialog has
        // real dimensions to show as "4X3".
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ScanActivity scan = openScan();
        Intent request = tap(scan, scan.recyclerView, 0);
        ImagePreview preview = start(ImagePreview.class, request);
        assertEquals("a.jpg", preview.toolbar_title.getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ll_scan).getVisibility());

        click(preview.findViewById(R.id.btn_file_details));
        // The dialog's message rows: child 0 holds the full path, child 2 the dimensions.
        ViewGroup lines = ShadowDialog.getLatestDialog().findViewById(R.id.ll_message);
        assertEquals(preview.getString(R.string.details_file_name, photo.getPath()), ((TextView) lines.getChildAt(0)).getText().toString());
        assertEquals(preview.getString(R.string.details_file_dimen, "4X3"), ((TextView) lines.getChildAt(2)).getText().toString());
        clickInDialog(R.id.ll_positive);

        click(preview.findViewById(R.id.btn_restore));
        assertTrue(new File(RestoreUtils.getRestoreDirectory(preview), "a.jpg").exists());
        // Restore sets the result extra key_action to action_restored before any delete happens.
        assertEquals("action_restored", shadowOf(preview).getResultIntent().getStringExtra("key_action"));

        click(preview.findViewById(R.id.btn_share));
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        click(preview.findViewById(R.id.btn_file_delete));
        // Cancelling the delete dialog must leave both the file and the screen in place.
        clickInDialog(R.id.ll_negative);
        assertTrue(photo.exists() && !preview.isFinishing());
        click(preview.findViewById(R.id.btn_file_delete));
        clickInDialog(R.id.ll_positive);
        assertFalse(photo.exists());
        assertTrue(preview.isFinishing());
        // Robolectric does not route a finishing activity's result back, so it is passed to the
        // scan as the answer to the tap's request.
        shadowOf(scan).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(0, scan.adapter.getItemCount());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }
}
