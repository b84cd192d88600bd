package app.model;

/**
 * reset clears only count; timestamp and value are kept.
 */
public final class Counter {
    public int count;
    public long timestamp;
    public int value;

    public final int getCount() {
        return count;
    }

    public final void reset() {
        count = 0;
    }

    public final void setValue(int i) {
        value = i;
    }
}
