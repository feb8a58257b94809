/*
 * Compares and stores the payload on the queue's worker thread, then, from onPostExecute on the
 * main thread, publishes the string with the task's timestamp to each active session whose id the
 * task holds.
 */
package ads.viewtracking;

import android.text.TextUtils;

import core.ads.measurement.open.sdk.registry.SessionRegistry;
import core.ads.measurement.open.sdk.session.AdSession;
import core.ads.measurement.open.sdk.util.JsonUtils;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Publishes the click report to its sessions, unless the view data is the same as the last one.
 *
 */

public final class ClickReportTask extends ScopedTrackingTask {

    @Override
    public final Object doInBackground(Object[] args) {
        // An equal payload returns null, so finish sees an empty result, publishes nothing and
        // still releases the queue through super.finish.
        if (JsonUtils.isEqual(payload, holder.getJson())) {
            return null;
        }

        // Storing the payload makes it the reference for the next click report's comparison.
        holder.setJson(payload);

        return payload.toString();
    }

    @Override
    public final void onPostExecute(Object result) {
        finish((String) result);
    }

    @Override
    public final void finish(String result) {
        if (!TextUtils.isEmpty(result)) {
            SessionRegistry registry = SessionRegistry.getInstance();

            if (registry != null) {
                for (AdSession s : registry.getActiveSessions()) {
                    if (sessionIds.contains(s.getSessionId())) {
                        s.getPublisher().publishClickReport(result, timestamp);
                    }
                }
            }
        }
        super.finish(result);
    }

    public ClickReportTask(TrackingTask.JsonHolder holder, HashSet<String> sessionIds, JSONObject viewData, double timestamp) {
        super(holder, sessionIds, viewData, timestamp);
    }


}
