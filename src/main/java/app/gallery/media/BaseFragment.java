package app.gallery.media;

import androidx.fragment.app.Fragment;

/**
 * The common parent of the dashboard's page fragments.
 */
public class BaseFragment extends Fragment {
}
