/*
 * Iterator over a progression from start toward end by step, stopping once the value equal to last
 * has been returned.
 */
package util.ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    public final int step;
    public final int last;
    public boolean hasRemaining;
    public int next;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.last = end;
        this.hasRemaining = step > 0 ? start <= end : start >= end;
        // An empty progression parks next at end and starts with hasRemaining false.
        this.next = !this.hasRemaining ? end : start;
    }

    @Override
    public final boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public final int nextInt() {
        int i = this.next;
        // Example: start 1, end 3, step 1 returns 1 and 2 by stepping; 3 then equals last and
        // clears hasRemaining, and a fourth call throws.
        if (i != this.last) {
            this.next = this.step + i;
        } else if (this.hasRemaining) {
            this.hasRemaining = false;
        } else {
            throw new NoSuchElementException();
        }
        return i;
    }
}
