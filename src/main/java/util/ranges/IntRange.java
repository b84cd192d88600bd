/*
 * Closed int range with step 1 built on IntProgression, with its ends exposed as boxed Integers
 * for ClosedRange. All empty ranges, where first exceeds last, are equal and hash to -1 whatever
 * their bounds.
 */
package util.ranges;

public final class IntRange extends IntProgression implements ClosedRange {
    /**
     * 1..0 serves as the canonical empty range.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // The bounds are compared unless both are empty, so 3..1 equals 1..0, while 1..0 and
            // 1..1 differ.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntProgression other = (IntRange) obj;
                if (this.first != other.first || this.last != other.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final Comparable getEndInclusive() {
        return Integer.valueOf(this.last);
    }

    @Override
    public final Comparable getStart() {
        return Integer.valueOf(this.first);
    }

    @Override
    public final int hashCode() {
        // Example: 2..5 hashes to 2*31+5 = 67, while the empty 5..2 gives -1.
        return isEmpty() ? -1 : (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
