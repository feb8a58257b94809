/*
 * Copies recovered files into the restore folder and deletes or shares such files. When a name
 * lacks an image extension, the copy gets one guessed from the file's first bytes. Restoring flows
 * from restoreFile into restoreFiles, which for each file calls isImage, then detectExtension and
 * readHeader when needed, and finally copyFile. Sharing wraps paths as content URIs from the app's
 * FileProvider, whose authority is the package name plus ".provider", and opens a system chooser.
 * The rest are small stateless path and format checks.
 */
package app.gallery.restore;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.cache.media.MediaScanClient;

import com.teltarex.gallery.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RestoredFileUtils {
    public static void shareImage(Context context, String path) {
        // The provider must be declared with this authority and must cover the path, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent("android.intent.action.SEND");
        // Lets the chosen app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.STREAM", uri);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_image)));
    }

    public static boolean restoreFile(Context context, String path) {
        ArrayList<File> arrayList = new ArrayList<>();
        arrayList.add(new File(path));
        return restoreFiles(context, arrayList);
    }

    // Guesses the image type from the file's first two (magic) bytes.
    public static String detectExtension(String path) {
        byte[] header = readHeader(path);
        // A non-empty file always yields a 10-byte header, so this test passes for any file with
        // data. An empty or missing file falls through to "undefined".
        if (header.length > 2) {
            if (toUnsigned(header[0]) == 137 && toUnsigned(header[1]) == 80)
                return ".png";
            if (toUnsigned(header[0]) == 255 && toUnsigned(header[1]) == 216)
                return ".jpg";
            if (toUnsigned(header[0]) == 82 && toUnsigned(header[1]) == 73)
                return ".webp";
            if (toUnsigned(header[0]) == 82 && toUnsigned(header[1]) == 73)
                return ".cnt";
        }
        // When nothing matches, the literal word is returned, and restoreFiles appends it to the
        // name as it is.
        return "undefined";
    }

    public static boolean restoreFiles(Context context, List<File> files) {
        String name;
        boolean restored;
        try {
            File dir = new File(RestoreUtils.getRestoreDirectory(context));
            // restored ends up true when the folder already exists or mkdirs creates it. If
            // neither happens, the method returns false without copying anything.
            restored = dir.exists();
            boolean dirReady = restored;
            if (!dir.exists())
                dirReady = dir.mkdirs();
            restored = dirReady;
            if (dirReady) {
                for (File source : files) {
                    name = source.getName();
                    if (!isImage(source.getAbsolutePath()))
                        name = name + detectExtension(source.getAbsolutePath());
                    System.out.println("FileUtils.restoreFile " + name);
                    // A file of the same name already in the folder is overwritten. Any exception
                    // stops the loop and returns false, and copies made earlier stay in place.
                    copyFile(source, new File(dir, name));
                }
                restored = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            restored = false;
        }
        return restored;
    }

    public static void shareImages(Context context, List<String> paths) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND_MULTIPLE");
        intent.setType("application");
        intent.putExtra("android.intent.extra.SUBJECT", "Sharing Recovered Photos");
        intent.setType("image/*");
        // From Android 7.0 (N), file URIs can't be handed to other apps, so content URIs with a
        // read grant are used. Older versions still get plain file URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArrayList<Uri> arrayList = new ArrayList<>();
            Iterator<String> iterator = paths.iterator();
            while (iterator.hasNext()) {
                File file = new File(iterator.next());
                // Makes the file readable by everyone, not only by its owner.
                file.setReadable(true, false);
                arrayList.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            }
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
        } else {
            ArrayList<Uri> arrayList = new ArrayList<>();
            Iterator<String> iterator = paths.iterator();
            while (iterator.hasNext()) {
                File file = new File(iterator.next());
                file.setReadable(true, false);
                arrayList.add(Uri.fromFile(file));
            }
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
        }
        context.startActivity(Intent.createChooser(intent, "Share using"));
    }

    public static boolean isPdf(String path) {
        return path.endsWith(".pdf");
    }

    /**
     * The suffix test is case-sensitive, so ".JPG" does not count as an image.
     */
    public static boolean isImage(String path) {
        return (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".webp") || path.endsWith(".cnt"));
    }

    /**
     * Returns the text from the last dot on, dot included, e.g. ".jpg". A path with no dot gives
     * substring(-1), which throws StringIndexOutOfBoundsException.
     */
    public static String getExtension(String path) {
        return path.substring(path.lastIndexOf("."));
    }

    public static boolean deleteFile(Context context, String path) {
        ArrayList<File> arrayList = new ArrayList<>();
        arrayList.add(new File(path));
        return deleteFiles(context, arrayList);
    }

    public static boolean deleteFiles(Context context, List<File> files) {
        // A MediaScanClient is created only for files actually removed. The toast shows and true
        // is returned only when no file is left, so a file already gone counts as deleted.
        boolean deleted = true;
        for (File file : files) {
            if (file.delete())
                new MediaScanClient(context, file);
            else if (file.exists())
                deleted = false;
        }
        if (deleted)
            Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
        return deleted;
    }

    /**
     * Parent folders are created first, and both channels are closed in finally even when the copy
     * fails.
     */
    public static void copyFile(File fileSource, File fileDest) throws IOException {
        if (!fileDest.getParentFile().exists())
            fileDest.getParentFile().mkdirs();
        FileChannel sourceChannel = null;
        FileChannel destChannel = null;
        try {
            // The source is opened first, so a missing source leaves no empty destination.
            // FileOutputStream creates the destination, or truncates an existing one.
            sourceChannel = new FileInputStream(fileSource).getChannel();
            destChannel = new FileOutputStream(fileDest).getChannel();
            destChannel.transferFrom(sourceChannel, 0L, sourceChannel.size());
        } finally {
            if (sourceChannel != null)
                sourceChannel.close();
            if (destChannel != null)
                destChannel.close();
        }
    }

    public static byte[] readHeader(String path) {
        File file = new File(path);
        // length is 0 for a missing file too, so a missing file and an empty file both give an
        // empty array.
        if (file.length() > 0L) {
            byte[] header = new byte[10];
            try {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                // Bytes that are not read stay zero, so a 3-byte file gives its 3 bytes followed
                // by seven zeros. Read errors are only printed, and the buffer is returned anyway.
                bufferedInputStream.read(header, 0, 10);
                bufferedInputStream.close();
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
            return header;
        }
        return new byte[0];
    }

    public static String formatFileSize(Context context, long sizeInBytes) {
        // Picks units to suit the size and formats the number for the context's locale.
        return Formatter.formatFileSize(context, sizeInBytes);
    }

    public static boolean isArchive(String pathOrName) {
        return (pathOrName.endsWith(".apk") || pathOrName.endsWith(".zip") || pathOrName.endsWith(".rar"));
    }

    public static String getImageDimensions(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is decoded, with no pixel memory allocated. The result reads as width,
        // "X", height, e.g. "1920X1080".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth + "X" + options.outHeight;
    }

    public static int toUnsigned(byte b) {
        // Masks off sign extension, e.g. (byte) -1 becomes 255, so header bytes can be compared
        // against values from 0 to 255.
        return b & 0xFF;
    }
}
