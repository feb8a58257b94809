/*
 * Stand-in for the Simple Mobile Tools commons library (com.simplemobiletools.commons, no registry
 * serves it): a file or folder by path.
 */
package com.simplemobiletools.commons.models

import android.content.Context
import com.simplemobiletools.commons.extensions.isMediaFile
import java.io.File

open class FileDirItem(val path: String, val name: String = "", var isDirectory: Boolean = false) {

    /** The number of media files in this folder and its subfolders; hidden ones only when asked. */
    fun getProperFileCount(context: Context, countHidden: Boolean): Int = count(File(path), countHidden)

    private fun count(file: File, countHidden: Boolean): Int =
        (file.listFiles() ?: arrayOf()).filter { countHidden || !it.name.startsWith(".") }.sumOf {
            if (it.isDirectory) count(it, countHidden) else if (it.path.isMediaFile()) 1 else 0
        }
}
