package android.support.v4.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.RemoteViews;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import common.QueryProvider;
import weather.util.WeatherFormatter;

import app.core.WeatherUtils;

import coroutine.Holder;

import dispatch.AltQueryProvider;

import providers.AltDefaultProvider;
import providers.DefaultQueryProvider;

public abstract class e_2 {
    public static Intent b(String action, String category) {
        Intent intent = new Intent(action);
        intent.addCategory(category);

        return intent;
    }

    public static StringBuilder l(String string, String string2) {
        return new StringBuilder().append(string).append(string2);
    }

    public static StringBuilder k(String string) {
        return new StringBuilder().append(string);
    }

    // Throws whenever a value is present
    public static void p(Object object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }

    public static String g(String str, Fragment fragment, String str2) {
        return new StringBuilder(str)
                .append(fragment)
                .append(str2)
                .toString();
    }

    /**
     * Linear remap. For example, value 5, start 2, scale 3 and outputStart 10 give (5 - 2) * 3 +
     * 10 = 19.
     */
    public static float a(float value, float start, float scale, float outputStart) {
        return (value - start) * scale + outputStart;
    }

    public static void n() {
        throw null;
    }

    public static Bitmap c(WeatherUtils utils, int i, String str) {
        return WeatherFormatter.loadCachedBitmap(i, WeatherUtils.getTextColor(), str);
    }

    /**
     * Empty input returns before element 0 is read. One shared focus listener serves every field,
     * and only the first field gets a task posted 100 ms later.
     */
    public static void x(EditText... editTextArr) {
        if (editTextArr.length == 0) {
            return;
        }
        com.google.android.material.datepicker.c_2 focusListener = new com.google.android.material.datepicker.c_2(editTextArr);
        for (EditText editText : editTextArr) {
            editText.setOnFocusChangeListener(focusListener);
        }
        EditText firstClearable = editTextArr[0];
        firstClearable.postDelayed(new com.google.android.material.bottomappbar.a_2(firstClearable), 100L);
    }

    /**
     * Iterates one fixed provider. Any failure while creating it surfaces as
     * ServiceConfigurationError, with the original error as the cause.
     */
    public static Iterator v() {
        try {
            return Arrays.asList(new AltQueryProvider[]{new AltDefaultProvider()}).iterator();
        } catch (Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
    }

    public static String i(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3).toString();
    }

    public static String h(String str, String str2) {
        return str + str2;
    }

    /**
     * Appends to the caller's builder, so the caller sees the added text too.
     */
    public static String j(StringBuilder str, String str2, String str3) {
        str.append(str2);
        str.append(str3);
        return str.toString();
    }

    public static boolean s(WeatherUtils utils, String localeCode) {

        return WeatherUtils.getWidgetFont().contains(localeCode);

    }

    /**
     * Same pattern as v, with the other provider type.
     */
    public static Iterator m() {
        try {
            return Arrays.asList(new QueryProvider[]{new DefaultQueryProvider()}).iterator();
        } catch (Throwable error) {
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
    }

    public static String d() {
        WeatherUtils.getInstance();
        return WeatherUtils.getAppLang();
    }

    /**
     * Codes 1 to 3 map to names. Any other code gives the text "null", not a null reference.
     */
    public static String A(int i) {
        if (i == 1) {
            return "CIRCLE";
        }
        if (i == 2) {
            return "SQUARE";
        }
        if (i == 3) {
            return "DIAMOND";
        }
        return "null";
    }

    // Throws whenever a value is present
    public static void q(Holder object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }

    public static String u(String str, String str2) {
        return new StringBuilder(str).append(str2).toString();
    }

    public static String f(String str, int i) {
        return new StringBuilder(str).append(i).toString();
    }

    public static boolean t(String str) {

        WeatherUtils.getInstance();
        return WeatherUtils.getAppLang().equals(str);

    }

    public static boolean w(String str) {
        WeatherUtils.getInstance();
        return WeatherUtils.getDigitsLanguage().equals(str);
    }

    /**
     * The setting is read before the view property is set. The returned flag does not depend on
     * that update.
     */
    public static boolean r(WeatherUtils utils, RemoteViews remoteViews, int i, String str, CharSequence charSequence) {
        boolean isRemoveHourZero;

        isRemoveHourZero = WeatherUtils.isRemoveHourZero();

        remoteViews.setCharSequence(i, str, charSequence);
        return isRemoveHourZero;
    }

    /**
     * Codes outside 1 to 3 give the text "null".
     */
    public static String z(int i) {
        if (i == 1) {
            return "NONE";
        }
        if (i == 2) {
            return "LINE";
        }
        if (i == 3) {
            return "COLUMN";
        }
        return "null";
    }

    public static void o(WeatherUtils utils, RemoteViews remoteViews, int i, String str) {

        remoteViews.setInt(i, str, WeatherUtils.getWidgetBgColor());

    }

    /**
     * Changes the caller's builder before returning its whole text.
     */
    public static String e(RecyclerView exception, StringBuilder builder) {
        builder.append(exception.exceptionLabel());
        return builder.toString();
    }


    /**
     * Codes outside 1 to 3 give the text "null".
     */
    public static String y(int i) {
        if (i == 1) {
            return "SUSPEND";
        }
        if (i == 2) {
            return "DROP_OLDEST";
        }
        if (i == 3) {
            return "DROP_LATEST";
        }
        return "null";
    }
}
