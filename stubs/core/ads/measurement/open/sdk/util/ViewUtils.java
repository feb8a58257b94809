/*
 * Stand-in for the ad SDK's view helpers (view measurement): a view is trackable when it is
 * shown, that is attached to a window and visible along with its parents.
 */
package core.ads.measurement.open.sdk.util;

import android.view.View;

public class ViewUtils {
    public static boolean isTrackable(View view) {
        return view.isShown();
    }
}
