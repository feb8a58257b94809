package ads.viewtracking;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class ScopedTrackingTask extends TrackingTask {

    public final HashSet<String> ids;
    public final JSONObject payload;
    public final double value;


    public ScopedTrackingTask(TrackingTask.JsonHolder holder, HashSet<String> friendReportObstructionIds, JSONObject viewData, double timestamp) {
        super(holder);

        // Copies the id set, so later changes by the caller don't alter which sessions this task
        // reports to.
        ids = new HashSet<String>(friendReportObstructionIds);
        payload = viewData;
        value = timestamp;
    }


}
