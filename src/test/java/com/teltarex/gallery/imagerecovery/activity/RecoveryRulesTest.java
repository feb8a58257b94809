/*
 * Checks the recovery rules without any screen. The scan task's date and small-image filter runs
 * over hand-made cache entries. The type of an image is detected from a file's first bytes, and
 * that type also names a restored file.
 */
package com.teltarex.gallery.imagerecovery.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cache.impl.ThreadedScanTask;
import app.cache.model.CacheFile;
import app.cache.model.FileFilter;
import app.gallery.restore.RestoreUtils;
import app.gallery.restore.RestoredFileUtils;

import static com.teltarex.gallery.imagerecovery.activity.Photos.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecoveryRulesTest {

    /**
     * Sorted so that the assertions do not depend on the order the filter returns.
     */
    private static String names(List<CacheFile> files) {
        List<String> names = new ArrayList<>();
        for (CacheFile file : files) names.add(file.getName());
        Collections.sort(names);
        return String.join(" ", names);
    }

    private static FileFilter filter(long min, long max, boolean excludeSmall) {
        FileFilter filter = new FileFilter();
        filter.minDate = min;
        filter.maxDate = max;
        filter.excludeSmallImages = excludeSmall;
        return filter;
    }

    @Test
    public void dateBoundsAreInclusiveAndSmallImagesAreLeftOut() {
        // No scan is started here; the file list is filled by hand and only filter is run over it.
        ThreadedScanTask task = new ThreadedScanTask(null);
        // Each row is name, size in bytes, date; dates 99 to 201 straddle the bounds 100 and 200,
        // and sizes 1024 and 1025 straddle the small-image cut.
        Object[][] files = {{"a.jpg", 2000, 99}, {"b.jpg", 2000, 100}, {"c.jpg", 2000, 200}, {"d.jpg", 2000, 201},
                {"e.png", 5000, 150}, {"f.jpg", 1024, 150}, {"g.jpg", 1025, 150}};
        for (Object[] f : files) {
            CacheFile file = new CacheFile();
            file.setName((String) f[0]);
            file.setSize((Integer) f[1]);
            file.setDate((Integer) f[2]);
            task.getAllFiles().add(file);
        }
        assertEquals("b.jpg c.jpg e.png f.jpg g.jpg", names(task.filter(filter(100, 200, false))));
        // A max of 0 sets no upper bound, so c at 200 and d at 201 both pass.
        assertEquals("c.jpg d.jpg", names(task.filter(filter(200, 0, false))));
        // A min of 0 sets no lower bound, so a at 99 passes while e, f and g at 150 fail the max.
        assertEquals("a.jpg b.jpg", names(task.filter(filter(0, 100, false))));
        // f at exactly 1024 bytes is dropped and g at 1025 is kept; e.png is dropped too, though
        // it is 5000 bytes.
        assertEquals("a.jpg b.jpg c.jpg d.jpg g.jpg", names(task.filter(filter(0, 0, true))));
        // The byte total of the last result: a to d at 2000 each plus g at 1025 gives 9025.
        assertEquals(4 * 2000 + 1025, task.getFilteredBytes());
    }

    @Test
    public void magicBytesNameTheImageType() throws Exception {
        assertEquals(".png", RestoredFileUtils.detectExtension(write("t/a", PNG, 20, DAY).getPath()));
        assertEquals(".jpg", RestoredFileUtils.detectExtension(write("t/b", JPEG, 20, DAY).getPath()));
        assertEquals(".webp", RestoredFileUtils.detectExtension(write("t/c", "RIFF".getBytes(), 20, DAY).getPath()));
        assertEquals("undefined", RestoredFileUtils.detectExtension(write("t/d", "text".getBytes(), 20, DAY).getPath()));
        // An empty file has no header to match.
        assertEquals("undefined", RestoredFileUtils.detectExtension(write("t/e", new byte[0], 0, DAY).getPath()));

        // A restored cache file gets the type its bytes tell.
        assertTrue(RestoredFileUtils.restoreFile(RuntimeEnvironment.getApplication(), write("t/f", PNG, 20, DAY).getPath()));
        assertTrue(new File(RestoreUtils.getRestoreDirectory(RuntimeEnvironment.getApplication()), "f.png").exists());
    }
}
