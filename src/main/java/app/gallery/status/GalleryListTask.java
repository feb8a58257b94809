/*
 * Lists the .jpg and .JPG images in the StatusFiles story folder on a background thread and
 * delivers them newest first to a FileListCallback. The list is sorted oldest first in
 * doInBackground and reversed in onPostExecute, so both steps are needed for the final order.
 */
package app.gallery.status;

import android.os.AsyncTask;

import app.gallery.status.core.callbacks.FileListCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GalleryListTask extends AsyncTask<Void, Void, ArrayList<File>> {

    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy");
    private static final SimpleDateFormat datetimeFormatter = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    public FileListCallback listener;

    public GalleryListTask(FileListCallback listener) {
        this.listener = listener;
    }


    @Override
    public ArrayList<File> doInBackground(Void... voids) {
        ArrayList<File> filesArray = new ArrayList<>();
        // Unlike FileListTask's story branch, .jpeg and .mp4 files are left out here; a missing
        // folder yields an empty list.
        File[] files = new File(StatusFiles.storyPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if ((file.getName().endsWith(".jpg") || file.getName().endsWith(".JPG"))) {
                    if (!filesArray.contains(file)) {
                        filesArray.add(file);
                    }
                    System.out.println("my gallery lastModified date is here " + file.lastModified());
                }
            }
        }
        Collections.sort(filesArray, new AscendingDateComparator());
        return filesArray;
    }

    public class AscendingDateComparator implements Comparator<File> {
        @Override
        public int compare(File file1, File file2) {
            // Boxing the first timestamp and calling compareTo gives the same ascending order as
            // Long.compare.
            return Long.valueOf(file1.lastModified()).compareTo(file2.lastModified());
        }
    }


    @Override
    public void onPostExecute(ArrayList<File> statusFiles) {
        super.onPostExecute(statusFiles);
        if (statusFiles != null) {
            // Reversing the ascending list gives newest first; because Collections.sort is stable,
            // files with equal timestamps end up in reverse listing order.
            Collections.reverse(statusFiles);
            listener.onFilesLoaded(statusFiles);
        }
    }

    public void start() {
        execute();
    }

}//task
