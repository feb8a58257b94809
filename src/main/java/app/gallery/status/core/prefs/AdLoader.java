/*
 * Wraps one private SharedPreferences file, "status_prefs", as typed getters and setters with one
 * key each. Every instance opens the same file, so a value written through one instance is read by
 * any other, as NotificationHelper does with its own short-lived instance. Setters use apply,
 * which updates memory at once and writes to disk in the background.
 */
package app.gallery.status.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The status saver's counters and settings, kept in one private preferences file.
 */
public class AdLoader {
    /**
     * Public, so callers may read or edit keys directly as well as through the helpers below.
     */
    public SharedPreferences prefs;

    public AdLoader(Context context) {
        prefs = context.getSharedPreferences("status_prefs", Context.MODE_PRIVATE);
    }

    /** How many statuses were saved. */
    public int getSaveCount() {
        return prefs.getInt("save_count", 0);
    }

    public void setSaveCount(int count) {
        prefs.edit().putInt("save_count", count).apply();
    }

    /** Set once a status was saved, cleared when a saved one is deleted. */
    public void setSaved(boolean saved) {
        prefs.edit().putBoolean("saved", saved).apply();
    }

    /** The number of status photos last listed. */
    public int getCount() {
        return prefs.getInt("count", 0);
    }

    public void setCount(int count) {
        prefs.edit().putInt("count", count).apply();
    }

    /** The number of status videos last listed. */
    public int getVideoCount() {
        return prefs.getInt("video_count", 0);
    }

    public void setVideoCount(int count) {
        prefs.edit().putInt("video_count", count).apply();
    }

    public void setAllSelected(boolean allSelected) {
        prefs.edit().putBoolean("all_selected", allSelected).apply();
    }

    public void setAllVideosSelected(boolean allSelected) {
        prefs.edit().putBoolean("all_videos_selected", allSelected).apply();
    }

    /** How long one story photo shows, in milliseconds. */
    public long getStoryDuration() {
        // Defaults to 5000 ms, five seconds per photo, until a value is stored.
        return prefs.getLong("story_duration", 5000L);
    }

    /** The path of the status photo that the last notification showed. */
    public String getPath() {
        // Null until a notification has stored a path.
        return prefs.getString("path", null);
    }

    public void setPath(String path) {
        prefs.edit().putString("path", path).apply();
    }

    public long getLastNotifyTime() {
        // Zero until a notification time has been stored.
        return prefs.getLong("last_notify_time", 0L);
    }

    public void setLastNotifyTime(long time) {
        prefs.edit().putLong("last_notify_time", time).apply();
    }

    /** The age window of statuses that a notification counts: 0 is 3 hours, 1 is 6, 2 is 12, 3 is 24. */
    public int getNotifyLevel() {
        // Defaults to 3, the 24-hour window.
        return prefs.getInt("notify_level", 3);
    }

    public boolean isNotifyEnabled() {
        // Notifications stay on unless they are turned off.
        return prefs.getBoolean("notify_enabled", true);
    }

    /** The least time between two notifications, in milliseconds. */
    public long getNotifyInterval() {
        // Defaults to 60 * 60 * 1000 = 3,600,000 ms, one hour.
        return prefs.getLong("notify_interval", 60 * 60 * 1000L);
    }
}
