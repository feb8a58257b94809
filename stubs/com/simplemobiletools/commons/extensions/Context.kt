/*
 * Stand-in for the Simple Mobile Tools commons library (com.simplemobiletools.commons, no registry
 * serves it): the Context extensions the app calls.
 */
package com.simplemobiletools.commons.extensions

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.TypedValue
import android.widget.Toast
import java.io.File

fun Context.toast(msg: String, length: Int = Toast.LENGTH_SHORT) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(applicationContext, msg, length).show()
    } else {
        Handler(Looper.getMainLooper()).post { Toast.makeText(applicationContext, msg, length).show() }
    }
}

fun Context.toast(id: Int, length: Int = Toast.LENGTH_SHORT) = toast(getString(id), length)

fun Context.getDoesFilePathExist(path: String) = File(path).exists()

fun Context.getIsPathDirectory(path: String) = File(path).isDirectory

/** The file path of a media-store URI, or null when the store does not know it. */
fun Context.getRealPathFromURI(uri: Uri): String? = try {
    // Only the media store's data column is read; the library also resolves file and document
    // URIs.
    contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
        if (it.moveToFirst()) it.getStringValue(MediaStore.MediaColumns.DATA) else null
    }
} catch (e: Exception) {
    null
}

/** The id of the newest row in the media store, 0 when there is none. */
fun Context.getLatestMediaId(): Long = latestId(MediaStore.MediaColumns._ID)

/** The id of the most recently taken media, 0 when there is none. */
fun Context.getLatestMediaByDateId(): Long = latestId(MediaStore.MediaColumns.DATE_TAKEN)

private fun Context.latestId(orderColumn: String): Long = try {
    contentResolver.query(MediaStore.Files.getContentUri("external"), arrayOf(MediaStore.MediaColumns._ID),
        null, null, "$orderColumn DESC")?.use {
        if (it.moveToFirst()) it.getLongValue(MediaStore.MediaColumns._ID) else 0L
    } ?: 0L
} catch (e: Exception) {
    0L
}

fun Context.getTimeFormat() = if (DateFormat.is24HourFormat(this)) "HH:mm" else "hh:mm a"

/** The theme's primary colour. */
fun Context.getAdjustedPrimaryColor(): Int {
    val value = TypedValue()
    // Read from the theme; the library takes the colour the user chose in its settings.
    theme.resolveAttribute(android.R.attr.colorPrimary, value, true)
    return value.data
}
