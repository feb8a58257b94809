/*
 * getFolderPaths walks external storage depth first and adds a folder the first time a media file
 * turns up in its listing. It then appends cached folders that are not yet listed, still exist and
 * pass the same shown check.
 */
package app.gallery.core.helpers;

import android.content.Context;
import android.os.Environment;

import com.simplemobiletools.commons.extensions.StringKt;
import com.simplemobiletools.commons.models.FileDirItem;

import java.io.File;
import java.util.ArrayList;

import app.config.AppConfig;
import app.config.FileFilters;

/**
 * Finds the folders that hold images or videos: by walking the external storage, and those the
 * folder cache knows. Hidden ones only when the settings show them.
 */
public class FolderFinder {
    private final Context context;
    private boolean showHidden;

    public FolderFinder(Context context) {
        this.context = context;
    }

    public ArrayList<String> getFolderPaths() {
        // Read on every call, so a changed setting applies to the next search.
        showHidden = AppConfig.prefs(context).getShowHiddenFolders();
        ArrayList<String> paths = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), paths);
        for (String path : AppConfig.cacheDb(context).getFolders()) {
            if (!paths.contains(path) && new File(path).isDirectory() && isShown(path)) {
                paths.add(path);
            }
        }
        return paths;
    }

    private boolean isShown(String path) {
        return showHidden || !FileFilters.shouldFolderBeExcluded(new FileDirItem(path, "", true));
    }

    private void walk(File folder, ArrayList<String> paths) {
        File[] files = folder.listFiles();
        // When hidden folders are not shown, an excluded folder ends the walk of its whole
        // subtree, so a folder under one with a .nomedia file is never listed.
        if (files == null || !isShown(folder.getAbsolutePath())) {
            return;
        }
        boolean holdsMedia = false;
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, paths);
            } else if (!holdsMedia && StringKt.isMediaFile(file.getName())) {
                holdsMedia = true;
                paths.add(folder.getAbsolutePath());
            }
        }
    }
}
