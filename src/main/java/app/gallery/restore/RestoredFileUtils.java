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
    public static void shareImage(Context paramContext, String paramString) {
        // The authority is the package name plus ".provider". getUriForFile throws
        // IllegalArgumentException when no FileProvider with that authority covers the path.
        Uri uri = FileProvider.getUriForFile(paramContext, paramContext.getPackageName() + ".provider", new File(paramString));
        Intent intent = new Intent("android.intent.action.SEND");
        // Lets the chosen app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.STREAM", uri);
        paramContext.startActivity(Intent.createChooser(intent, paramContext.getString(R.string.share_image)));
    }

    public static boolean restoreFile(Context paramContext, String paramString) {
        ArrayList<File> arrayList = new ArrayList<>();
        arrayList.add(new File(paramString));
        return restoreFiles(paramContext, arrayList);
    }

    // Guesses the image type from the file's first two (magic) bytes.
    public static String detectExtension(String paramString) {
        // A non-empty file always yields 10 bytes, with zeros past its end. An empty or missing
        // file yields none and ends as "undefined".
        byte[] arrayOfByte = readHeader(paramString);
        if (arrayOfByte.length > 2) {
            // Bytes are widened as unsigned because Java bytes are signed: 0x89 would otherwise
            // compare as -119, not 137.
            if (toUnsigned(arrayOfByte[0]) == 137 && toUnsigned(arrayOfByte[1]) == 80)
                return ".png";
            if (toUnsigned(arrayOfByte[0]) == 255 && toUnsigned(arrayOfByte[1]) == 216)
                return ".jpg";
            if (toUnsigned(arrayOfByte[0]) == 82 && toUnsigned(arrayOfByte[1]) == 73)
                return ".webp";
            if (toUnsigned(arrayOfByte[0]) == 82 && toUnsigned(arrayOfByte[1]) == 73)
                return ".cnt";
        }
        return "undefined";
    }

    /**
     * Returns false when the directory is missing and cannot be created. An exception stops the
     * loop, and files already copied stay. An empty list returns true.
     */
    public static boolean restoreFiles(Context paramContext, List<File> paramList) {
        String str;
        boolean bool2;
        try {
            File file = new File(RestoreUtils.getRestoreDirectory(paramContext));
            bool2 = file.exists();
            boolean bool1 = bool2;
            if (!file.exists())
                bool1 = file.mkdirs();
            bool2 = bool1;
            if (bool1) {
                for (File file1 : paramList) {
                    str = file1.getName();
                    // Names without a known image suffix get a detected one appended, e.g. "abc"
                    // becomes "abc.jpg", or "abcundefined" when nothing matches. Targets with the
                    // same name are overwritten.
                    if (!isImage(file1.getAbsolutePath()))
                        str = str + detectExtension(file1.getAbsolutePath());
                    System.out.println("FileUtils.restoreFile " + str);
                    copyFile(file1, new File(file, str));
                }
                bool2 = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            bool2 = false;
        }
        return bool2;
    }

    public static void shareImages(Context paramContext, List<String> paramList) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND_MULTIPLE");
        intent.setType("application");
        intent.putExtra("android.intent.extra.SUBJECT", "Sharing Recovered Photos");
        // This type replaces the "application" type set above.
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ArrayList<Uri> arrayList = new ArrayList<>();
            Iterator<String> iterator = paramList.iterator();
            while (iterator.hasNext()) {
                File file = new File(iterator.next());
                // Makes the file readable by all apps. The pre-24 branch relies on this, since
                // plain file URIs carry no grant.
                file.setReadable(true, false);
                arrayList.add(FileProvider.getUriForFile(paramContext, paramContext.getPackageName() + ".provider", file));
            }
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
        } else {
            ArrayList<Uri> arrayList = new ArrayList<>();
            Iterator<String> iterator = paramList.iterator();
            while (iterator.hasNext()) {
                File file = new File(iterator.next());
                file.setReadable(true, false);
                arrayList.add(Uri.fromFile(file));
            }
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
        }
        paramContext.startActivity(Intent.createChooser(intent, "Share using"));
    }

    public static boolean isPdf(String paramString) {
        return paramString.endsWith(".pdf");
    }

    public static boolean isImage(String paramString) {
        // Matching is case-sensitive: "a.JPG" is not treated as an image.
        return (paramString.endsWith(".jpg") || paramString.endsWith(".png") || paramString.endsWith(".webp") || paramString.endsWith(".cnt"));
    }

    public static String getExtension(String paramString) {
        // The result includes the dot: "a.b.jpg" gives ".jpg". A string with no dot throws
        // StringIndexOutOfBoundsException.
        return paramString.substring(paramString.lastIndexOf("."));
    }

    public static boolean deleteFile(Context paramContext, String paramString) {
        ArrayList<File> arrayList = new ArrayList<>();
        arrayList.add(new File(paramString));
        return deleteFiles(paramContext, arrayList);
    }

    public static boolean deleteFiles(Context paramContext, List<File> paramList) {
        // A MediaScanClient is created only for files actually removed. The toast shows and true
        // is returned only when no file is left, so a file already gone counts as deleted.
        boolean deleted = true;
        for (File file : paramList) {
            if (file.delete())
                new MediaScanClient(paramContext, file);
            else if (file.exists())
                deleted = false;
        }
        if (deleted)
            Toast.makeText(paramContext, paramContext.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
        return deleted;
    }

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

    public static byte[] readHeader(String paramString) {
        File file = new File(paramString);
        // File.length is 0 for a missing file, so that case also returns an empty array.
        if (file.length() > 0L) {
            byte[] arrayOfByte = new byte[10];
            try {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                bufferedInputStream.read(arrayOfByte, 0, 10);
                bufferedInputStream.close();
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
            // A failed or short read still returns the 10-byte buffer, with unread positions left
            // zero.
            return arrayOfByte;
        }
        return new byte[0];
    }

    public static String formatFileSize(Context context, long sizeInBytes) {
        return Formatter.formatFileSize(context, sizeInBytes);
    }

    public static boolean isArchive(String pathOrName) {
        return (pathOrName.endsWith(".apk") || pathOrName.endsWith(".zip") || pathOrName.endsWith(".rar"));
    }

    public static String getImageDimensions(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated. The result looks like
        // "1920X1080".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth + "X" + options.outHeight;
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }
}
