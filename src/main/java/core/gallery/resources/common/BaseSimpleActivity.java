/*
 * handlePermission answers at once when the permission is already held. Otherwise it parks the
 * callback and asks, and onRequestPermissionsResult later hands the answer to the parked callback.
 * A subclass overriding onRequestPermissionsResult must call super, or the callback never runs.
 */
package core.gallery.resources.common;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Activity that asks for a storage permission and reports the user's answer to a callback.
 * Permission id 1 is read access, any other id write access.
 */
public class BaseSimpleActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 100;
    private Function1<? super Boolean, Unit> permissionCallback;

    public void handlePermission(int permissionId, Function1<? super Boolean, Unit> callback) {
        String permission = permissionId == 1 ? Manifest.permission.READ_EXTERNAL_STORAGE
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(true);
        } else {
            // There is only one slot: a second request made before the first is answered replaces
            // this callback, so only the later caller hears back.
            permissionCallback = callback;
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST && permissionCallback != null) {
            Function1<? super Boolean, Unit> callback = permissionCallback;
            // Cleared before invoking, so a callback that asks again can park its new callback
            // without it being wiped.
            permissionCallback = null;
            // An empty result array, as for an interrupted request, counts as denied.
            callback.invoke(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
