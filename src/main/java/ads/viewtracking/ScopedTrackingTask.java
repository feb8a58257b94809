/*
 * Holds a report task's payload, timestamp and target session ids.
 */
package ads.viewtracking;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class ScopedTrackingTask extends TrackingTask {

    public final HashSet<String> sessionIds;
    public final JSONObject payload;
    public final double timestamp;


    public ScopedTrackingTask(TrackingTask.JsonHolder holder, HashSet<String> sessionIds, JSONObject viewData, double timestamp) {
        super(holder);

        // Copying keeps the queued task's ids fixed if the caller's set changes later.
        this.sessionIds = new HashSet<String>(sessionIds);
        payload = viewData;
        this.timestamp = timestamp;
    }


}
