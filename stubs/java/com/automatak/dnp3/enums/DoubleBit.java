package com.automatak.dnp3.enums;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. The two-bit state as DNP3 encodes it. */
public enum DoubleBit {
    INTERMEDIATE, DETERMINED_OFF, DETERMINED_ON, INDETERMINATE;

    public int toType() {
        return ordinal();
    }

    public static DoubleBit fromType(int type) {
        return values()[type];
    }
}
