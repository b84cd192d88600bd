/*
 * Builds an android LocaleList from a Locale array; noOp does nothing.
 */
package app.core;

import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleListHelper {
    public static LocaleList toLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    public static void noOp() {}
}
