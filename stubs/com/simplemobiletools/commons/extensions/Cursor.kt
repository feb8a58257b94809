/*
 * Stand-in for the Simple Mobile Tools commons library (com.simplemobiletools.commons, no registry
 * serves it): the Cursor extensions the app calls.
 */
package com.simplemobiletools.commons.extensions

import android.database.Cursor

fun Cursor.getStringValue(key: String): String? = getString(getColumnIndex(key))

fun Cursor.getLongValue(key: String): Long = getLong(getColumnIndex(key))
