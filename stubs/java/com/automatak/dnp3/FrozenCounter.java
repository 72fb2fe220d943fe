package com.automatak.dnp3;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class FrozenCounter {
    public final long value;

    public FrozenCounter(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "FrozenCounter(value=" + value + ")";
    }
}
