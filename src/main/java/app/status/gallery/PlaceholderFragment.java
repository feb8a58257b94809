/*
 * An empty Fragment subclass that adds no views, state or behavior.
 */
package app.status.gallery;

import androidx.fragment.app.Fragment;

public class PlaceholderFragment extends Fragment
{
}
