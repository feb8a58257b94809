/*
 * Exposes each setting as a property whose delegate reads and writes the gallery_config
 * preferences file under the property's own name. No setting state lives in the object.
 * Folder-specific sorting, grouping and view type are stored under keys built from the lowercased
 * path and fall back to the general value when absent.
 */
package app.config

import android.content.Context
import app.transform.ViewTypes
import com.teltarex.gallery.databases.GalleryDatabase
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The gallery settings, kept in SharedPreferences. Kotlin, as MediaFragment reads and sets them as
 * properties. Per-folder sorting, grouping and view type fall back to the defaults.
 */
class GalleryConfig(val context: Context) {
    private val prefs = context.getSharedPreferences("gallery_config", Context.MODE_PRIVATE)

    var suspendLock by pref(false)
    var lockOnStop by pref(false)
    var showHiddenFolders by pref(false)
    var showAll by pref(false)
    var viewType by pref(ViewTypes.defaultType())
    var refreshNeeded by pref(false)
    var dateFormat by pref("dd.MM.yyyy")
    var thumbnailsRounded by pref(false)
    var showExtendedDetails by pref(false)
    var scrollHorizontally by pref(false)
    var useGrouping by pref(true)
    var textColor by pref(0xFF333333.toInt())
    var primaryColor by pref(0xFF1565C0.toInt())
    var enablePullToRefresh by pref(true)
    var useRecycleBin by pref(true)
    var showEmptyFolders by pref(false)
    var columnCount by pref(2)
    var OTGPath by pref("")
    var filterMedia by pref(TYPE_IMAGES or TYPE_VIDEOS)
    var skipHideConfirmation by pref(false)
    var parentPath by pref("")
    var latestPath by pref("")
    /**
     * Defaults to 4 | 1024 = 1028, by date in descending order.
     */
    private var sortingDefault by pref(SORT_BY_DATE or SORT_DESCENDING)
    private var groupingDefault by pref(GROUP_BY_DATE)

    fun setDefaultSorting(sorting: Int) {
        sortingDefault = sorting
    }

    /**
     * Folder /DCIM is read from sort_folder_/dcim, so paths differing only in case share one
     * setting.
     */
    fun getFolderSorting(path: String) = prefs.getInt("sort_folder_${path.lowercase()}", sortingDefault)

    fun getFolderGrouping(path: String) = prefs.getInt("group_folder_${path.lowercase()}", groupingDefault)

    fun getViewType(path: String) = prefs.getInt("view_type_folder_${path.lowercase()}", viewType)

    fun getRecycleBinCount() = GalleryDatabase.getInstance(context).deletedMedia.size

    @Suppress("UNCHECKED_CAST")
    private fun <T> pref(default: T) = object : ReadWriteProperty<GalleryConfig, T> {
        // The stored type follows the runtime type of the default: Boolean and Int use their own
        // getters, and any other default is taken as a String.
        override fun getValue(thisRef: GalleryConfig, property: KProperty<*>): T = when (default) {
            is Boolean -> prefs.getBoolean(property.name, default)
            is Int -> prefs.getInt(property.name, default)
            else -> prefs.getString(property.name, default as String)
        } as T

        // apply writes to disk in the background, yet a read right after already sees the new
        // value.
        override fun setValue(thisRef: GalleryConfig, property: KProperty<*>, value: T) {
            when (value) {
                is Boolean -> prefs.edit().putBoolean(property.name, value).apply()
                is Int -> prefs.edit().putInt(property.name, value).apply()
                else -> prefs.edit().putString(property.name, value as String).apply()
            }
        }
    }

    /**
     * Sort and filter values are bit flags combined with or and tested with and; filterMedia
     * defaults to 1 | 2 = 3.
     */
    companion object {
        const val SORT_BY_NAME = 1
        const val SORT_BY_SIZE = 2
        const val SORT_BY_DATE = 4
        const val SORT_DESCENDING = 1024
        const val SORT_RANDOM = 0x4000
        const val GROUP_NONE = 1
        const val GROUP_BY_DATE = 2
        const val TYPE_IMAGES = 1
        const val TYPE_VIDEOS = 2
    }
}
