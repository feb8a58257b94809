/*
 * Saves status media into the external-storage story folder and shares or deletes media files,
 * keeping results in mutable fields of a process-wide instance. saveBitmap decodes an image,
 * rewrites it as a JPEG under a millisecond-timestamp name, has it scanned and bumps the AdLoader
 * save count; copyVideos walks a file or directory and copies each file through copyFile, which
 * counts newly created files. savedPath, savedFile, settings and copied are shared between calls,
 * so calls on one instance should not overlap, and copyFile needs settings already set by
 * copyVideos or saveBitmap.
 */
package app.gallery.status;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.gallery.status.core.prefs.AdLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class MediaSaver {

    /**
     * Set by getInstance; once it is non-null the constructor refuses to build another object.
     */
    public static MediaSaver instance;
    public int copyCount = 0;
    public boolean copyResult;
    public boolean copied;
    public String savedPath;
    public String pendingPath;
    public File savedFile;
    public File pendingFile;
    public Bitmap bitmap;
    public AdLoader settings;

    public MediaSaver() throws Exception {
        if (instance != null) {
            throw new Exception("Cannot create the object");
        }
    }

    /**
     * Double-checked creation under the class lock; inside the lock instance is null, so the
     * constructor cannot throw there and the returned value is non-null.
     */
    public static MediaSaver getInstance() {
        if (instance == null) {
            synchronized (MediaSaver.class) {
                if (instance == null) {
                    try {
                        instance = new MediaSaver();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    public void saveBitmap(Context context, String filePath) {
        settings = new AdLoader(context);
        String timeStamp = System.currentTimeMillis() + ".jpg";
        // This resolves to the same base folder as StatusFiles.storyPath, so saved images land in
        // the folder that FileListTask and GalleryListTask read.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                "/ Gallery/");

        if (mediaStorageDir.exists()) {
            savedFile = new File(mediaStorageDir, "WhatsApp story/" + timeStamp);
            savedPath = savedFile.getAbsolutePath();
            // mkdirs creates the story subfolder; both branches end the same way, the else branch
            // only creating the base folder first.
            savedFile.getParentFile().mkdirs();
        } else {
            mediaStorageDir.mkdir();
            savedFile = new File(mediaStorageDir, "WhatsApp story/" + timeStamp);
            savedPath = savedFile.getAbsolutePath();
            savedFile.getParentFile().mkdirs();
        }

        try {
            // decodeFile returns null for an unreadable or non-image file; a null bitmap then
            // makes compress throw inside the try below, leaving written false.
            this.bitmap = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            new BitmapFactory.Options().inJustDecodeBounds = true;
        }
        boolean written = false;
        // Only read permission is checked, but a missing grant requests camera, write and read
        // under request code 12345. The context must be an Activity for this cast, and nothing is
        // written on this call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12345);
        } else {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(this.savedFile);
                // Quality 100 re-encodes at maximum JPEG quality, and written takes compress's own
                // success flag.
                written = this.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reported, indexed and counted only once the image is written.
        if (!written) {
            return;
        }

        // scanSavedImage reads the savedPath set above, so it must run after the path is built.
        scanSavedImage(context);
        Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
        settings.setSaveCount(settings.getSaveCount() + 1);
        settings.setSaved(true);
    }


    public boolean copyVideos(Context context, String src, String dst, boolean override) {
        settings = new AdLoader(context);
        try {
            File locationSrc = new File(src);
            File locationDest = new File(dst, locationSrc.getName());
            if (locationSrc.isDirectory()) {
                String[] children = locationSrc.list();
                for (String child : children) {
                    String src1 = (new File(locationSrc, child)).getPath();
                    String dst1 = locationDest.getPath();
                    copyVideos(context, src1, dst1, override);
                    System.out.println("my video dir if " + src1 + " " + dst1);
                }
            } else {
                // copyFile updates settings, so assigning it at the top of this method is required
                // before this call.
                copyResult = copyFile(context, locationSrc,
                        locationDest, override);
                System.out.println("demo my video dir else" + copyResult + " " + locationSrc.getPath() + " " + locationDest.getPath());
            }
        } catch (Exception e) {
            System.out.println("qsdafqhakj " + e);
            e.printStackTrace();
            // Any exception ends here with false, which then shows the same toast as an existing
            // destination.
            copyResult = false;
        }
        if (copyResult) {
            Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Video already exists", Toast.LENGTH_SHORT).show();
        }
        return copyResult;
    }

    /**
     * Returns true only when the destination did not exist and was created here; that case also
     * increments copyCount and the persisted save count. Missing parent directories are created
     * first so createNewFile can succeed.
     */
    public boolean copyFile(Context context, File source, File destination, boolean override) throws IOException {
        if (!destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }
        System.out.println("demo 01");
        if (!destination.exists()) {
            copied = true;
            copyCount++;
            destination.createNewFile();
            System.out.println("demo 02 ggfahsdgfahj " + destination.getPath() + "  " + copied + "  " + settings);
            settings.setSaveCount(settings.getSaveCount() + 1);
            settings.setSaved(true);
        } else {
            System.out.println("demo override");
            if (!override) {
                copied = false;
            }
        }

        FileChannel src = null;
        FileChannel dst = null;
        try {
            System.out.println("demo 03");
            src = new FileInputStream(source).getChannel();
            // Opening a FileOutputStream truncates the destination, and transferFrom then copies
            // src.size() bytes starting at position 0.
            dst = new FileOutputStream(destination).getChannel();
            dst.transferFrom(src, 0, src.size());
        } finally {
            if (src != null) {
                // Both channels are closed in finally so a failed transfer does not leave handles
                // open, while the IOException still reaches the caller.
                src.close();
                System.out.println("demo 04");
            }
            if (dst != null) {
                System.out.println("demo 05");
                dst.close();
            }
        }
        return copied;
    }


    /**
     * Tell the media scanner about the new file so that it is
     * immediately available to the user.
     */
    public final void scanSavedImage(Context context) {
        // Reads the savedPath field, so it must run after saveBitmap has set it; a null MIME array
        // lets the scanner infer the type from the file extension.
        MediaScannerConnection.scanFile(context,
                new String[]{savedPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
    }

    /**
     * Returns the absolute path of the story folder, creating the base folder if absent, and
     * overwrites savedFile and savedPath, the same fields saveBitmap writes.
     */
    public String getSavePath(Context context) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                "/ Gallery/");
        if (mediaStorageDir.exists()) {
            savedFile = new File(mediaStorageDir, "WhatsApp story/");
            savedPath = savedFile.getAbsolutePath();
            savedFile.getParentFile().mkdirs();
            scanSavedVideo(context);
        } else {
            mediaStorageDir.mkdir();
            savedFile = new File(mediaStorageDir, "WhatsApp story/");
            savedPath = savedFile.getAbsolutePath();
            System.out.println("my file saved path " + savedPath);
            scanSavedVideo(context);
        }
        return savedPath;
    }


    public final void scanSavedVideo(Context context) {
        // Scans savedPath as video/mp4, so after getSavePath it targets the story folder path
        // rather than a single file.
        MediaScannerConnection.scanFile(context,
                new String[]{savedPath}, new String[]{"video/mp4"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        System.out.println("completed");
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(uri);
                    }
                });
    }


    /**
     * Deletes the file only when AdViewFactory.deleteFromMediaStore removed its media-store row,
     * and records it in pendingPath and pendingFile.
     */
    public void removePending(Context context, String filePath) {
        pendingPath = filePath;
        pendingFile = new File(pendingPath);
        boolean status = AdViewFactory.deleteFromMediaStore(context.getContentResolver(), pendingFile);
        System.out.println("asdf my path is here01 " + status);
        if (status) {
            pendingFile.delete();
        }
    }

    public void shareFiles(AppCompatActivity context, List<String> holderList) {

        // Null or empty input returns before any intent is built, so no chooser appears.
        if (holderList == null || holderList.size() == 0) {
            return;
        }
        ArrayList<Uri> files = new ArrayList<Uri>();

        // Build intent
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // The wildcard type lets images and videos be sent in one intent.
        intent.setType("*/*");

        for (String holder : holderList) {
            File file = new File(holder);
            // The authority must match a FileProvider declared for this package with the
            // ".provider" suffix, and each file must lie under one of its configured paths, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(
                    context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    file
            );
            files.add(uri);
        }

        // Send all files
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // Without this flag the receiving app could not open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

}
