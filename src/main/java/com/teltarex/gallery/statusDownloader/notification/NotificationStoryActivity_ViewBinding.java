/*
 * Connects each view field of the story activity to its view in the inflated layout, and clears
 * those fields again on unbind. The constructor must run on the UI thread after the layout is set.
 * unbind may run only once; a second call throws.
 */
package com.teltarex.gallery.statusDownloader.notification;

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
import butterknife.internal.Utils;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltarex.gallery.R;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class NotificationStoryActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. unbind sets it to null, and that is how a repeated
     * call is detected.
     */
    public NotificationStoryActivity target;

    /**
     * Each lookup searches the given root view by id. When the id is absent it throws
     * IllegalStateException, naming the field from its description string, and the AsType variant
     * also checks the view's class. Only fields are assigned here; the activity sets every
     * listener itself.
     */
    @UiThread
    public NotificationStoryActivity_ViewBinding(NotificationStoryActivity target, View view) {
        this.target = target;
        target.spv = Utils.findRequiredViewAsType(view, R.id.stories, "field 'spv'", StoriesProgressView.class);
        target.image = Utils.findRequiredViewAsType(view, R.id.image, "field 'image'", XuanImageView.class);
        target.skip = Utils.findRequiredView(view, R.id.skip, "field 'skip'");
        target.date = Utils.findRequiredViewAsType(view, R.id.date, "field 'date'", TextView.class);
        target.reverse = Utils.findRequiredView(view, R.id.reverse, "field 'reverse'");
        target.videoViews = Utils.findRequiredViewAsType(view, R.id.videoView, "field 'videoViews'", VideoView.class);
        target.fab_save = Utils.findRequiredViewAsType(view, R.id.fab_save, "field 'fab_save'", RelativeLayout.class);
        target.fab_share = Utils.findRequiredViewAsType(view, R.id.fab_share, "field 'fab_share'", RelativeLayout.class);
        target.fab_story = Utils.findRequiredViewAsType(view, R.id.fab_story, "field 'fab_story'", RelativeLayout.class);
        target.btnsaved = Utils.findRequiredViewAsType(view, R.id.btnsaved, "field 'btnsaved'", Button.class);
        target.rl_toplayout = Utils.findRequiredViewAsType(view, R.id.rl_toplayout, "field 'rl_toplayout'", RelativeLayout.class);
        target.ll_parent = Utils.findRequiredViewAsType(view, R.id.ll_parent, "field 'll_parent'", RelativeLayout.class);
        target.privious = Utils.findRequiredViewAsType(view, R.id.privious, "field 'privious'", ImageView.class);
        target.next = Utils.findRequiredViewAsType(view, R.id.next, "field 'next'", ImageView.class);
        target.adsBanner = Utils.findRequiredViewAsType(view, R.id.adsBanner, "field 'adsBanner'", LinearLayout.class);
    }

    /**
     * Nulls the target reference first and then every bound field, so the activity no longer holds
     * those views. The fields cleared match those assigned in the constructor.
     */
    @Override
    @CallSuper
    public void unbind() {
        NotificationStoryActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.spv = null;
            target.image = null;
            target.skip = null;
            target.date = null;
            target.reverse = null;
            target.videoViews = null;
            target.fab_save = null;
            target.fab_share = null;
            target.fab_story = null;
            target.btnsaved = null;
            target.rl_toplayout = null;
            target.ll_parent = null;
            target.privious = null;
            target.next = null;
            target.adsBanner = null;
            return;
        }
        // Reached only when target is already null, that is, on a second unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
