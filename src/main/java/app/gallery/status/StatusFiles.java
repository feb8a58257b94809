/*
 * Holds the external-storage folder paths shared by the listing and saving code and decides when
 * to raise a notification about new status images. notifyLatestStatus reads the notification
 * level, interval and last notify time from AdLoader, collects .jpg files in the statuses folder
 * modified within the level's window, and when at least one matches and enough time has passed,
 * shows a notification for the newest image found by findNewestJpg and records the time.
 */
package app.gallery.status;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import app.gallery.status.core.prefs.AdLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StatusFiles {

    /**
     * Separators on both sides let storyPath and noCropPath append a folder name directly; the
     * folder name begins with a space, matching the directory MediaSaver creates.
     */
    public static final String galleryFolder = File.separator + " Gallery" + File.separator;
    /**
     * Evaluated once at class load; FileListTask compares its folder to these strings with equals,
     * so callers must pass exactly these values.
     */
    public static final String statusesPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
    public static final String storyPath = Environment.getExternalStorageDirectory().toString() + galleryFolder + "WhatsApp story";
    public static final String noCropPath = Environment.getExternalStorageDirectory().toString() + galleryFolder + "NoCrop For DP";


    /**
     * Same rule as FileListTask.isRecent: strictly after now minus 24 hours, so 23 hours old
     * passes and 25 hours fails.
     */
    public static boolean isModifiedWithinDay(File file) {
        Date currentDate = new Date();

        // Convert Date to Calendar
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        // Modify the Calendar to be 24 hours before the current date
        calendar.add(Calendar.HOUR, -24);

        // Convert the calendar back to a date
        Date twentyFourHoursAgo = calendar.getTime();

        if (new Date(file.lastModified()).after(twentyFourHoursAgo)) {
            return true;
        }
        return false;
    }

    /**
     * Scans statusesPath for .jpg or .JPG files modified in the last 24 hours and returns the one
     * with the largest lastModified.
     */
    public static File findNewestJpg(String s) {
        File[] files = new File(statusesPath).listFiles();
        ArrayList<File> jpgFiles = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (isModifiedWithinDay(file) && (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG"))) {
                    if (!jpgFiles.contains(file)) {
                        jpgFiles.add(file);
                    }
                }
            }
            System.out.println("my in file size112a " + jpgFiles.size());
        }
        // Starting at Long.MIN_VALUE lets the first candidate always win, and the strict
        // comparison keeps the earliest-listed file among equal timestamps.
        long newestJpgDate = Long.MIN_VALUE;
        File newestFile = null;
        for (File jpg : jpgFiles) {
            if (jpg.lastModified() > newestJpgDate) {
                newestJpgDate = jpg.lastModified();
                System.out.println("my in file size112b " + newestJpgDate);
                newestFile = jpg;
            }
        }
        System.out.println("my in file size112c " + newestFile.length());
        return newestFile;
    }

    public static void notifyLatestStatus(Context context) {
        AdLoader sharedPreferenceHelper = new AdLoader(context);
        // The stored time is subtracted from a millisecond clock, so it and getNotifyInterval are
        // treated as milliseconds.
        long lastNotifyTime = sharedPreferenceHelper.getLastNotifyTime();
        long timeDiff = System.currentTimeMillis() - lastNotifyTime;

        ArrayList<File> matchingFiles = new ArrayList<>();
        File[] files = new File(statusesPath).listFiles();
        if (files != null) {
            System.out.println("1100 logs check service 1");
        }
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only the lowercase .jpg suffix counts here, whereas findNewestJpg also accepts .JPG.
            if (file.exists() && file.getAbsolutePath().endsWith(".jpg")) {
                // Levels 0, 1, 2 and 3 select windows of 3, 6, 12 and 24 hours, and any other
                // level matches no file. Example: at level 1 a file modified 4 hours ago lies
                // inside the 6-hour window and counts, while one modified 7 hours ago does not.
                if (sharedPreferenceHelper.getNotifyLevel() == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR, -3);
                    //notify 3 hours
                    Date modifiedDate = new Date(file.lastModified());
                    if (modifiedDate.after(calendar.getTime())) {
                        matchingFiles.add(file);
                    }
                } else if (sharedPreferenceHelper.getNotifyLevel() == 1) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR, -6);
                    //notify 6 hours
                    Date modifiedDate = new Date(file.lastModified());
                    if (modifiedDate.after(calendar.getTime())) {
                        matchingFiles.add(file);
                    }
                } else if (sharedPreferenceHelper.getNotifyLevel() == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR, -12);
                    //notify 12 hours
                    Date modifiedDate = new Date(file.lastModified());
                    if (modifiedDate.after(calendar.getTime())) {
                        matchingFiles.add(file);
                    }
                } else if (sharedPreferenceHelper.getNotifyLevel() == 3) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.HOUR, -24);
                    //notify 24 hours
                    Date modifiedDate = new Date(file.lastModified());
                    if (modifiedDate.after(calendar.getTime())) {
                        matchingFiles.add(file);
                    }
                }
            }
        }
        // Nothing happens unless a file matched; the notification further needs notifications
        // enabled and more than the interval elapsed since the last one.
        if (matchingFiles.size() > 0) {
            System.out.println("1100 logs check service 1 final size " + matchingFiles.size());
            File jpg = findNewestJpg(statusesPath);
            if (sharedPreferenceHelper.isNotifyEnabled() && timeDiff > sharedPreferenceHelper.getNotifyInterval()) {
                Bitmap bitmap = BitmapFactory.decodeFile(jpg.getAbsolutePath());
                // The bitmap is decoded from the newest file's path, and the notification carries
                // the number of matching files.
                NotificationHelper.showNotification(context, bitmap, jpg.getPath(), matchingFiles.size());
                // Recording the time only after showing a notification restarts the interval, so
                // the next one waits the full interval again.
                sharedPreferenceHelper.setLastNotifyTime(System.currentTimeMillis());
            }
        }
    }


}
