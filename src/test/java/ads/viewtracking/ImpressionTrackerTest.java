/*
 * Each test builds its own SessionRegistry through register; the publishers of its sessions
 * collect reports as text of the form kind, number, JSON. The test then drives a whole
 * ImpressionTracker or a bare TaskDispatcher and calls drain on its TaskQueue before reading those
 * reports. Views, ids and roots are put straight into the tracker's maps and sets, so the results
 * depend only on those inputs.
 */
package ads.viewtracking;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.gallery.status.AdViewFactory;
import core.ads.measurement.open.sdk.registry.SessionRegistry;
import core.ads.measurement.open.sdk.session.AdSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {

    @Test
    public void pollingPublishesEachSessionItsReportsAndAClickReportOnlyWhenNewOrCleared() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ImpressionTracker tracker = ImpressionTracker.getInstance();
        List<AdSession> sessions = register("A", "B");
        for (AdSession session : sessions) {
            LinearLayout banner = AdViewFactory.createAdView(activity);
            root.addView(banner);
            tracker.viewTracker.sessionIds.put(banner, session.getSessionId());
            tracker.viewTracker.clickReportIds.add(session.getSessionId());
        }
        tracker.viewTracker.viewReportIds.add("B");
        tracker.adSessionFactory.rootViews.add(root);

        tracker.startPolling();
        // First poll: B gets a view report, and A and B get one click report built from a single
        // shared tree.
        drain(tracker.dispatcher.taskQueue);
        // Moving the clock on lets one more poll run; its click tree is unchanged, so only B's
        // view report goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        drain(tracker.dispatcher.taskQueue);
        // After reset, the 400 ms that follow add nothing to either list, so polling has stopped;
        // the direct pass below still publishes the unchanged click tree again.
        tracker.reset();
        drain(tracker.dispatcher.taskQueue);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ImpressionTracker.processViews(tracker);
        drain(tracker.dispatcher.taskQueue);

        List<String> a = sessions.get(0).getPublisher().reports, b = sessions.get(1).getPublisher().reports;
        assertEquals(Arrays.asList("click", "click"), kinds(a));
        assertEquals(Arrays.asList("view", "click", "view", "view", "click"), kinds(b));
        // The second word is the number scheduled with the report, so both sessions got the same
        // click report.
        assertEquals(a.get(0).split(" ")[1], b.get(0).split(" ")[1]);
        assertTrue(a.get(0).contains("\"adSessionId\":\"A\"") && a.get(0).contains("\"adSessionId\":\"B\""));
        assertEquals(2, tracker.viewTracker.lastFound);
    }

    @Test
    public void theClickTreeSkipsIgnoredAndHiddenViewsStopsAtAdViewsAndNamesObstructions() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity), ignored = new FrameLayout(activity);
        LinearLayout banner = AdViewFactory.createAdView(activity);
        View hidden = new View(activity), cover = new View(activity);
        hidden.setVisibility(View.GONE);
        ignored.addView(new View(activity));
        for (View view : new View[]{banner, ignored, hidden, cover}) {
            root.addView(view);
        }
        activity.setContentView(root);
        // A fresh tracker, so nothing left in the shared instance by the polling test leaks into
        // this tree.
        ImpressionTracker tracker = new ImpressionTracker();
        AdSession session = register("A").get(0);
        tracker.viewTracker.sessionIds.put(banner, "A");
        tracker.viewTracker.statuses.put(ignored, ViewStatus.IGNORED);
        tracker.viewTracker.obstructionIds.put(cover, new ArrayList<>(Collections.singletonList("A")));
        tracker.viewTracker.clickReportIds.add("A");
        tracker.adSessionFactory.rootViews.add(root);

        ImpressionTracker.processViews(tracker);
        drain(tracker.dispatcher.taskQueue);

        String report = session.getPublisher().reports.get(0);
        // Drops the kind and the number before the first brace.
        JSONObject tree = new JSONObject(report.substring(report.indexOf('{')));
        // Three views are counted: the root, the banner and the cover. The ignored frame with its
        // child and the gone view are left out, and the banner's own children are not walked.
        assertEquals(3, tree.getInt("viewCount"));
        JSONArray children = tree.getJSONArray("childViews").getJSONObject(0).getJSONArray("childViews");
        assertEquals(2, children.length());
        assertEquals("A", children.getJSONObject(0).getString("adSessionId"));
        assertTrue(children.getJSONObject(0).isNull("childViews"));
        assertEquals("[\"A\"]", children.getJSONObject(1).getJSONArray("obstructionIds").toString());
    }

    @Test
    public void reportsGoOutInQueueOrderOnlyToTheSessionsInTheirIdSets() throws Exception {
        List<AdSession> sessions = register("A", "B", "C");
        TaskDispatcher dispatcher = new TaskDispatcher(new TaskQueue());
        HashSet<String> ids = new HashSet<>(Arrays.asList("A", "B"));
        // The caller's set is cleared right after scheduling, yet A still receives report 1, so
        // the dispatcher does not read the caller's set later.
        dispatcher.scheduleViewReport(new JSONObject("{\"n\":1}"), ids, 1);
        ids.clear();
        // D has no registered session and is skipped; C is in no set and ends with no reports.
        dispatcher.scheduleClickReport(new JSONObject("{\"n\":2}"), new HashSet<>(Arrays.asList("B", "D")), 2);
        dispatcher.scheduleViewReport(new JSONObject("{\"n\":3}"), new HashSet<>(Collections.singleton("B")), 3);
        drain(dispatcher.taskQueue);

        assertEquals(Collections.singletonList("view 1 {\"n\":1}"), sessions.get(0).getPublisher().reports);
        assertEquals(Arrays.asList("view 1 {\"n\":1}", "click 2 {\"n\":2}", "view 3 {\"n\":3}"),
                sessions.get(1).getPublisher().reports);
        assertTrue(sessions.get(2).getPublisher().reports.isEmpty());
    }

    @Test
    public void anUnchangedClickReportIsSkippedUntilAFinishTaskClearsIt() throws Exception {
        AdSession session = register("A").get(0);
        TaskDispatcher dispatcher = new TaskDispatcher(new TaskQueue());
        HashSet<String> ids = new HashSet<>(Collections.singleton("A"));
        String first = "{\"x\":1,\"childViews\":[{\"y\":2}]}", second = "{\"x\":1,\"childViews\":[{\"y\":3}]}";
        // The second report equals the first apart from its number and is still skipped, so the
        // number plays no part in the comparison. The third differs only in a nested child and
        // goes out.
        dispatcher.scheduleClickReport(new JSONObject(first), ids, 1);
        dispatcher.scheduleClickReport(new JSONObject(first), ids, 2);
        dispatcher.scheduleClickReport(new JSONObject(second), ids, 3);
        // After the finish task, the fourth report equals the last published one yet is sent
        // again.
        dispatcher.scheduleFinish();
        dispatcher.scheduleClickReport(new JSONObject(second), ids, 4);
        drain(dispatcher.taskQueue);

        assertEquals(Arrays.asList("click 1 " + first, "click 3 " + second, "click 4 " + second),
                session.getPublisher().reports);
    }

    @Test
    public void withoutARegistryNothingIsPublishedAndTheQueueMovesOn() throws Exception {
        // With no registry, both reports are dropped without stalling the queue, and current is
        // null once the queue is drained.
        SessionRegistry.instance = null;
        TaskDispatcher dispatcher = new TaskDispatcher(new TaskQueue());
        HashSet<String> ids = new HashSet<>(Collections.singleton("A"));
        dispatcher.scheduleViewReport(new JSONObject("{\"n\":1}"), ids, 1);
        dispatcher.scheduleClickReport(new JSONObject("{\"n\":2}"), ids, 2);
        drain(dispatcher.taskQueue);
        assertNull(dispatcher.taskQueue.current);

        AdSession session = register("A").get(0);
        // Registering afterwards does not replay reports 1 and 2; only the new report arrives.
        dispatcher.scheduleViewReport(new JSONObject("{\"n\":3}"), ids, 3);
        drain(dispatcher.taskQueue);
        assertEquals(Collections.singletonList("view 3 {\"n\":3}"), session.getPublisher().reports);
    }

    private static List<AdSession> register(String... ids) {
        // Replaces the global registry, so sessions from an earlier test are gone. The live list
        // is returned, so publishers read later still hold their reports.
        SessionRegistry.instance = new SessionRegistry();
        for (String id : ids) {
            SessionRegistry.instance.activeSessions.add(new AdSession(id));
        }
        return SessionRegistry.instance.activeSessions;
    }

    private static List<String> kinds(List<String> reports) {
        List<String> kinds = new ArrayList<>();
        for (String report : reports) {
            kinds.add(report.split(" ")[0]);
        }
        return kinds;
    }

    /** Runs the main looper until the queue has nothing left to run. */
    private static void drain(TaskQueue queue) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Capped at 500 rounds of 10 ms, about five seconds, after which it returns even if a task
        // is still running. The sleep lets other threads work before the next idle runs what they
        // posted.
        for (int i = 0; queue.current != null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
