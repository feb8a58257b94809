/*
 * A poll loop on the main looper runs processViews on the singleton about every 200 ms. Each pass
 * may queue a view report. It then queues either a click report, built by walking the view tree as
 * trackView and walkChildren recurse through the ViewProcessor, or a finish task, all on the
 * dispatcher's single queue. The static pollHandler is the on/off state that startPolling,
 * stopPolling and reset share.
 */
package ads.viewtracking;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import core.ads.measurement.open.sdk.Clock;
import core.ads.measurement.open.sdk.processing.ViewProcessor;
import core.ads.measurement.open.sdk.util.JsonUtils;
import core.ads.measurement.open.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A Singleton class that manages impression tracking.
 *
 */

public final class ImpressionTracker implements ViewProcessor.ViewVisitor {

    /**
     * Non-null exactly while polling; created by startPolling, nulled by cancelPoll.
     */
    public static Handler pollHandler = null;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final Runnable flushRunnable = new Runnable() {

        @Override
        public final void run() {
            processViews(getInstance());
        }
    };

    // Re-posts itself every 200 ms while a poll handler is active
    public static final Runnable pollRunnable = new Runnable() {

        @Override
        public final void run() {
            // Checked each tick so a run posted before cancelPoll ends the loop instead of
            // re-posting.
            if (getPollHandler() != null) {
                getPollHandler().post(getFlushRunnable());
                // Example: started at t=0, passes run at about 0, 200 and 400 ms.
                getPollHandler().postDelayed(getPollRunnable(), 200);
            }
        }
    };


    public static ImpressionTracker instance = new ImpressionTracker();
    public List<Object> pendingViews = new ArrayList<Object>();

    public TaskDispatcher dispatcher;
    public com.startapp.android.publish.adsCommon.n.a viewTracker = null;
    public int impressionCount;
    public double startTime;
    public com.startapp.android.publish.adsCommon.k.a adSessionFactory = null;


    public final void startPolling() {
        // The guard keeps a second call from starting a second poll chain.
        if (pollHandler == null) {
            pollHandler = new Handler(Looper.getMainLooper());

            pollHandler.post(flushRunnable);
            pollHandler.postDelayed(pollRunnable, 200);
        }
    }

    public final void stopPolling() {
        cancelPoll();
    }

    public final void reset() {
        // Stops polling, then posts a finish task that clears the stored click payload once tasks
        // already queued have run.
        cancelPoll();

        pendingViews.clear();

        mainHandler.post(new Runnable() {

            @Override
            public final void run() {
                getDispatcher(ImpressionTracker.this).scheduleFinish();
            }
        });
    }

    public ImpressionTracker() {
        dispatcher = new TaskDispatcher(new TaskQueue());
        viewTracker = new com.startapp.android.publish.adsCommon.n.a();
        adSessionFactory = new com.startapp.android.publish.adsCommon.k.a();
    }

    @Override
    public final void trackView(View view, ViewProcessor processor, JSONObject parentData) {
        if (ViewUtils.isTrackable(view)) {
            int status = viewTracker.c(view);

            // A view with status ViewStatus.IGNORED adds no data and is not counted.
            if (status == ViewStatus.IGNORED) {
                return;
            }

            JSONObject viewData = processor.getViewData(view);
            JsonUtils.addChild(parentData, viewData);

            boolean adSessionTracked = false;

            String adSessionId = viewTracker.a(view);

            // When a session id is found, the view data is tagged with it and the children are not
            // walked. Otherwise obstruction ids are attached and the walk recurses through
            // walkChildren.
            if (adSessionId != null) {
                JsonUtils.setSessionId(viewData, adSessionId);
                viewTracker.e();

                adSessionTracked = true;
            }

            if (!adSessionTracked) {
                ArrayList<String> obstructionIds = viewTracker.b(view);

                if (obstructionIds != null) {
                    JsonUtils.setObstructionIds(viewData, obstructionIds);
                }

                // The status is passed on so walkChildren can flag the children as obstructed.
                walkChildren(view, processor, viewData, status);
            }

            // Counts each trackable, non-ignored view visited in the current pass; processViews
            // resets it.
            impressionCount++;
        }
    }

    public final void walkChildren(View view, ViewProcessor processor, JSONObject data, int status) {
        // Only ViewStatus.OBSTRUCTED passes true; any other status passes false.
        boolean obstructed = status == ViewStatus.OBSTRUCTED;
        processor.iterateChildren(view, data, this, obstructed);
    }

    public static void processViews(ImpressionTracker tracker) {
        tracker.impressionCount = 0;
        tracker.startTime = Clock.now();

        tracker.viewTracker.c();
        // Taken once, endTime is the timestamp that both reports of this pass carry.
        double endTime = Clock.now();

        ViewProcessor processor = tracker.adSessionFactory.b();

        if (tracker.viewTracker.b().size() > 0) {
            // The view report takes the processor's data for a null view, without walking the
            // tree.
            JSONObject viewData = processor.getViewData(null);
            // The set is copied by ScopedTrackingTask, so later changes to it don't reach the
            // queued task.
            tracker.dispatcher.scheduleViewReport(viewData, tracker.viewTracker.b(), endTime);
        }

        if (tracker.viewTracker.a().size() > 0) {
            JSONObject clickData = processor.getViewData(null);
            // The click payload walks the tree from the null root with the obstructed flag set.
            tracker.walkChildren(null, processor, clickData, ViewStatus.OBSTRUCTED);
            JsonUtils.completeState(clickData);

            tracker.dispatcher.scheduleClickReport(clickData, tracker.viewTracker.a(), endTime);
        } else {
            // Without a click report a finish task is queued, so the next click report is not
            // compared with a stale payload.
            tracker.dispatcher.scheduleFinish();
        }

        tracker.viewTracker.d();

        double processingTime = Clock.now() - tracker.startTime;

        if (tracker.pendingViews.size() > 0) {
            for (Object view : tracker.pendingViews) {

            }
       }
    }


    public static Handler getPollHandler() {
        return pollHandler;
    }

    public static Runnable getFlushRunnable() {
        return flushRunnable;
    }

    public static Runnable getPollRunnable() {
        return pollRunnable;
    }

    public static void cancelPoll() {
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollRunnable);
            pollHandler = null;
        }
    }

    public static ImpressionTracker getInstance() {
        return instance;
    }

    public static TaskDispatcher getDispatcher(ImpressionTracker tracker) {
        return tracker.dispatcher;
    }

}
