/*
 * Feeds a two-page pager: page 0 is a GalleryFragment and page 1 a StoryImageFragment, both
 * created once in the constructor and returned again on every getItem call.
 */
package app.resources;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import core.gallery.resources.common.BaseSimpleActivity;
import app.status.gallery.StoryImageFragment;

public class GalleryPagerAdapter extends FragmentPagerAdapter {
    public Activity activity;
    public GalleryFragment galleryFragment;
    public StoryImageFragment waFragment;

    public boolean enabled;
    public FrameLayout containerLayout;



    /**
     * activity must be a BaseSimpleActivity, since getItem casts it when page 0 is requested.
     */
    public GalleryPagerAdapter(@NonNull FragmentManager fm, Context context, Activity activity, FrameLayout containerLayout) {
        super(fm);
        this.activity=activity;
        waFragment=new StoryImageFragment();

        galleryFragment = new GalleryFragment();
        this.containerLayout=containerLayout;
    }

    /**
     * Forwards to the gallery page so it re-shows its saved selection.
     */
    public void refreshGallery(boolean forceReload) {
        galleryFragment.reloadSelected(forceReload);
    }


    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // The host is set again on each request, before the page is handed to the pager.
            galleryFragment.setHost((BaseSimpleActivity) activity, containerLayout);
             return  galleryFragment;
        } else if (position == 1) {
            return waFragment;
        }
        // Positions other than 0 and 1 give null; getCount keeps the pager to those two.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Gallery";
        } else if (position == 1) {
            return "Wa Status";

        }
        return null;
    }

}
