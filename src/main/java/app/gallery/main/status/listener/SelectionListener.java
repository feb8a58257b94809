/*
 * Two callbacks through which a status adapter reports selection mode and its selected count.
 */
package app.gallery.main.status.listener;

/**
 * Told by a status adapter when selection mode starts and when the number selected changes.
 */
public interface SelectionListener {
    void onSelectionCountChanged(int count);

    void showActionButtons();
}
