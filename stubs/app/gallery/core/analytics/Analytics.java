/*
 * Stand-in for the analytics service: there is none here, so an event is only written to the log.
 */
package app.gallery.core.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
    public static void logEvent(Context context, String eventName) {
        Log.d("Analytics", eventName);
    }
}
