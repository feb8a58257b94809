/*
 * Runs the app's real launcher path once and leaves a screenshot and a text dump for a person to
 * inspect; it asserts nothing. It first starts every content provider the manifest declares, then
 * writes a small status photo. Next it resolves the launcher activity through the package manager,
 * sets it up and drains the main looper. Finally it draws and walks the decor view.
 */
package com.teltarex.gallery;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.gallery.status.StatusFiles;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: opens the manifest's launcher activity, lets the main looper run,
 * draws the screen into target/screen.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Android starts the manifest's providers with the app; Robolectric on first use.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Acquiring a client starts the provider, and closing the client releases it at once.
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        // A status photo from the last day: the hub decodes it for the new-status notification.
        File status = new File(StatusFiles.statusesPath, "status.jpg");
        // The status folder may not exist in fresh test storage, so it is created first.
        status.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(status)) {
            // A 4x4 JPEG is enough to be a decodable image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first resolved launcher is used; if none resolves, get(0) throws.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends android.app.Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class);
        ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(cls).setup();
        // Idling runs the main-looper work the start posted, so the screen is drawn after it
        // settles.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = controller.get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and its target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
    }

    /**
     * Walks the tree depth-first and prints only shown TextViews with non-empty text, in child
     * order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
