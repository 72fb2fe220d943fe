package com.automatak.dnp3;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class AnalogOutputStatus {
    public final double value;

    public AnalogOutputStatus(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AnalogOutputStatus(value=" + value + ")";
    }
}
