/*
 * Stand-in for the ad SDK's session publisher, which hands a session's view and click reports to
 * the ad's measurement script. There is no script here: each report is logged and kept, in the
 * order it came, in `reports` as "view <timestamp> <json>" or "click <timestamp> <json>".
 */
package core.ads.measurement.open.sdk.session;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdSessionPublisher {
    public final List<String> reports = new ArrayList<>();

    public void publishViewReport(String json, double timestamp) {
        keep("view", json, timestamp);
    }

    public void publishClickReport(String json, double timestamp) {
        keep("click", json, timestamp);
    }

    private void keep(String kind, String json, double timestamp) {
        String report = kind + " " + (long) timestamp + " " + json;
        Log.d("AdSessionPublisher", report);
        reports.add(report);
    }
}
