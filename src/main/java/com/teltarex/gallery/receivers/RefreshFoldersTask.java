/*
 * Zero-argument Kotlin function object that, when invoked, asks a FolderFinder for this context's
 * folder paths and passes each one to AppConfig.scanFolder, then returns Unit. The context is
 * fixed at construction.
 */
package com.teltarex.gallery.receivers;

import android.content.Context;

import app.config.AppConfig;
import app.gallery.core.helpers.FolderFinder;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RefreshFoldersTask extends Lambda implements Function0 {
        public final Context context;

        @Override
        public Object invoke() {
                this.invokeBody();
                return Unit.INSTANCE;
        }

        public final void invokeBody() {
                Iterator<String> paths = (new FolderFinder(this.context)).getFolderPaths().iterator();

                while (paths.hasNext()) {
                        String path = paths.next();
                        AppConfig.scanFolder(this.context, path);
                }

        }

        public RefreshFoldersTask(Context context) {
                // Arity 0 for the Kotlin Lambda base, matching Function0.
                super(0);
                this.context = context;
        }
}
