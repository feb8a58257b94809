/*
 * Stand-in for the clock of an ad SDK's view measurement (core.ads.measurement.open.sdk): the
 * wall-clock time in milliseconds that stamps the view and click reports.
 */
package core.ads.measurement.open.sdk;

public class Clock {
    public static double now() {
        return System.currentTimeMillis();
    }
}
