/*
 * Serializes its payload on the worker thread and publishes it, with the task's timestamp, to each
 * active session whose id it holds; unlike the click report, every payload is sent.
 */
package ads.viewtracking;

import core.ads.measurement.open.sdk.registry.SessionRegistry;
import core.ads.measurement.open.sdk.session.AdSession;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Publishes the view report to its sessions.
 *
 */

public final class ViewReportTask extends ScopedTrackingTask {

    public ViewReportTask(TrackingTask.JsonHolder holder, HashSet<String> sessionIds, JSONObject viewData, double timestamp) {
        super(holder, sessionIds, viewData, timestamp);
    }

    @Override
    public final Object doInBackground(Object[] args) {
        return payload.toString();
    }

    @Override
    public final void onPostExecute(Object result) {
        finish((String) result);
    }

    @Override
    public final void finish(String result) {
        // A null registry skips publishing, but super.finish still runs so the queue continues.
        SessionRegistry registry = SessionRegistry.getInstance();

        if (registry != null) {
            for (AdSession s : registry.getActiveSessions()) {
                if (sessionIds.contains(s.getSessionId())) {
                    s.getPublisher().publishViewReport(result, timestamp);
                }
            }
        }
        super.finish(result);
    }


}
