/*
 * Stand-in for the Simple Mobile Tools commons library (com.simplemobiletools.commons, no registry
 * serves it): the background-thread helper the app calls.
 */
package com.simplemobiletools.commons.helpers

import android.os.Looper

/** Runs the callback off the main thread: on a new thread from the main one, else in place. */
fun ensureBackgroundThread(callback: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Thread { callback() }.start()
    } else {
        callback()
    }
}
