/*
 * Loads the media files of one folder on a background thread and hands them, newest first, to a
 * FileListCallback on the main thread. doInBackground filters the folder listing by which of the
 * three StatusFiles paths folderPath equals, onPostExecute sorts with DescendingDateComparator and
 * notifies the listener, and start launches the task. Because it is an AsyncTask, start can run
 * only once per instance.
 */
package app.gallery.status;

import android.os.AsyncTask;

import app.gallery.status.core.callbacks.FileListCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class FileListTask extends AsyncTask<Void, Void, ArrayList<File>> {

    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy");
    private static final SimpleDateFormat datetimeFormatter = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    public String folderPath;
    public FileListCallback listener;

    /**
     * The folder is compared with String.equals against the StatusFiles paths, so it must match
     * one of them exactly to yield any files.
     */
    public FileListTask(FileListCallback listener, String folder) {
        this.folderPath = folder;
        this.listener = listener;
    }


    @Override
    public ArrayList<File> doInBackground(Void... voids) {

        ArrayList<File> filesArray = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the task then
        // returns an empty list.
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            for (File file : files) {
                // Statuses folder: only files modified in the last 24 hours ending in .jpg, .JPG,
                // .jpeg or .mp4. Suffix tests are case-sensitive, so ".Jpg" or ".MP4" are skipped.
                if (folderPath.equals(StatusFiles.statusesPath)) {
                    if (isRecent(file) && (file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".mp4"))) {
                        // contains is a linear scan using File.equals on paths, so each add costs
                        // time proportional to the list so far.
                        if (!filesArray.contains(file)) {
                            filesArray.add(file);
                        }
                    }
                } else if (folderPath.equals(StatusFiles.noCropPath)) {
                    // NoCrop folder: images of any age, no videos.
                    if ((file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG") || file.getName().endsWith(".jpeg"))) {
                        if (!filesArray.contains(file)) {
                            filesArray.add(file);
                        }
                    }
                } else {
                    // Story folder: images and .mp4 files of any age; any other folderPath leaves
                    // the list empty.
                    if (folderPath.equals(StatusFiles.storyPath)) {
                        if ((file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".mp4"))) {
                            if (!filesArray.contains(file)) {
                                filesArray.add(file);
                            }
                        }
                    }
                }


            }
        }
        System.out.println("FilesHelper.doInBackground size is " + filesArray.size());
        return filesArray;
    }

    @Override
    public void onPostExecute(ArrayList<File> statusFiles) {
        super.onPostExecute(statusFiles);
        if (statusFiles != null) {
            // The list is ordered newest first by last-modified time before the listener sees it.
            Collections.sort(statusFiles, new DescendingDateComparator());
            listener.onFilesLoaded(statusFiles); // Notify listener with all files
        }
    }

    public void start() {
        execute();
    }

    /**
     * True when lastModified is strictly after now minus 24 hours; for example a file touched 23
     * hours ago passes and one touched 25 hours ago fails. A missing file reports lastModified 0
     * and never passes.
     */
    public boolean isRecent(File file) {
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

    public static class DescendingDateComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // Swapping the arguments to Long.compare puts larger, newer timestamps first without
            // any subtraction overflow.
            return Long.compare(o2.lastModified(), o1.lastModified());
        }
    }


}//task
