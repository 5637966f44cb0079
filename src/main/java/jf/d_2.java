package jf;

import java.io.Serializable;

/**
 * Holds a value fixed at construction; toString prints "null" for a null value.
 */
public final class d_2<T> implements kotlin.Lazy<T>, Serializable {
    private final T value;

    @Override
    public T getValue() {
        return this.value;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }

    public d_2(T t) {
        this.value = t;
    }
}
