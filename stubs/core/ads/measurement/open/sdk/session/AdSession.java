/*
 * Stand-in for an ad SDK's measurement session: an id and the publisher that takes its reports.
 */
package core.ads.measurement.open.sdk.session;

public class AdSession {
    private final String sessionId;
    private final AdSessionPublisher publisher = new AdSessionPublisher();

    public AdSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public AdSessionPublisher getPublisher() {
        return publisher;
    }
}
