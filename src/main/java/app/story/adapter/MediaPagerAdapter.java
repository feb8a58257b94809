/*
 * Serves a two-page pager titled Images and Videos from a supplied fragment list. getCount always
 * reports two, so the list must hold at least two fragments; getItem returns null when the list
 * itself is null.
 */
package app.story.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MediaPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;


    public MediaPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null) {
            return null;
        } else {
            return fragments.get(position);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "Images";

        } else if (position == 1) {
            return "Videos";

        } else {
            return "";
        }
    }
}
