/*
 * Runs in the background. doInBackground collects Medium objects from the favourites table, from
 * the recycle-bin rows or from folder listings, then passes them to the static arrange.
 * onPostExecute hands arrange's list to the callback on the main thread. arrange is public and
 * static, so it can order any media list with the same settings.
 */
package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.simplemobiletools.commons.extensions.StringKt;
import com.teltarex.gallery.databases.GalleryDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.config.AppConfig;
import app.config.FileFilters;
import app.config.GalleryConfig;
import app.gallery.core.helpers.FolderFinder;
import app.models.Medium;
import app.models.SectionItem;
import app.models.ThumbnailItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Loads the media of a path from the disk: "" all folders that hold media, "favorites",
 * "recycle_bin", or one folder; then filters, sorts and groups them as the settings ask.
 */
public class MediaLoadTask extends AsyncTask<Void, Void, ArrayList<ThumbnailItem>> {
    private final Context context;
    private final String path;
    private final boolean showAll;
    private final Function1<? super ArrayList<ThumbnailItem>, Unit> callback;

    public MediaLoadTask(Context context, String path, boolean isPickMode, boolean isGetContentMode, boolean showAll,
                         Function1<? super ArrayList<ThumbnailItem>, Unit> callback) {
        this.context = context;
        this.path = path;
        this.showAll = showAll;
        this.callback = callback;
    }

    @Override
    protected ArrayList<ThumbnailItem> doInBackground(Void... voids) {
        GalleryDatabase db = AppConfig.database(context);
        // Read once up front so each listed file's favourite flag is a set lookup rather than a
        // query.
        HashSet<String> favorites = db.getFavoritePaths();
        ArrayList<Medium> media = new ArrayList<>();
        if (path.equals("favorites")) {
            for (String favorite : favorites) {
                File file = new File(favorite);
                // Favourites whose files are gone are dropped here, but their rows stay in the
                // table.
                if (file.isFile()) {
                    media.add(Medium.fromFile(file, true));
                }
            }
        } else if (path.equals("recycle_bin")) {
            for (Medium medium : db.getDeletedMedia()) {
                // Binned rows come from the database with their deletedTS. Rows whose file no
                // longer exists are skipped.
                if (new File(medium.path).isFile()) {
                    media.add(medium);
                }
            }
        } else {
            // showAll widens even a single-folder path to every folder that FolderFinder returns.
            List<String> folders = path.isEmpty() || showAll ? new FolderFinder(context).getFolderPaths() : Collections.singletonList(path);
            for (String folder : folders) {
                File[] files = new File(folder).listFiles();
                // listFiles gives null for a missing or unreadable folder, which yields no files.
                // After a cancel, every later folder is skipped the same way, and arrange still
                // runs on what was gathered.
                for (File file : files == null || isCancelled() ? new File[0] : files) {
                    if (file.isFile() && StringKt.isMediaFile(file.getName())) {
                        media.add(Medium.fromFile(file, favorites.contains(file.getAbsolutePath())));
                    }
                }
            }
        }
        return arrange(context, path, media);
    }

    @Override
    protected void onPostExecute(ArrayList<ThumbnailItem> media) {
        // Not reached when the task was cancelled, because AsyncTask calls onCancelled instead, so
        // the callback never fires.
        callback.invoke(media);
    }

    public void cancelLoading() {
        // Passing true interrupts the worker thread, and the folder loop also stops taking files
        // once isCancelled is set.
        cancel(true);
    }

    /**
     * Keeps the media types the filter allows and hidden files only when shown, sorts them (random
     * order wins over the other flags) and, unless grouping is off, puts a date heading before
     * each day's media.
     */
    public static ArrayList<ThumbnailItem> arrange(Context context, String path, List<Medium> media) {
        GalleryConfig config = AppConfig.prefs(context);
        // The root listing keeps its sort and group settings under "show_all"; every other path
        // uses itself as the key.
        String key = path.isEmpty() ? "show_all" : path;
        int filter = config.getFilterMedia();
        String binPath = AppConfig.getRecycleBinPath(context);
        ArrayList<Medium> kept = new ArrayList<>();
        for (Medium medium : media) {
            int type = medium.isVideo() ? GalleryConfig.TYPE_VIDEOS : GalleryConfig.TYPE_IMAGES;
            // a binned file is hidden as its original folder was
            boolean hidden = medium.isHidden() || FileFilters.isHiddenPath(medium.parentPath.replace(binPath, ""));
            // filter is a bitmask, so a medium stays only if its own type bit is set in it.
            if ((filter & type) != 0 && (config.getShowHiddenFolders() || !hidden)) {
                kept.add(medium);
            }
        }

        int sorting = config.getFolderSorting(key);
        if ((sorting & GalleryConfig.SORT_RANDOM) != 0) {
            // Random order ignores the name, size, date and direction flags.
            Collections.shuffle(kept);
        } else {
            // Name wins over size, and size wins over date. Names are compared lowercased so that
            // case does not split the order.
            Comparator<Medium> comparator = (sorting & GalleryConfig.SORT_BY_NAME) != 0 ? Comparator.comparing(m -> m.name.toLowerCase())
                    : (sorting & GalleryConfig.SORT_BY_SIZE) != 0 ? Comparator.comparingLong(m -> m.size)
                    : Comparator.comparingLong(Medium::getDate);
            kept.sort((sorting & GalleryConfig.SORT_DESCENDING) != 0 ? comparator.reversed() : comparator);
        }

        ArrayList<ThumbnailItem> items = new ArrayList<>();
        // Without grouping, the sorted media go out with no headings.
        if (!config.getUseGrouping() || (config.getFolderGrouping(key) & GalleryConfig.GROUP_NONE) != 0) {
            items.addAll(kept);
            return items;
        }
        SimpleDateFormat format = new SimpleDateFormat(config.getDateFormat(), Locale.getDefault());
        // Insertion order keeps the sections in the order their first medium appears. Example:
        // sorted by name, a (Monday), b (Tuesday), c (Monday) gives Monday [a, c], then Tuesday
        // [b].
        LinkedHashMap<String, ArrayList<Medium>> sections = new LinkedHashMap<>();
        for (Medium medium : kept) {
            // Media whose dates format to the same string share one section, so the date format
            // sets how wide each section is.
            String title = format.format(medium.getDate());
            if (!sections.containsKey(title)) {
                sections.put(title, new ArrayList<>());
            }
            sections.get(title).add(medium);
        }
        for (Map.Entry<String, ArrayList<Medium>> section : sections.entrySet()) {
            items.add(new SectionItem(section.getKey()));
            items.addAll(section.getValue());
        }
        return items;
    }
}
