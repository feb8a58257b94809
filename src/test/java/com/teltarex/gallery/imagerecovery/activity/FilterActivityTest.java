/*
 * Exercises the recovery filter screen through its caller. Each test opens the scan, taps its
 * filter button and builds FilterActivity from the intent the scan started. Where a result is
 * expected, the test hands FilterActivity's result back to the scan with receiveResult. File
 * writing, the scan and the click helpers come from the statically imported Photos helpers.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.teltarex.gallery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.cache.model.FileFilter;
import app.cache.prefs.SharedPrefs;

import static com.teltarex.gallery.imagerecovery.activity.Photos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Test
    public void dateWindowSmallImagesAndThumbnailSizeApplyToTheScan() throws Exception {
        long now = System.currentTimeMillis();
        // Three files: one outside a one-month window, one inside it, and one PNG that the
        // small-image switch must drop.
        write("Pictures/.hidden/old.jpg", JPEG, 2000, now - 60 * DAY);
        write("Pictures/.hidden/new.jpg", JPEG, 2000, now - DAY);
        write("Pictures/.hidden/small.png", PNG, 2000, now - DAY);
        ScanActivity scan = openScan();
        click(scan.btn_filter);
        Intent request = shadowOf(scan).getNextStartedActivity();
        FilterActivity filter = start(FilterActivity.class, request);
        filter.findViewById(R.id.filter_1_month).performClick();
        filter.btn_hide_small.performClick();
        filter.findViewById(R.id.thumbnail_small).performClick();
        click(filter.filter_save);
        assertTrue(filter.isFinishing());

        Intent result = shadowOf(filter).getResultIntent();
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(((FileFilter) result.getSerializableExtra("key_filter_data")).minDate);
        // Hour, minute and second are each non-negative, so a sum of 0 means the window starts
        // exactly at midnight.
        assertEquals(0, min.get(Calendar.HOUR_OF_DAY) + min.get(Calendar.MINUTE) + min.get(Calendar.SECOND));
        shadowOf(scan).receiveResult(request, Activity.RESULT_OK, result);
        // Only new.jpg survives: old.jpg falls outside the month and small.png is hidden as small.
        assertEquals(1, scan.adapter.getItemCount());
        // The small thumbnail size gives a grid of 4 columns.
        assertEquals(4, ((GridLayoutManager) scan.recyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void customRangeWithADateMissingToastsAndGivesNoResult() throws Exception {
        ScanActivity scan = openScan();
        click(scan.btn_filter);
        FilterActivity filter = start(FilterActivity.class, shadowOf(scan).getNextStartedActivity());
        filter.findViewById(R.id.filter_custom).performClick();
        assertEquals(View.VISIBLE, filter.ll_custom_date.getVisibility());
        click(filter.findViewById(R.id.ll_min_calendar));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 0 is January and the date reads 15/01/2024.
        picker.updateDate(2024, 0, 15);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("15/01/2024", filter.txt_min_calender.getText().toString());
        // The chosen date is also kept in SharedPrefs under KEY_MIN_DATE.
        assertEquals("15/01/2024", SharedPrefs.getPref(filter, "KEY_MIN_DATE", ""));

        // With the max date missing, save shows the toast, stays open and leaves the result as
        // cancelled.
        click(filter.filter_save);
        assertEquals(filter.getString(R.string.select_both_dates), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
    }

    @Test
    public void customRangeEndingTodayKeepsTodaysPhotos() throws Exception {
        write("Pictures/.hidden/today.jpg", JPEG, 2000, System.currentTimeMillis());
        ScanActivity scan = openScan();
        click(scan.btn_filter);
        Intent request = shadowOf(scan).getNextStartedActivity();
        FilterActivity filter = start(FilterActivity.class, request);
        filter.findViewById(R.id.filter_custom).performClick();
        Calendar today = Calendar.getInstance();
        // Both ends are set to today; keeping a photo written just now shows the range reaches
        // past midnight to the current moment.
        for (int id : new int[]{R.id.ll_min_calendar, R.id.ll_max_calendar}) {
            click(filter.findViewById(id));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        click(filter.filter_save);
        shadowOf(scan).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertEquals(1, scan.adapter.getItemCount());
    }

    @Test
    public void upArrowAsksAndNoLeavesWithoutAResult() throws Exception {
        ScanActivity scan = openScan();
        click(scan.btn_filter);
        FilterActivity filter = start(FilterActivity.class, shadowOf(scan).getNextStartedActivity());
        // The up arrow asks for confirmation instead of leaving at once.
        shadowOf(filter).clickMenuItem(android.R.id.home);
        assertFalse(filter.isFinishing());
        // Choosing no closes the screen with RESULT_CANCELED, so the scan receives no filter.
        clickInDialog(R.id.ll_negative);
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
    }
}
