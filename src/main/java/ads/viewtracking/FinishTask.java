package ads.viewtracking;

/**
 * A class that represents a finish ad data task.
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
