/*
 * Each test writes files with GalleryFiles, changes GalleryConfig settings and lists the files
 * through load, which runs a MediaLoadTask and waits for its callback. names turns the result into
 * file names, with section headers marked by a leading #. A setting changed earlier in a test
 * stays in effect for every later load in that test, so each assertion sees the sum of the calls
 * above it.
 */
package app.gallery;

import android.app.Application;
import android.os.Environment;

import com.simplemobiletools.commons.models.FileDirItem;
import com.teltarex.gallery.DashBoardActivity;
import com.teltarex.gallery.databases.GalleryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.config.AppConfig;
import app.config.GalleryConfig;
import app.config.MediaOps;
import app.models.Medium;
import app.models.SectionItem;
import app.models.ThumbnailItem;
import app.tasks.MediaLoadTask;
import app.utils.FileOperations;
import core.gallery.resources.common.BaseSimpleActivity;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaLoadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GalleryConfig config = AppConfig.prefs(app);

    @Before
    public void setUp() throws Exception {
        // Runs before any file is written, so leftover background work cannot open the database on
        // the wrong files.
        GalleryFiles.settle();
    }

    private List<ThumbnailItem> load(String path) throws Exception {
        AtomicReference<ArrayList<ThumbnailItem>> result = new AtomicReference<>();
        // The fifth argument is true only for the empty path, which is the all-folders listing. A
        // callback that never comes fails the test inside waitFor.
        new MediaLoadTask(app, path, false, false, path.isEmpty(), items -> {
            result.set(items);
            return Unit.INSTANCE;
        }).execute();
        GalleryFiles.waitFor(() -> result.get() != null);
        return result.get();
    }

    private static List<String> names(List<ThumbnailItem> items) {
        List<String> names = new ArrayList<>();
        for (ThumbnailItem item : items) {
            names.add(item instanceof Medium ? ((Medium) item).name : "# " + ((SectionItem) item).title);
        }
        return names;
    }

    @Test
    public void findsMediaOfAllFoldersOrOneFolderWithFilterAndHiddenRules() throws Exception {
        config.setUseGrouping(false);
        GalleryFiles.write("DCIM/a.jpg", 10, 1);
        GalleryFiles.write("DCIM/notes.txt", 10, 1);
        GalleryFiles.write("Pictures/b.mp4", 10, 2);
        GalleryFiles.write("Pictures/.c.jpg", 10, 3);
        GalleryFiles.write(".secret/d.png", 10, 4);
        GalleryFiles.write("Private/e.jpg", 10, 5);
        GalleryFiles.write("Private/.nomedia", 0, 5);

        // notes.txt is not media, .c.jpg is a hidden file, .secret is a hidden folder and Private
        // holds .nomedia, so only two files are listed.
        assertEquals(Arrays.asList("a.jpg", "b.mp4"), names(load("")));
        // Limited to Pictures, where the hidden .c.jpg is still left out.
        assertEquals(Arrays.asList("b.mp4"), names(load(new File(Environment.getExternalStorageDirectory(), "Pictures").getAbsolutePath())));

        config.setShowHiddenFolders(true);
        // Showing hidden folders also brings in the hidden file and the folder holding .nomedia.
        assertEquals(Arrays.asList("a.jpg", "b.mp4", ".c.jpg", "d.png", "e.jpg"), names(load("")));

        config.setFilterMedia(GalleryConfig.TYPE_IMAGES);
        assertEquals(Arrays.asList("a.jpg", ".c.jpg", "d.png", "e.jpg"), names(load("")));
    }

    @Test
    public void sortsByTheFlagsAndGroupsIntoDateSections() throws Exception {
        GalleryFiles.write("DCIM/big.jpg", 300, 0);
        GalleryFiles.write("DCIM/Alpha.jpg", 100, 0);
        GalleryFiles.write("DCIM/small.jpg", 5, 9);
        config.setDefaultSorting(1028);
        // Grouping is still on here, since this test has not switched it off yet.
        List<String> grouped = names(load(""));
        assertEquals(5, grouped.size());
        // Three files give five rows, with headers at 0 and 3. So big.jpg and Alpha.jpg, both
        // written today, share the first section, and the nine-day-old small.jpg is alone in the
        // second.
        assertTrue(grouped.get(0).startsWith("# ") && grouped.get(3).startsWith("# "));
        assertEquals("small.jpg", grouped.get(4));

        config.setUseGrouping(false);
        config.setDefaultSorting(GalleryConfig.SORT_BY_NAME);
        assertEquals(Arrays.asList("Alpha.jpg", "big.jpg", "small.jpg"), names(load("")));
        config.setDefaultSorting(GalleryConfig.SORT_BY_SIZE | GalleryConfig.SORT_DESCENDING);
        // Sizes of 300, 100 and 5 bytes, largest first.
        assertEquals(Arrays.asList("big.jpg", "Alpha.jpg", "small.jpg"), names(load("")));

        // random order wins over the other flags
        for (int i = 0; i < 5; i++) {
            // Eight files allow so many orders that six identical loads in a row would be very
            // unlikely.
            GalleryFiles.write("DCIM/more" + i + ".jpg", 10, 0);
        }
        config.setDefaultSorting(GalleryConfig.SORT_RANDOM | GalleryConfig.SORT_BY_NAME);
        HashSet<List<String>> orders = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            orders.add(names(load("")));
        }
        assertTrue(orders.size() > 1);
    }

    @Test
    public void favouritesAndRecycleBinAreListedAndBinnedOrDeletedFilesLeaveTheLists() throws Exception {
        File kept = GalleryFiles.write("DCIM/kept.jpg", 10, 0);
        File binned = GalleryFiles.write("DCIM/binned.jpg", 10, 0);
        File deleted = GalleryFiles.write("DCIM/deleted.jpg", 10, 0);
        config.setUseGrouping(false);
        // Indexes kept's folder, so the database holds the row that the favourite flag is set on.
        AppConfig.scanFolder(app, kept.getParent());
        GalleryDatabase.getInstance(app).setFavorite(kept.getAbsolutePath(), true);
        BaseSimpleActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();

        List<Boolean> results = new ArrayList<>();
        // binned is already gone from its folder when the delete call below names it again, and
        // both callbacks still report true.
        MediaOps.moveToRecycleBin(activity, new ArrayList<>(Arrays.asList(binned.getAbsolutePath())), ok -> { results.add(ok); return Unit.INSTANCE; });
        FileOperations.deleteFiles(activity, new ArrayList<>(Arrays.asList(new FileDirItem(binned.getAbsolutePath(), "", false),
                new FileDirItem(deleted.getAbsolutePath(), "", false))), ok -> { results.add(ok); return Unit.INSTANCE; });
        // Checked right away, so both callbacks must have run before their calls returned.
        assertEquals(Arrays.asList(true, true), results);

        assertEquals(Arrays.asList("kept.jpg"), names(load("")));
        assertEquals(Arrays.asList("kept.jpg"), names(load("favorites")));
        List<ThumbnailItem> bin = load("recycle_bin");
        assertEquals(1, bin.size());
        // The binned file sits at the bin path followed by its full original path.
        assertEquals(AppConfig.getRecycleBinPath(app) + binned.getAbsolutePath(), ((Medium) bin.get(0)).path);
        assertTrue(((Medium) bin.get(0)).deletedTS > 0);
        assertFalse(deleted.exists() || binned.exists());

        // After deletePath, fetchMedia for kept's folder lists kept.jpg alone.
        AppConfig.deletePath(app, deleted.getAbsolutePath());
        AtomicReference<ArrayList<ThumbnailItem>> cached = new AtomicReference<>();
        AppConfig.fetchMedia(app, kept.getParent(), false, false, items -> { cached.set(items); return Unit.INSTANCE; });
        GalleryFiles.waitFor(() -> cached.get() != null);
        assertEquals(Arrays.asList("kept.jpg"), names(cached.get()));
    }
}
