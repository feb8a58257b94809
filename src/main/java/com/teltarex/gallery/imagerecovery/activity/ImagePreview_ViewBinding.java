/*
 * Connects the ImagePreview screen to its layout through ButterKnife. The constructor looks up the
 * image, back arrow and toolbar title and stores them in the activity's fields. It then attaches
 * click handlers for the back arrow and six buttons, each calling one method on the activity. The
 * clickable views are kept here only so unbind can detach their listeners. The constructor runs
 * first, and unbind may run only once.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltarex.gallery.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ImagePreview_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here is how a second unbind call is detected.
   */
  private ImagePreview target;

  private View viewBckArrow;

  private View viewBtnRestore;

  private View viewBtnFileDetails;

  private View viewBtnSaveGallery;

  private View viewBtnShare;

  private View viewBtnFileDelete;

  private View viewBtnRestoreDelete;

  @UiThread
  public ImagePreview_ViewBinding(final ImagePreview target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws if the id is missing from source or, for the typed variants,
    // the view has another class, so a layout without one of these views fails during binding
    // instead of later.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", XuanImageView.class);
    // The back arrow is both a field and a click target, so one lookup feeds the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.bck_arrow, "field 'bck_arrow' and method 'back'");
    target.bck_arrow = Utils.castView(view, R.id.bck_arrow, "field 'bck_arrow'", ImageView.class);
    viewBckArrow = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one burst of taps runs back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_restore, "method 'onClickRestore'");
    viewBtnRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRestore();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_file_details, "method 'onClickFileDetails'");
    viewBtnFileDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFileDetails();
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
    view = Utils.findRequiredView(source, R.id.btn_file_delete, "method 'onClickFileDelete'");
    viewBtnFileDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFileDelete();
      }
    });
    // This second delete button calls the same onClickFileDelete handler as btn_file_delete.
    view = Utils.findRequiredView(source, R.id.btn_restore_delete, "method 'onClickFileDelete'");
    viewBtnRestoreDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFileDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreview target = this.target;
    // A null target means unbind already ran, and throwing makes a double unbind fail loudly
    // instead of silently.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.image = null;
    target.bck_arrow = null;
    target.toolbar_title = null;

    // Removing the listeners stops the views from holding the anonymous handlers, which capture
    // target.
    viewBckArrow.setOnClickListener(null);
    viewBckArrow = null;
    viewBtnRestore.setOnClickListener(null);
    viewBtnRestore = null;
    viewBtnFileDetails.setOnClickListener(null);
    viewBtnFileDetails = null;
    viewBtnSaveGallery.setOnClickListener(null);
    viewBtnSaveGallery = null;
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewBtnFileDelete.setOnClickListener(null);
    viewBtnFileDelete = null;
    viewBtnRestoreDelete.setOnClickListener(null);
    viewBtnRestoreDelete = null;
  }
}
