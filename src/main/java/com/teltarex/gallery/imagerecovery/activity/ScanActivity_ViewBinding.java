/*
 * Connects ScanActivity's layout views to its fields and click handlers, and releases them again
 * in unbind. The constructor looks up each required view in source and assigns the views that have
 * a field on the target. It keeps every clickable view in a field of its own so that unbind can
 * detach that view's listener. Each listener forwards the click to the matching ScanActivity
 * method.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.teltarex.gallery.R;

public class ScanActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  public ScanActivity target;

  public View viewBtnFilter;

  public View viewBtnGallery;

  public View viewBtnFileDelete;

  public View viewBtnMore;

  public View viewBtnRescan;

  public View viewRecoveredGallery;

  public View viewScanBackarrow;

  public View viewBtnRestore;

  public View viewBtnSort;

  @UiThread
  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txt_scan = Utils.findRequiredViewAsType(source, R.id.txt_scan, "field 'txt_scan'", TextView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txt_title'", TextView.class);
    target.txt_file_count = Utils.findRequiredViewAsType(source, R.id.txt_file_count, "field 'txt_file_count'", TextView.class);
    // A view with both a field and a click method is looked up once, cast to the field's type, and
    // also kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_filter, "field 'btn_filter' and method 'onClickFilter'");
    target.btn_filter = Utils.castView(view, R.id.btn_filter, "field 'btn_filter'", ImageButton.class);
    viewBtnFilter = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFilter();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gallery, "field 'btn_gallery' and method 'onClickGallery'");
    target.btn_gallery = Utils.castView(view, R.id.btn_gallery, "field 'btn_gallery'", ImageButton.class);
    viewBtnGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGallery();
      }
    });
    target.ll_scanning = Utils.findRequiredViewAsType(source, R.id.ll_scanning, "field 'll_scanning'", RelativeLayout.class);
    target.ll_selection = Utils.findRequiredViewAsType(source, R.id.ll_selection, "field 'll_selection'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_file_delete, "field 'btn_file_delete' and method 'onClickDelete'");
    target.btn_file_delete = Utils.castView(view, R.id.btn_file_delete, "field 'btn_file_delete'", ImageButton.class);
    viewBtnFileDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_rescan, "field 'btn_rescan' and method 'startScan'");
    target.btn_rescan = Utils.castView(view, R.id.btn_rescan, "field 'btn_rescan'", ImageButton.class);
    viewBtnRescan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.recovered_gallery, "field 'recovered_gallery' and method 'openRecoveredGallery'");
    target.recovered_gallery = Utils.castView(view, R.id.recovered_gallery, "field 'recovered_gallery'", ImageView.class);
    viewRecoveredGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openRecoveredGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_backarrow, "field 'scan_backarrow' and method 'back'");
    target.scan_backarrow = Utils.castView(view, R.id.scan_backarrow, "field 'scan_backarrow'", ImageView.class);
    viewScanBackarrow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // btn_restore, btn_more and btn_sort have click handlers but no fields, so only their views
    // are kept, for unbind.
    view = Utils.findRequiredView(source, R.id.btn_restore, "method 'onClickRestore'");
    viewBtnRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRestore();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'onClickMore'");
    viewBtnMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed along, and onClickMore hands it to ListPopup.show.
        target.onClickMore(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort, "method 'onClickSort'");
    viewBtnSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // As with onClickMore, the clicked view goes through to ListPopup.show.
        target.onClickSort(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanActivity target = this.target;
    // A second call fails instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field that the constructor filled so the activity no longer holds the views.
    target.recyclerView = null;
    target.txt_scan = null;
    target.txt_title = null;
    target.txt_file_count = null;
    target.btn_filter = null;
    target.btn_gallery = null;
    target.ll_scanning = null;
    target.ll_selection = null;
    target.btn_file_delete = null;
    target.btn_rescan = null;
    target.recovered_gallery = null;
    target.scan_backarrow = null;

    // Each listener is removed before its view reference is dropped, because the listener holds
    // the target.
    viewBtnFilter.setOnClickListener(null);
    viewBtnFilter = null;
    viewBtnGallery.setOnClickListener(null);
    viewBtnGallery = null;
    viewBtnFileDelete.setOnClickListener(null);
    viewBtnFileDelete = null;
    viewBtnRescan.setOnClickListener(null);
    viewBtnRescan = null;
    viewRecoveredGallery.setOnClickListener(null);
    viewRecoveredGallery = null;
    viewScanBackarrow.setOnClickListener(null);
    viewScanBackarrow = null;
    viewBtnRestore.setOnClickListener(null);
    viewBtnRestore = null;
    viewBtnMore.setOnClickListener(null);
    viewBtnMore = null;
    viewBtnSort.setOnClickListener(null);
    viewBtnSort = null;
  }
}
