/*
 * Reports how many saved statuses remain once one is deleted.
 */
package app.gallery.main.status.listener;

/**
 * Told how many saved statuses are left after a delete.
 */
public interface DeleteCallback {
    void onStatusCountChanged(int count);
}
