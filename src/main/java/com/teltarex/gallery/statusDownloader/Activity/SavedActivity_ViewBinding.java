/*
 * Wires SavedActivity's views to the inflated layout and clears them again on unbind. The
 * constructor looks up each required view in source and stores it in the activity's fields. It
 * also attaches debounced click listeners that call setBack_arrow, share and delete. The three
 * clickable views are kept here so unbind can detach their listeners. Run the constructor once,
 * then unbind once, on the UI thread.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.teltarex.gallery.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SavedActivity_ViewBinding implements Unbinder {
  public SavedActivity target;

  public View backArrowView;

  public View shareAllView;

  public View deleteAllView;

  @UiThread
  public SavedActivity_ViewBinding(final SavedActivity target, View source) {
    this.target = target;

    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    // The same view is both a field and a click target. The description string is used only in the
    // error raised when the id is missing from source.
    view = Utils.findRequiredView(source, R.id.back_arrow, "field 'back_arrow' and method 'setBack_arrow'");
    target.back_arrow = Utils.castView(view, R.id.back_arrow, "field 'back_arrow'", ImageView.class);
    backArrowView = view;
    // The anonymous listener captures target, so the view keeps a reference to the activity until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBack_arrow();
      }
    });
    target.download_title = Utils.findRequiredViewAsType(source, R.id.download_title, "field 'download_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_all, "field 'share_all' and method 'share'");
    target.share_all = Utils.castView(view, R.id.share_all, "field 'share_all'", ImageView.class);
    shareAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_all, "field 'delete_all' and method 'delete'");
    target.delete_all = Utils.castView(view, R.id.delete_all, "field 'delete_all'", ImageView.class);
    deleteAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedActivity target = this.target;
    // After the first unbind no target is left, so a second call fails here instead of clearing
    // the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.back_arrow = null;
    target.download_title = null;
    target.share_all = null;
    target.delete_all = null;
    target.tabs = null;

    // Each listener captured the activity, so removing them drops the views' hold on it.
    backArrowView.setOnClickListener(null);
    backArrowView = null;
    shareAllView.setOnClickListener(null);
    shareAllView = null;
    deleteAllView.setOnClickListener(null);
    deleteAllView = null;
  }
}
