/*
 * Callbacks the status screen receives for refreshes and tab changes.
 */
package app.ui.status.story.listener;

/**
 * The status screen's callbacks for a refresh and a tab change.
 */
public interface StoryListener {
    void onRefreshRequested();

    void onTabSelected(int position);
}
