package ads.viewtracking;

/**
 * The statuses the view tracker gives a view, which ImpressionTracker compares with.
 *
 */

public final class ViewStatus {

    // A plain view: tracked, its children walked in their own order.
    public static final int PLAIN = 0;
    // Tracked, its children walked as obstructed (in drawing order).
    public static final int OBSTRUCTED = 1;
    // Neither the view nor its children are tracked.
    public static final int IGNORED = 2;
}
