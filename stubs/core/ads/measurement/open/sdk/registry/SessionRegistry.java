/*
 * Stand-in for the ad SDK's session registry (view measurement). The caller that sets up the
 * measurement sets `instance` (null until then) and keeps the active sessions in `activeSessions`.
 */
package core.ads.measurement.open.sdk.registry;

import core.ads.measurement.open.sdk.session.AdSession;

import java.util.ArrayList;
import java.util.List;

public class SessionRegistry {
    public static SessionRegistry instance;

    public final List<AdSession> activeSessions = new ArrayList<>();

    public static SessionRegistry getInstance() {
        return instance;
    }

    public List<AdSession> getActiveSessions() {
        return activeSessions;
    }
}
