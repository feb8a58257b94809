/*
 * Shared steps for the recovery screen tests. They plant image files under the emulated external
 * storage and open the scan screen the way a user would. After each click they step the main
 * looper, so posted work and debounced clicks have run before a test asserts. Tests chain them:
 * write, then openScan or start, then click, choose, check or tap.
 */
package com.teltarex.gallery.imagerecovery.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.teltarex.gallery.DashBoardActivity;
import com.teltarex.gallery.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Image files for the recovery tests, and the steps a user takes on the recovery screens. */
final class Photos {
    /**
     * Four-byte headers named after the image types; write copies one to the start of an otherwise
     * zero-filled file, and the detection tests read these as .jpg and .png.
     */
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0};
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, so n * DAY gives file dates that
     * sort in the order of n.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /** A file under the external storage with the given header, size bytes long, dated date. */
    static File write(String path, byte[] header, int size, long date) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // The result of mkdirs is ignored; a folder that cannot be made shows up as an exception
        // from the stream below.
        file.getParentFile().mkdirs();
        // The header must not be longer than size, or arraycopy throws; a size-0 file with an
        // empty header is allowed.
        byte[] data = new byte[size];
        System.arraycopy(header, 0, data, 0, header.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Set after the stream has closed, because writing would move the modification time again.
        file.setLastModified(date);
        return file;
    }

    /** The dashboard's recovery button, then the scan it opens, run to its end. */
    static ScanActivity openScan() throws Exception {
        ScanActivity activity = start(ScanActivity.class, startScan());
        finishScan(activity);
        return activity;
    }

    static Intent startScan() throws ReflectiveOperationException {
        // FileProvider keeps the storage root it first saw, and Robolectric gives each test its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Android starts the manifest's providers (Picasso's) with the app; Robolectric on first use.
        Application app = RuntimeEnvironment.getApplication();
        // Acquiring and closing a client is enough to make Robolectric create the provider before
        // the dashboard needs it.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".com.squareup.picasso").close();
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.btn_recovery).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the screen shows that the scan has ended. */
    static void finishScan(ScanActivity activity) throws InterruptedException {
        idle();
        // Polls for at most 500 × 10 ms, about five seconds, while the scan runs off the main
        // thread, and returns even if the scanning view is still showing.
        for (int i = 0; i < 500 && activity.ll_scanning.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and lets the posted work run (the bindings' clicks are debounced until then). */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void clickInDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    static void choose(int index) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(((ViewGroup) popup.findViewById(R.id.ll_items)).getChildAt(index));
    }

    static View row(RecyclerView list, int position) {
        idle();
        // Idling first lets a pending layout bind the holder; a position that is not laid out has
        // no holder, and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void check(RecyclerView list, int position) {
        click(row(list, position).findViewById(R.id.selection));
    }

    /** Taps a photo and gives the preview intent it sends. */
    static Intent tap(Activity activity, RecyclerView list, int position) {
        click(row(list, position));
        return shadowOf(activity).getNextStartedActivity();
    }
}
