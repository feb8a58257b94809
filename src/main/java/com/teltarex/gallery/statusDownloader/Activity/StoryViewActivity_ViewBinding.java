/*
 * Binds StoryViewActivity's fields to its layout and routes four clicks to it. The back arrow
 * calls finishAcetivity, download_button calls download, gallery calls openGallery and
 * video_download_button calls downloadVideos. The constructor finds each view in source and fails
 * on a missing id or wrong type. The four clickable views are held here so unbind can detach their
 * listeners. unbind clears the activity's fields, then the listeners, and can run only once.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.teltarex.gallery.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StoryViewActivity_ViewBinding implements Unbinder {
  public StoryViewActivity target;

  public View backArrowView;

  public View downloadButtonView;

  public View galleryView;

  public View videoDownloadButtonView;

  @UiThread
  public StoryViewActivity_ViewBinding(final StoryViewActivity target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.ads_banner = Utils.findRequiredViewAsType(source, R.id.ads_banner, "field 'ads_banner'", LinearLayout.class);
    // The back arrow's id is status_back_arrow while its field is back_arrow. The description
    // names both the field and the handler for the error a missing id raises.
    view = Utils.findRequiredView(source, R.id.status_back_arrow, "field 'back_arrow' and method 'finishAcetivity'");
    target.back_arrow = Utils.castView(view, R.id.status_back_arrow, "field 'back_arrow'", ImageView.class);
    backArrowView = view;
    // The debounced listener ignores further clicks until the main thread has run a posted reset,
    // so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishAcetivity();
      }
    });
    // A click here calls download(), which finds the photo fragment in the fragment manager before
    // saving.
    view = Utils.findRequiredView(source, R.id.download_button, "field 'download_button' and method 'download'");
    target.download_button = Utils.castView(view, R.id.download_button, "field 'download_button'", RelativeLayout.class);
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.download();
      }
    });
    target.total_items = Utils.findRequiredViewAsType(source, R.id.total_items, "field 'total_items'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gallery, "field 'gallery' and method 'openGallery'");
    target.gallery = Utils.castView(view, R.id.gallery, "field 'gallery'", Button.class);
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_download_button, "field 'video_download_button' and method 'downloadVideos'");
    target.video_download_button = Utils.castView(view, R.id.video_download_button, "field 'video_download_button'", RelativeLayout.class);
    videoDownloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadVideos();
      }
    });
    // video_total_items and tabs have no handlers, so only the four clickable views are kept in
    // fields.
    target.video_total_items = Utils.findRequiredViewAsType(source, R.id.video_total_items, "field 'video_total_items'", TextView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryViewActivity target = this.target;
    // this.target is cleared before anything else, so a repeated unbind throws here rather than
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nine fields set by the constructor are nulled, so the activity no longer references its
    // views.
    target.pager = null;
    target.ads_banner = null;
    target.back_arrow = null;
    target.download_button = null;
    target.total_items = null;
    target.gallery = null;
    target.video_download_button = null;
    target.video_total_items = null;
    target.tabs = null;

    // Each listener captured the activity, so removing them stops the views from referencing it.
    backArrowView.setOnClickListener(null);
    backArrowView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
    videoDownloadButtonView.setOnClickListener(null);
    videoDownloadButtonView = null;
  }
}
