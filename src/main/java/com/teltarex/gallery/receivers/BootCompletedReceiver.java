/*
 * Hands a RefreshFoldersTask built with the received context to AsyncRunner.run on every
 * broadcast, whatever the intent holds.
 */
package com.teltarex.gallery.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.gallery.core.helpers.AsyncRunner;

public final class BootCompletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
                AsyncRunner.run(new RefreshFoldersTask(context));
        }
}
