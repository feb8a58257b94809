/*
 * Stand-in for the ad handler library (app.adshandler.AHandler). No ad service is reachable here,
 * so no ad is ever requested or shown: the launch and exit flows run their callbacks at once, the
 * banner is an empty view, and the exit prompt closes the app's task.
 */
package app.adshandler;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Space;

public class AHandler {
    private static AHandler instance;

    public static synchronized AHandler getInstance() {
        if (instance == null) {
            instance = new AHandler();
        }
        return instance;
    }

    /** Called when an ad flow has ended and the caller may go on. */
    public interface OnAdFlowEnd {
        void onAdFlowEnd();
    }

    public void handle_launch_For_FullAds(Activity activity, OnAdFlowEnd listener) {
        listener.onAdFlowEnd();
    }

    public void handle_exit_fullads(Activity activity, OnAdFlowEnd listener) {
        listener.onAdFlowEnd();
    }

    public void showFullAds(Activity activity, boolean isForce) {
    }

    /** Starts {@code cls} with the given extra, the screen that runs the exit flow. */
    public void v2CallOnExitPrompt(Activity activity, Class<?> cls, String key, String value) {
        activity.startActivity(new Intent(activity, cls).putExtra(key, value));
    }

    /** With no prompt to show, the user's exit is taken as confirmed: the app's task closes. */
    public void showExitPrompt(Activity activity) {
        activity.finishAffinity();
    }

    /** The banner slot: an empty view that takes no room, as no banner is ever loaded. */
    public View getBannerView(Activity activity) {
        return new Space(activity);
    }
}
