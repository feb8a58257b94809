/*
 * Stand-in for the ad SDK's JSON helpers (view measurement). They build the view tree of a report:
 * each view's data holds its children under "childViews", an ad view its session under
 * "adSessionId", a friendly obstruction the sessions it obstructs under "obstructionIds", and the
 * completed root the number of views under it as "viewCount". isEqual compares two trees deeply.
 */
package core.ads.measurement.open.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class JsonUtils {

    public static void addChild(JSONObject parent, JSONObject child) {
        JSONArray children = parent.optJSONArray("childViews");
        if (children == null) {
            children = new JSONArray();
            put(parent, "childViews", children);
        }
        children.put(child);
    }

    public static void setSessionId(JSONObject data, String sessionId) {
        put(data, "adSessionId", sessionId);
    }

    public static void setObstructionIds(JSONObject data, ArrayList<String> sessionIds) {
        put(data, "obstructionIds", new JSONArray(sessionIds));
    }

    public static void completeState(JSONObject root) {
        put(root, "viewCount", countViews(root));
    }

    private static int countViews(JSONObject data) {
        int count = 0;
        JSONArray children = data.optJSONArray("childViews");
        for (int i = 0; children != null && i < children.length(); i++) {
            count += 1 + countViews(children.optJSONObject(i));
        }
        return count;
    }

    /** True when both trees hold the same keys with equal values (arrays in the same order). */
    public static boolean isEqual(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.length() != b.length()) {
            return false;
        }
        Iterator<String> keys = a.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!b.has(key) || !valuesEqual(a.opt(key), b.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean valuesEqual(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            return isEqual((JSONObject) a, (JSONObject) b);
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a, y = (JSONArray) b;
            if (x.length() != y.length()) {
                return false;
            }
            for (int i = 0; i < x.length(); i++) {
                if (!valuesEqual(x.opt(i), y.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }

    private static void put(JSONObject data, String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
