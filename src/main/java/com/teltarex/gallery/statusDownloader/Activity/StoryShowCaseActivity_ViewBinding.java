/*
 * Binds the story showcase activity's views to its layout and later releases them. The constructor
 * fills 18 activity fields from source, checking the type of each except skip and reverse. Only
 * the back arrow gets a click handler, a debounced call to back(). unbind clears this binding's
 * target, nulls every field it filled and detaches that single listener. It can succeed only once.
 */
package com.teltarex.gallery.statusDownloader.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltarex.gallery.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class StoryShowCaseActivity_ViewBinding implements Unbinder {
  public StoryShowCaseActivity target;

  public View backArrowView;

  @UiThread
  public StoryShowCaseActivity_ViewBinding(final StoryShowCaseActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType looks up the id in source and checks the class. A missing id or
    // a different class throws an error that names the field from the description. Several fields
    // differ from their ids: spv uses stories and videoViews uses videoView.
    target.spv = Utils.findRequiredViewAsType(source, R.id.stories, "field 'spv'", StoriesProgressView.class);
    target.adsView = Utils.findRequiredViewAsType(source, R.id.adsView, "field 'adsView'", RelativeLayout.class);
    target.relative_ads_background = Utils.findRequiredViewAsType(source, R.id.relative_ads_background, "field 'relative_ads_background'", LinearLayout.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", XuanImageView.class);
    // skip and reverse are looked up with no type check, so they stay plain Views.
    target.skip = Utils.findRequiredView(source, R.id.skip, "field 'skip'");
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.reverse = Utils.findRequiredView(source, R.id.reverse, "field 'reverse'");
    target.videoViews = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoViews'", VideoView.class);
    target.fab_save = Utils.findRequiredViewAsType(source, R.id.fab_save, "field 'fab_save'", LinearLayout.class);
    target.fab_share = Utils.findRequiredViewAsType(source, R.id.fab_share, "field 'fab_share'", LinearLayout.class);
    target.fab_story = Utils.findRequiredViewAsType(source, R.id.fab_story, "field 'fab_story'", LinearLayout.class);
    target.privious = Utils.findRequiredViewAsType(source, R.id.privious, "field 'privious'", ImageView.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", ImageView.class);
    target.btnsaved = Utils.findRequiredViewAsType(source, R.id.btnsaved, "field 'btnsaved'", Button.class);
    target.rl_toplayout = Utils.findRequiredViewAsType(source, R.id.rl_toplayout, "field 'rl_toplayout'", RelativeLayout.class);
    target.ll_parent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'll_parent'", RelativeLayout.class);
    target.adsBanner = Utils.findRequiredViewAsType(source, R.id.adsBanner, "field 'adsBanner'", LinearLayout.class);
    // back_arrow is the only view here with a click handler, so it alone is also kept in
    // backArrowView for unbind.
    view = Utils.findRequiredView(source, R.id.back_arrow, "field 'back_arrow' and method 'back'");
    target.back_arrow = Utils.castView(view, R.id.back_arrow, "field 'back_arrow'", ImageView.class);
    backArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryShowCaseActivity target = this.target;
    // unbind is one-shot. Clearing this.target first makes any later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every one of the 18 fields set by the constructor is nulled, back_arrow included, so the
    // activity keeps no views after unbind.
    target.spv = null;
    target.adsView = null;
    target.relative_ads_background = null;
    target.image = null;
    target.skip = null;
    target.date = null;
    target.reverse = null;
    target.videoViews = null;
    target.fab_save = null;
    target.fab_share = null;
    target.fab_story = null;
    target.privious = null;
    target.next = null;
    target.btnsaved = null;
    target.rl_toplayout = null;
    target.ll_parent = null;
    target.adsBanner = null;
    target.back_arrow = null;

    // The listener captured the activity, so detaching it stops the view from referencing the
    // activity.
    backArrowView.setOnClickListener(null);
    backArrowView = null;
  }
}
