/*
 * Starts one new thread per task and returns without waiting for it.
 */
package app.gallery.core.helpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs work off the calling thread.
 */
public final class AsyncRunner {
    public static void run(Function0<Unit> task) {
        new Thread(task::invoke).start();
    }
}
