/*
 * Binds RestoredActivity's annotated fields and click handlers to its layout. The constructor
 * fills five view fields and attaches debounced listeners to the back arrow and the delete, save,
 * share and sort buttons, each calling the matching activity method. unbind nulls those fields and
 * removes the listeners. Any code that runs after unbind must check these fields for null, as
 * updateScanCount does with txt_file_count.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.teltarex.gallery.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RestoredActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so any later unbind call throws.
   */
  private RestoredActivity target;

  private View viewRestoreBack;

  private View viewBtnFileDelete;

  private View viewBtnSaveGallery;

  private View viewBtnShare;

  private View viewBtnSort;

  @UiThread
  public RestoredActivity_ViewBinding(final RestoredActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes these lookups throw during binding.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.txt_file_count = Utils.findRequiredViewAsType(source, R.id.txt_file_count, "field 'txt_file_count'", TextView.class);
    target.ll_selection = Utils.findRequiredViewAsType(source, R.id.ll_selection, "field 'll_selection'", LinearLayout.class);
    target.toolbar_heading = Utils.findRequiredViewAsType(source, R.id.heading_text, "field 'toolbar_heading'", TextView.class);
    // The back arrow needs its view twice, once cast into back_arrow and once for its listener.
    view = Utils.findRequiredView(source, R.id.restore_back, "field 'back_arrow' and method 'back'");
    target.back_arrow = Utils.castView(view, R.id.restore_back, "field 'back_arrow'", ImageView.class);
    viewRestoreBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_file_delete, "method 'onClickDelete'");
    viewBtnFileDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_gallery, "method 'onClickSaveToGallery'");
    viewBtnSaveGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSaveToGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClickShare'");
    viewBtnShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sort, "method 'onClickSort'");
    viewBtnSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Sort is the only handler that gets the tapped view, which onClickSort uses to anchor its
        // popup.
        target.onClickSort(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RestoredActivity target = this.target;
    // Guards against a second unbind after the fields were already cleared.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.txt_file_count = null;
    target.ll_selection = null;
    target.toolbar_heading = null;
    target.back_arrow = null;

    // Detaching each listener drops the handler's captured reference to the activity.
    viewRestoreBack.setOnClickListener(null);
    viewRestoreBack = null;
    viewBtnFileDelete.setOnClickListener(null);
    viewBtnFileDelete = null;
    viewBtnSaveGallery.setOnClickListener(null);
    viewBtnSaveGallery = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewBtnSort.setOnClickListener(null);
    viewBtnSort = null;
  }
}
