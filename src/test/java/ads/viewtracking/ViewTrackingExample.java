/*
 * run mounts two banners on the real launcher activity's content view and fills the tracker's maps
 * by hand. It then alternates tracker calls with drain, so each step's reports are published
 * before the next step starts, and finally prints what each session received. drain reaches the
 * queue through ImpressionTracker.getDispatcher rather than through a field.
 */
package ads.viewtracking;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltarex.gallery.DashBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.gallery.status.AdViewFactory;
import core.ads.measurement.open.sdk.registry.SessionRegistry;
import core.ads.measurement.open.sdk.session.AdSession;

import static org.robolectric.Shadows.shadowOf;

/**
 * The caller's part of view tracking: the launcher screen gets two banner slots, each the ad view
 * of an active measurement session (A and B). Both sessions are in the click report set, B alone
 * in the view report set. ImpressionTracker polls the window twice (the second click report is
 * the same and not published), is reset (its FinishTask clears the stored click report) and runs
 * one more pass; then each session's reports are printed in the order they came.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTrackingExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ImpressionTracker tracker = ImpressionTracker.getInstance();
        // A fresh registry, so only the two sessions added below receive reports.
        SessionRegistry.instance = new SessionRegistry();
        for (String id : new String[]{"A", "B"}) {
            LinearLayout banner = AdViewFactory.createAdView(activity);
            content.addView(banner);
            tracker.viewTracker.sessionIds.put(banner, id);
            tracker.viewTracker.clickReportIds.add(id);
            SessionRegistry.instance.activeSessions.add(new AdSession(id));
        }
        tracker.viewTracker.viewReportIds.add("B");
        // Using the decor view as root makes each pass walk the whole window, including the
        // launcher's own views around the banners.
        tracker.adSessionFactory.rootViews.add(activity.getWindow().getDecorView());

        tracker.startPolling();
        drain(tracker);
        // Moving the clock on lets the polling run once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        drain(tracker);
        tracker.reset();
        drain(tracker);
        // No time passes between the reset and this pass.
        ImpressionTracker.processViews(tracker);
        drain(tracker);

        for (AdSession session : SessionRegistry.instance.getActiveSessions()) {
            System.out.println("session " + session.getSessionId() + ":");
            for (String report : session.getPublisher().reports) {
                System.out.println("  " + report);
            }
        }
    }

    /** Runs the main looper until the tracker's task queue has nothing left to run. */
    private static void drain(ImpressionTracker tracker) throws InterruptedException {
        TaskQueue queue = ImpressionTracker.getDispatcher(tracker).taskQueue;
        shadowOf(Looper.getMainLooper()).idle();
        // Up to 500 rounds of 10 ms. It gives up silently, so a stuck queue shows only as missing
        // lines in the output.
        for (int i = 0; queue.current != null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
