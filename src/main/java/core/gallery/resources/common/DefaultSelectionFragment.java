/*
 * onCreateView ties each of the four buttons to a page number. choose saves that number through
 * SelectionPrefs and has the pager's adapter rebuild the gallery, and setHost picks which
 * activity's pager that is.
 */
package core.gallery.resources.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.teltarex.gallery.R;

import app.resources.GalleryPagerAdapter;
import app.resources.SelectionPrefs;

/**
 * The gallery's first page until a view is chosen: grid (0), list (1), hidden (3) or favourites
 * (4), as GalleryFragment.showFragment knows them. The choice is saved and shown at once.
 */
public class DefaultSelectionFragment extends Fragment {
    private BaseSimpleActivity host;

    public void setHost(BaseSimpleActivity host) {
        this.host = host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_selection, container, false);
        int[] buttons = {R.id.select_grid, R.id.select_list, R.id.select_hidden, R.id.select_favorites};
        // Kept parallel to buttons by index; no button here gives 2.
        int[] positions = {0, 1, 3, 4};
        for (int i = 0; i < buttons.length; i++) {
            int position = positions[i];
            view.findViewById(buttons[i]).setOnClickListener(v -> choose(position));
        }
        return view;
    }

    private void choose(int position) {
        new SelectionPrefs(getContext()).saveSelectedPos(position);
        // Falls back to the attached activity when no host was set, and requireActivity throws if
        // the fragment is detached. The cast below expects the pager's adapter to be a
        // GalleryPagerAdapter.
        ViewPager pager = (host != null ? host : requireActivity()).findViewById(R.id.view_pager);
        ((GalleryPagerAdapter) pager.getAdapter()).refreshGallery(true);
    }
}
