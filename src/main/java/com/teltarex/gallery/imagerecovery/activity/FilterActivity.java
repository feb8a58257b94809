/*
 * Lets the user choose a date window, a thumbnail size and whether to hide small images, and
 * returns the choice as a FileFilter. start passes in the current filter, or a new one, under
 * "key_filter_data" with request code 1021. onCreate binds the views, reads that filter back, and
 * initViews checks the matching buttons and restores the custom date labels from SharedPrefs.
 * returnFilterResult builds a new FileFilter from the widgets and returns it as RESULT_OK before
 * finishing. Back, the back arrow and the toolbar home item all open a discard dialog, and its Yes
 * also saves.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.cache.ui.BottomDialog;
import app.cache.model.FileFilter;
import app.cache.prefs.SharedPrefs;
import app.gallery.restore.RestoreUtils;
import app.gallery.status.AdViewFactory;

import com.teltarex.gallery.R;

import java.util.Calendar;

public class FilterActivity extends BaseActivity {
    @BindView(R.id.txt_min_calender)
    public TextView txt_min_calender;
    @BindView(R.id.txt_max_calender)
    public TextView txt_max_calender;
    @BindView(R.id.thumbnail_group)
    public RadioGroup thumbnail_group;
    @BindView(R.id.filter_group)
    public RadioGroup filter_group;
    @BindView(R.id.btn_hide_small)
    public CheckBox btn_hide_small;
    @BindView(R.id.ll_custom_date)
    public LinearLayout ll_custom_date;
    @BindView(R.id.filter_backarrow)
    public ImageView filter_backarrow;
    @BindView(R.id.filter_title)
    public TextView filter_title;
    @BindView(R.id.filter_save)
    public Button filter_save;
    public FileFilter filterData;

    /**
     * A null filter is replaced with a new FileFilter, so the screen always receives an object in
     * its extra.
     */
    public static void start(Activity activity, FileFilter filter) {
        Intent intent = new Intent(activity, FilterActivity.class);
        intent.putExtra("key_filter_data", (filter == null) ? new FileFilter() : filter);
        activity.startActivityForResult(intent, 1021);
    }

    @OnClick
    public void save() {
        returnFilterResult();
    }

    @OnClick
    public void back() {
        onBackPressed();
    }

    public final void initViews() {
        LinearLayout ads_view = findViewById(R.id.banner_ads);
        View banner_ads = AdViewFactory.createAdView(this);

        ads_view.addView(banner_ads);

        // type and thumbnailSize are used directly as child indexes. Layout order must match the codes
        // set in returnFilterResult: filters 0 no limit to 5 custom, sizes 0 small, 1 medium, 2
        // large.
        if (filterData != null) {
            ((RadioButton) filter_group.getChildAt(filterData.type)).setChecked(true);
            // Index 5 is the custom date range
            if (filterData.type == 5) {
                ll_custom_date.setVisibility(View.VISIBLE);
            }

            // The custom date labels come from prefs, not from filterData, and fall back to the
            // select_date text. They therefore show the last dates picked even when another window
            // is checked.
            String minDate = SharedPrefs.getPref(this, "KEY_MIN_DATE", getString(R.string.select_date));
            txt_min_calender.setText(minDate);

            String maxDate = SharedPrefs.getPref(this, "KEY_MAX_DATE", getString(R.string.select_date));
            txt_max_calender.setText(maxDate);

            // A negative thumbnailSize leaves every size button unchecked.
            if (filterData.thumbnailSize > -1) {
                ((RadioButton) thumbnail_group.getChildAt(filterData.thumbnailSize)).setChecked(true);
            }
            btn_hide_small.setChecked(filterData.excludeSmallImages);
        }

        ((RadioButton) findViewById(R.id.filter_custom)).setOnCheckedChangeListener((buttonView, isChecked) -> ll_custom_date.setVisibility(isChecked ? View.VISIBLE : View.GONE));
    }

    /**
     * Builds the result from the current widget state, not by editing filterData. If no size
     * button is checked, thumbnailSize keeps the FileFilter default. The preset windows set
     * minDate to the start of today moved back by the period and leave maxDate at 0, meaning no
     * upper bound. "No limit" sets both bounds to 0.
     */
    public final void returnFilterResult() {
        FileFilter fileFilter = new FileFilter();
        switch (thumbnail_group.getCheckedRadioButtonId()) {
            case R.id.thumbnail_large:
                fileFilter.thumbnailSize = 2;
                break;
            case R.id.thumbnail_medium:
                fileFilter.thumbnailSize = 1;
                break;
            case R.id.thumbnail_small:
                fileFilter.thumbnailSize = 0;
                break;
        }

        Calendar calendar = RestoreUtils.startOfDay();
        boolean isValidDate = true;
        switch (filter_group.getCheckedRadioButtonId()) {
            case R.id.filter_no_limit:
                fileFilter.type = 0;
                fileFilter.minDate = 0L;
                fileFilter.maxDate = 0L;
                break;
            case R.id.filter_1_month:
                fileFilter.type = 1;
                // Calendar is lenient here: in January, month 0 minus 1 gives -1, which rolls over
                // to December of the previous year.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
                fileFilter.minDate = calendar.getTimeInMillis();
                fileFilter.maxDate = 0L;
                break;
            case R.id.filter_3_month:
                fileFilter.type = 2;
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 3);
                fileFilter.minDate = calendar.getTimeInMillis();
                fileFilter.maxDate = 0L;
                break;
            case R.id.filter_6_month:
                fileFilter.type = 3;
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 6);
                fileFilter.minDate = calendar.getTimeInMillis();
                fileFilter.maxDate = 0L;
                break;
            case R.id.filter_1_year:
                fileFilter.type = 4;
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
                fileFilter.minDate = calendar.getTimeInMillis();
                fileFilter.maxDate = 0L;
                break;
            case R.id.filter_custom:
                fileFilter.type = 5;
                String minDate = txt_min_calender.getText().toString();
                // A label still showing the placeholder has no slash, so parseDate returns null
                // and the bound becomes 0.
                fileFilter.minDate = (minDate.isEmpty() || parseDate(minDate) == null) ? 0L : parseDate(minDate).getTimeInMillis();

                String maxDate = txt_max_calender.getText().toString();
                Calendar toDay = maxDate.isEmpty() ? null : parseDate(maxDate);
                // The range keeps the whole To day: the bound is the last moment before the next midnight.
                if (toDay != null) toDay.add(Calendar.DAY_OF_MONTH, 1);
                fileFilter.maxDate = toDay == null ? 0L : toDay.getTimeInMillis() - 1;
                // If either custom bound is 0, a toast asks for both dates and the method returns
                // early. The screen stays open and no result is set.
                if ((fileFilter.minDate == 0L) || (fileFilter.maxDate == 0L)) {
                    isValidDate = false;
                }
                break;
        }
        // The hide-small flag is copied for every window type, including the invalid custom case.
        fileFilter.excludeSmallImages = btn_hide_small.isChecked();

        if (!isValidDate) {
            Toast.makeText(this, R.string.select_both_dates, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent data = new Intent();
            data.putExtra("key_filter_data", fileFilter);
            setResult(RESULT_OK, data);
        }


        finish();
    }

    public final void confirmDiscard() {
        BottomDialog dialog = new BottomDialog(this);
        // Negative finishes without setting a result. Positive runs the same save path as the save
        // button.
        dialog.populate(getString(R.string.save_change), false, new String[]{}, R.string.yes, R.string.no, new BottomDialog.ButtonListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onPositive() {
                returnFilterResult();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        confirmDiscard();

    }

    /**
     * The To picker uses the current From label as its lower bound and today as its upper bound,
     * because the max string is empty. The picked date is shown and saved under KEY_MAX_DATE, so
     * initViews restores it next time.
     */
    @OnClick
    public void onClickMaxCalendar() {
        showDatePicker(txt_min_calender.getText().toString(), "", txt_max_calender.getText().toString(), date -> {
            txt_max_calender.setText(date);
            SharedPrefs.setPref(FilterActivity.this, "KEY_MAX_DATE", date);
        });

    }

    /**
     * The From picker uses the To label as its upper bound, or today if that label is not a date.
     * The picked date is saved under KEY_MIN_DATE.
     */
    @OnClick
    public void onClickMinCalendar() {
        showDatePicker("", txt_max_calender.getText().toString(), txt_min_calender.getText().toString(), date -> {
            txt_min_calender.setText(date);
            SharedPrefs.setPref(FilterActivity.this, "KEY_MIN_DATE", date);
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);

        // If the extra is missing, filterData is null and initViews leaves the widgets at their
        // layout defaults.
        filterData = (FileFilter) getIntent().getSerializableExtra("key_filter_data");
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The menu's save item uses the same save path as the save button, including the
        // invalid-date toast.
        if (item.getItemId() == R.id.menu_action_save) {
            returnFilterResult();
        } else if (item.getItemId() == android.R.id.home) {
            // Handled here: the base handler would finish the screen past the discard dialog.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
