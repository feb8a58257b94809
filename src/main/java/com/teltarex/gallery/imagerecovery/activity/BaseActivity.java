/*
 * Base activity for the recovery screens. It wraps the context with LocaleWrapper, works out a 12
 * dp padding in pixels at creation, and closes the screen when the toolbar home item is pressed.
 * It also offers a date picker whose optional lower and upper bounds arrive as dd/MM/yyyy strings
 * and are read by parseDate.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.adshandler.AHandler;

import app.gallery.restore.RestoreUtils;

import com.teltarex.gallery.R;

import lib.ui.context.locale.LocaleWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BaseActivity extends AppCompatActivity {
    public int padding;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    /**
     * Hands this activity to AHandler to show a full-screen ad, passing false as the flag.
     */
    public void showInterstitial() {
        AHandler.getInstance().showFullAds(this, false);
    }

    /**
     * Each string may be empty or unparseable, and each case has its own fallback. An unusable
     * editedTime opens the picker on the start of today. An unusable currentMinTime sets no lower
     * bound. An unusable currentMaxTime caps the range at the start of today. Example: a valid min
     * with an empty max allows dates from that day up to today. The chosen day goes to the
     * listener as the string built by RestoreUtils.formatDate.
     */
    public void showDatePicker(String currentMinTime, String currentMaxTime, String editedTime, BaseActivity.DateSelectedListener listener) {
        int year, month, date;
        Calendar default_edited_time = RestoreUtils.startOfDay();
        if (!(editedTime.isEmpty() || parseDate(editedTime) == null)) {
            default_edited_time = parseDate(editedTime);
        }
        date = default_edited_time.get(Calendar.DATE);
        month = default_edited_time.get(Calendar.MONTH);
        year = default_edited_time.get(Calendar.YEAR);

        Calendar min_time = null;
        if (!(currentMinTime.isEmpty() || parseDate(currentMinTime) == null)) {
            min_time = parseDate(currentMinTime);
        }

        Calendar max_time = RestoreUtils.startOfDay();
        if (!(currentMaxTime.isEmpty() || parseDate(currentMaxTime) == null)) {
            max_time = parseDate(currentMaxTime);
        }

        // The picker's year, month and day are passed to formatDate just as the picker reports
        // them.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.my_dialog_theme, (view, year1, month1, dayOfMonth) -> {
            listener.onDateSelected(RestoreUtils.formatDate(year1, month1, dayOfMonth));

        }, year, month, date);
        if (min_time != null) {
            datePickerDialog.getDatePicker().setMinDate(min_time.getTimeInMillis());
        }
        // An upper bound is always set, so no date after the chosen max, or after today by
        // default, can be picked.
        datePickerDialog.getDatePicker().setMaxDate(max_time.getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The padding is stored for subclasses and converted from 12 dp for this screen's density.
        padding = (int) RestoreUtils.dpToPx(this, 12.0F);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null for any input without a slash, or for one that SimpleDateFormat cannot parse.
     * Otherwise it returns a Calendar at local midnight of that date. The format is lenient by
     * default, so a day past the month's end rolls over: day 32 of one month becomes day 1 or 2 of
     * the next.
     */
    public Calendar parseDate(String inputDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        Date date = null;

        try {
            if (inputDate.contains("/")) {

                date = dateFormat.parse(inputDate);


                if (date != null) {
                    calendar.setTime(date);
                }
            } else {
                return null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        return calendar;
    }

    /**
     * Receives the date picked in showDatePicker, already formatted as a string.
     */
    public interface DateSelectedListener {
        void onDateSelected(String date);
    }
}
