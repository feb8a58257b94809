/*
 * Extends AsyncTask so work runs in doInBackground on the given executor and the result reaches
 * finish on the main thread; finish then notifies the owner set by TaskQueue.enqueue.
 */
package ads.viewtracking;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * A tracking task that TaskQueue runs, one at a time; finish lets the queue go on.
 *
 */

public abstract class TrackingTask extends AsyncTask {

    public TrackingTask.DoneCallback owner;

    public final TrackingTask.JsonHolder holder;

    public TrackingTask(TrackingTask.JsonHolder holder) {
        this.holder = holder;
    }


    public final void setOwner(TrackingTask.DoneCallback owner) {
        this.owner = owner;
    }


    /**
     * Subclasses that override finish must call super.finish, or the queue never moves on.
     */
    public void finish(String result) {
        if (owner != null) {
            owner.onDone();
        }
    }

    public final void runOn(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

    @Override
    public void onPostExecute(Object result) {
        finish((String) result);
    }

    public interface JsonHolder {
        JSONObject getJson();
        void setJson(JSONObject data);
    }

    public interface DoneCallback {
        void onDone();
    }
}
