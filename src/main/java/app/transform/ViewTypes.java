/*
 * Two layout constants, with grid returned as the default.
 */
package app.transform;

/**
 * How the media list is laid out.
 */
public final class ViewTypes {
    public static final int GRID = 1;
    public static final int LIST = 2;

    public static int defaultType() {
        return GRID;
    }
}
