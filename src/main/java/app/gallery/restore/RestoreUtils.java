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
     * The name begins with a space, so the directory is " Gallery/Restored Files" directly under
     * the external storage root.
     */
    public static final String restoreFolderName = " Gallery" + File.separator + "Restored Files";

    public static String getRestoreDirectory(Context paramContext) {
        return Environment.getExternalStorageDirectory() + File.separator + restoreFolderName;
    }

    public static CacheFile buildFileInfo(File paramFile) {
        CacheFile fileInfo = new CacheFile();
        fileInfo.setPath(paramFile.getAbsolutePath());
        fileInfo.setName(paramFile.getAbsolutePath());
        fileInfo.setSize(paramFile.length());
        fileInfo.setDate(paramFile.lastModified());
        // Index is always 1 here. For a missing file, File.length and lastModified return 0, so
        // size and date are 0.
        fileInfo.setIndex(1);
        return fileInfo;
    }

    public static Calendar startOfDay() {
        Calendar calendar = Calendar.getInstance();
        // Field numbers are Calendar constants: 11 is HOUR_OF_DAY, 12 MINUTE, 13 SECOND, 14
        // MILLISECOND.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar;
    }

    public static String formatDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR. Month is zero-based, so month 0
        // prints as "01".
        calendar.set(5, day);
        calendar.set(2, month);
        calendar.set(1, year);
        calendar.set(10, 0);
        calendar.set(12, 0);
        calendar.set(14, 0);
        return formatMillis(calendar.getTimeInMillis(), "dd/MM/yyyy");
    }

    public static String formatMillis(long millis, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return dateFormat.format(calendar.getTime());
    }

    public static float dpToPx(Context paramContext, float paramFloat) {
        Resources localResources = paramContext.getResources();
        // Unit 1 is COMPLEX_UNIT_DIP: 8dp at a density of 2.0 gives 16.0px.
        return TypedValue.applyDimension(1, paramFloat, localResources.getDisplayMetrics());
    }
}
