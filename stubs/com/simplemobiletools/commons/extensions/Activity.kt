/*
 * Stand-in for the Simple Mobile Tools commons library (com.simplemobiletools.commons, no registry
 * serves it): the Activity extension the app calls.
 */
package com.simplemobiletools.commons.extensions

import android.app.Activity

/** Nothing in this app locks a folder, so every folder opens at once. */
fun Activity.handleLockedFolderOpening(path: String, callback: (success: Boolean) -> Unit) {
    // The library first asks for credentials on a protected folder.
    callback(true)
}
