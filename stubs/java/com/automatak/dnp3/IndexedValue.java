package com.automatak.dnp3;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class IndexedValue<T> {
    public final T value;
    public final int index;

    public IndexedValue(T value, int index) {
        this.value = value;
        this.index = index;
    }

    @Override
    public String toString() {
        return "IndexedValue(index=" + index + ", value=" + value + ")";
    }
}
