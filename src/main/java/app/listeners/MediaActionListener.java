/*
 * Callbacks that a media adapter invokes on its host screen for refreshes, delete requests, picked
 * paths and selection state.
 */
package app.listeners;

import com.simplemobiletools.commons.models.FileDirItem;

import java.util.ArrayList;

/**
 * What MediaAdapter asks of the screen that shows it.
 */
public interface MediaActionListener {
    void refreshItems();

    /**
     * Receives the items to delete; the deletion itself is left to the host.
     */
    void onItemsDeleteRequested(ArrayList<FileDirItem> fileDirItems);

    void onItemsPicked(ArrayList<String> paths);

    /** Selection mode started (with the count) or ended. */
    void onSelectionChanged(boolean isSelectable, int selectCount);

    /** Shows or hides the bottom actions for the selection. */
    void setActionsVisible(boolean visible);
}
