/*
 * Turns report and finish requests into tasks on its one TaskQueue and is the JSON holder those
 * tasks share.
 */
package ads.viewtracking;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Schedules the view report, click report and finish tasks on one queue, in order.
 *
 */

public final class TaskDispatcher implements TrackingTask.JsonHolder {

    public final TaskQueue taskQueue;
    /**
     * Last click payload stored by ClickReportTask, null after a FinishTask; written on the worker
     * thread.
     */
    public JSONObject json;

    public final void scheduleFinish() {
        taskQueue.enqueue(new FinishTask(this));
    }


    public final void scheduleClickReport(JSONObject viewData, HashSet<String> sessionIds, double timestamp) {

        taskQueue.enqueue(new ClickReportTask(this, sessionIds, viewData, timestamp));
    }

    public final void scheduleViewReport(JSONObject viewData, HashSet<String> sessionIds, double timestamp) {

        // Tasks are enqueued in call order, so processViews' view report runs before its click
        // report.
        taskQueue.enqueue(new ViewReportTask(this, sessionIds, viewData, timestamp));
    }


    @Override
    public final JSONObject getJson() {
        return json;
    }

    @Override
    public final void setJson(JSONObject data) {
        json = data;
    }

    public TaskDispatcher(TaskQueue queue) {
        taskQueue = queue;
    }


}
