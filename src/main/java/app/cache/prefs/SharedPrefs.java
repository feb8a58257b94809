/*
 * Reads and writes string values in one private SharedPreferences file shared by every caller.
 * setPref uses apply, so the value is visible to getPref at once while the disk write happens in
 * the background.
 */
package app.cache.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static String getPref(Context context, String key, String def) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefs_share_it", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, def);
    }

    public static void setPref(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("prefs_share_it", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
