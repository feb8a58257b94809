/*
 * Connects to the platform media scanner as soon as it is built, asks it to scan the one file once
 * connected, and disconnects when that scan completes, so construction alone runs the whole
 * sequence.
 */
package app.cache.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Asks the media scanner to scan a single file.
 */
public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    public File file;
    public MediaScannerConnection connection;

    public MediaScanClient(Context context, File file) {
        this.file = file;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner work the type out from the file extension.
        connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
