/*
 * Static integer helpers; isEqual and decrement reject a zero argument by throwing
 * NullPointerException (throw null) instead of returning a value.
 */
package app.core;

public abstract class IntUtils {
    public static boolean isEqual(int choice, int option)
    {
        if (choice == 0) throw null;
        return choice == option;
    }

    public static void doNothing() {
    }

    public static int decrement(int i) {
        if (i == 0) throw null;
        return i-1;
    }
}
