/*
 * Read-only list over an enum values array. Lookups use an entry's ordinal as the index and
 * confirm the match by identity, so an entry matches only if the array holds that exact constant
 * at its ordinal.
 */
package app.enums;

import java.io.Serializable;

import kotlin.collections.AbstractList;

public final class EnumEntriesList extends AbstractList implements Serializable {
    public EnumEntriesList(Enum[] values) {
        super();
        this.values = values;
    }

    public final Enum[] values;

    @Override
    public final int getSize() {
        return this.values.length;
    }

    @Override
    public final boolean contains(Object element) {
        // Null and non-enum elements return false.
        if (!(element instanceof Enum)) return false;
        Enum entry = (Enum) element;
        Enum[] values = this.values;

        int ordinal = entry.ordinal();
        Enum found;
        // Example: with values [RED, GREEN], GREEN has ordinal 1 and matches values[1]. A constant
        // from another enum with ordinal 1 fails the identity check, and an ordinal of 5 is out of
        // range, so both return false.
        if (ordinal >= 0 && ordinal <= values.length - 1) {
            found = values[ordinal];
        } else {
            found = null;
        }

        return found == entry;
    }

    @Override
    public final Object get(int index) {
        Enum[] values = this.values;
        int size = values.length;
        // An out-of-range index throws, and the message carries both the index and the size.
        if (index >= 0 && index < size) {
            return values[index];
        } else {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) return -1;
        Enum entry = (Enum) element;
        Enum[] values = this.values;

        int ordinal = entry.ordinal();
        Enum found;
        if (ordinal >= 0 && ordinal <= values.length - 1) {
            found = values[ordinal];
        } else {
            found = null;
        }

        return found == entry ? ordinal : -1;
    }

    /**
     * The ordinal lookup leaves only one candidate position, so the last index always equals
     * indexOf's answer.
     */
    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) return -1;
        Enum it = (Enum) element;
        return this.indexOf(it);
    }
}
