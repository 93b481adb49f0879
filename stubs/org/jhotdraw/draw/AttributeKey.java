// Stand-in for JHotDraw 7, written from the project's callers: a typed key of a figure attribute.
package org.jhotdraw.draw;

public class AttributeKey<T> {
    private final String key;
    private final T defaultValue;

    public AttributeKey(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** The key's name. */
    public String getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /** Same as {@code figure.set(this, value)}. */
    public void set(Figure figure, T value) {
        figure.set(this, value);
    }

    @Override
    public String toString() {
        return key;
    }
}
