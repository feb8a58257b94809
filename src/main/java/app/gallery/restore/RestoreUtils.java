/*
 * Static helpers for the restore screens: where restored files go, building a CacheFile record
 * from a File, calendar and date formatting, and dp-to-pixel conversion. Each method stands alone
 * and keeps no state.
 */
package app.gallery.restore;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import app.cache.model.CacheFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RestoreUtils {
    /**
     * The leading space is part of the folder name, and the whole path sits under the external
     * storage root.
     */
    public static final String restoreFolderName = " Gallery" + File.separator + "Restored Files";

    public static String getRestoreDirectory(Context context) {
        return Environment.getExternalStorageDirectory() + File.separator + restoreFolderName;
    }

    /**
     * Both path and name get the absolute path, and index is fixed at 1. Size and date come from
     * File.length and lastModified, which are 0 for a missing file.
     */
    public static CacheFile buildFileInfo(File file) {
        CacheFile fileInfo = new CacheFile();
        fileInfo.setPath(file.getAbsolutePath());
        fileInfo.setName(file.getAbsolutePath());
        fileInfo.setSize(file.length());
        fileInfo.setDate(file.lastModified());
        fileInfo.setIndex(1);
        return fileInfo;
    }

    /**
     * Returns today at 00:00:00.000 in the default time zone.
     */
    public static Calendar startOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based, so month 0 prints as "01".
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        // HOUR is the 12-hour field and seconds are left as they were, but only the date part
        // reaches the dd/MM/yyyy result.
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return formatMillis(calendar.getTimeInMillis(), "dd/MM/yyyy");
    }

    public static String formatMillis(long millis, String format) {
        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return dateFormat.format(calendar.getTime());
    }

    public static float dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        // 8dp at a density of 2.0 gives 16.0px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
