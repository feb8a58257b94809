/*
 * Connects FilterActivity's fields to views found in the given root and wires four clickable views
 * to its back, save and two calendar handlers. findRequiredView and findRequiredViewAsType throw
 * if an id is missing or has the wrong type, so the layout must already be set before this
 * constructor runs. unbind clears the activity's fields and the listeners, and it works only once
 * per binding.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltarex.gallery.R;

public class FilterActivity_ViewBinding implements Unbinder {
    public FilterActivity target;
    /**
     * Each clicked view is kept here so that unbind can detach its listener.
     */
    public View backArrowView;
    public View saveView;
    public View minCalendarView;
    public View maxCalendarView;

    @UiThread
    public FilterActivity_ViewBinding(FilterActivity target, View view) {
        this.target = target;


        target.txt_min_calender = Utils.findRequiredViewAsType(view, R.id.txt_min_calender, "field 'txt_min_calender'", TextView.class);
        target.txt_max_calender = Utils.findRequiredViewAsType(view, R.id.txt_max_calender, "field 'txt_max_calender'", TextView.class);
        target.thumbnail_group = Utils.findRequiredViewAsType(view, R.id.thumbnail_group, "field 'thumbnail_group'", RadioGroup.class);
        target.filter_group = Utils.findRequiredViewAsType(view, R.id.filter_group, "field 'filter_group'", RadioGroup.class);
        target.btn_hide_small = Utils.findRequiredViewAsType(view, R.id.btn_hide_small, "field 'btn_hide_small'", CheckBox.class);
        target.ll_custom_date = Utils.findRequiredViewAsType(view, R.id.ll_custom_date, "field 'll_custom_date'", LinearLayout.class);
        // The back arrow is both a bound field and a click target, so it is found once and then
        // cast to the field's type.
        View view3 = Utils.findRequiredView(view, R.id.filter_backarrow, "field 'filter_backarrow' and method 'back'");
        target.filter_backarrow = Utils.castView(view3, R.id.filter_backarrow, "field 'filter_backarrow'", ImageView.class);
        this.backArrowView = view3;
        // DebouncingOnClickListener collapses rapid repeated clicks into one, so a double tap does
        // not call back twice.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.filter_title = Utils.findRequiredViewAsType(view, R.id.filter_title, "field 'filter_title'", TextView.class);

        // The save button is bound the same way as the back arrow, and its click runs save on the
        // activity.
        View view2 = Utils.findRequiredView(view, R.id.filter_save, "field 'filter_save' and method 'save'");
        target.filter_save = Utils.castView(view2, R.id.filter_save, "field 'filter_save'", Button.class);
        this.saveView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });

        // The two calendar rows are click targets only, and no activity field points to them.
        View view1 = Utils.findRequiredView(view, R.id.ll_min_calendar, "method 'onClickMinCalendar'");
        this.minCalendarView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMinCalendar();
            }
        });
        // The same local variable is reused for the second calendar row after the first row's view
        // is stored.
        view1 = Utils.findRequiredView(view, R.id.ll_max_calendar, "method 'onClickMaxCalendar'");
        this.maxCalendarView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMaxCalendar();
            }
        });
    }

    /**
     * target is cleared first, so a second call finds null and throws IllegalStateException. The
     * activity's view fields are nulled and every stored listener is removed.
     */
    @CallSuper
    @Override
    public void unbind() {
        FilterActivity view = this.target;
        if (view == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            view.txt_min_calender = null;
            view.txt_max_calender = null;
            view.thumbnail_group = null;
            view.filter_group = null;
            view.btn_hide_small = null;
            view.ll_custom_date = null;
            view.filter_backarrow = null;
            view.filter_title = null;
            view.filter_save = null;
            this.backArrowView.setOnClickListener(null);
            this.backArrowView = null;
            this.saveView.setOnClickListener(null);
            this.saveView = null;
            this.minCalendarView.setOnClickListener(null);
            this.minCalendarView = null;
            this.maxCalendarView.setOnClickListener(null);
            this.maxCalendarView = null;
        }
    }
}
