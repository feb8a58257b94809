/*
 * Starts from the primary external storage path, then trims each app files folder back to its
 * volume root, skipping roots already listed.
 */
package storage.util.paths;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots a scan walks: the external storage first, then every other volume that holds
 * the app's files (a memory card), taken as the folder above its "Android" folder.
 */
public class StoragePaths {

    public static String[] getScanRoots(Context context) {
        List<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            int index = path.indexOf(File.separator + "Android" + File.separator);
            // For example, /storage/sdcard1/Android/data/x/files gives /storage/sdcard1. A path
            // without that folder, or one that starts with it, is kept whole.
            String root = index > 0 ? path.substring(0, index) : path;
            // The primary volume's files folder trims to the same root as the first entry, so that
            // root is not added twice.
            if (!roots.contains(root)) roots.add(root);
        }
        return roots.toArray(new String[0]);
    }
}
