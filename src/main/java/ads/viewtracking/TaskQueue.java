/*
 * Keeps tasks in an ArrayDeque and runs at most one at a time: enqueue starts a task only when
 * none is current, and each task's finish calls onDone, which starts the next.
 */
package ads.viewtracking;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A queue that runs tracking tasks one at a time on a single worker thread.
 *
 */

public final class TaskQueue implements TrackingTask.DoneCallback {

    public TrackingTask current = null;
    public final ArrayDeque<TrackingTask> queue = new ArrayDeque();

    public final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    public final ThreadPoolExecutor executor;

    @Override
    public final void onDone() {
        current = null;
        runNext();
    }

    public final void enqueue(TrackingTask task) {
        task.setOwner(this);
        queue.add(task);

        // Example: a view report and then a click report are enqueued while the queue is idle; the
        // view report starts at once, and the click report starts when the view report's onDone
        // fires.
        if (current == null) {
            runNext();
        }
    }

    public final void runNext() {
        current = queue.poll();
        if (current != null) {
            current.runOn(executor);
        }
    }

    public TaskQueue() {
        executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, workQueue);
    }

}
