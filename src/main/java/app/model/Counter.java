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

    /**
     * Other names for the members above, as their callers name them: count is the index of the
     * place the widget shows and value the widget's id.
     */
    public final int getIndex() {
        return count;
    }

    public final int getLocationIndex() {
        return count;
    }

    public final void setCount(int i) {
        count = i;
    }

    public final void resetIndex() {
        reset();
    }

    public final void resetCount() {
        reset();
    }

    public final void setWidgetId(int i) {
        setValue(i);
    }
}
