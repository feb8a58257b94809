package ads.viewtracking;

/**
 * Clears the stored click JSON once the tasks queued before it are done.
 *
 */

public final class FinishTask extends TrackingTask {

    public FinishTask(TrackingTask.JsonHolder holder) {
        super(holder);
    }

    @Override
    public final Object doInBackground(Object[] args) {
        // Clears the stored click JSON, so the next click report has nothing to match and is
        // always published.
        holder.setJson(null);
        return null;
    }

}
