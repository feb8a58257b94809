/*
 * Reads and writes the selected page position, and a favourite, in the app's default
 * SharedPreferences through one shared editor.
 */
package app.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SelectionPrefs {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public SelectionPrefs(Context context) {
        setPrefs(PreferenceManager.getDefaultSharedPreferences(context));
        editor = getPrefs().edit();
    }

    public void saveSelectedPos(int position) {
        editor.putInt("_selected_pos", position);
        // commit writes synchronously, so the value is stored before the method returns.
        editor.commit();
    }

    public void saveFavorite(int position) {
        editor.putInt("fav", position);
        editor.commit();
    }

    public int getSelectedPos() {
        // Until a position is saved, 2 is returned, which GalleryFragment shows as its
        // DefaultSelectionFragment page.
        return getPrefs().getInt("_selected_pos", 2);
    }

    public final SharedPreferences getPrefs() {
        return prefs;
    }

    public final void setPrefs(SharedPreferences preferences) {
        prefs = preferences;
    }

}
