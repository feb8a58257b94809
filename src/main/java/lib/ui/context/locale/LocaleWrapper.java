/*
 * Copies the context's configuration so the original stays unchanged, sets the default locale on
 * the copy and returns a new context built from it.
 */
package lib.ui.context.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen's base context the app's locale (the default locale), so its resources load in
 * that language.
 */
public class LocaleWrapper {

    public static Context wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.getDefault());
        return context.createConfigurationContext(configuration);
    }
}
