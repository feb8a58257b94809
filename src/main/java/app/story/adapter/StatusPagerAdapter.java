/*
 * Serves a one-page pager titled Status whose only page is a SavedStatusFragment created once in
 * the constructor. getItem returns that same instance for position 0 and null for any other
 * position.
 */
package app.story.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.status.gallery.SavedStatusFragment;

public class StatusPagerAdapter extends FragmentPagerAdapter {

    public SavedStatusFragment statusFragment;

    public StatusPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        statusFragment = new SavedStatusFragment();

    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return statusFragment;
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Status";

        } else {
            return "";
        }
    }
}
