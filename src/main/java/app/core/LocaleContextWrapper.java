/*
 * Gives a context whose resources use a chosen locale: wrap copies the base configuration, makes
 * the locale its only locale and the process default, then wraps the derived context.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources use the given locale, for the app's own language setting.
 */
public final class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // Changes the default for the whole process, so formatting that calls Locale.getDefault()
        // also follows the chosen language.
        Locale.setDefault(locale);
        configuration.setLocales(LocaleListHelper.toLocaleList(new Locale[] {locale}));
        return new LocaleContextWrapper(context.createConfigurationContext(configuration));
    }
}
