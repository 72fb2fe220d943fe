package com.automatak.dnp3;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. The two bytes of internal indications. */
public class IINField {
    /** The eight bits of the first byte, lowest first. */
    public enum LSB {
        ALL_STATIONS, CLASS1_EVENTS, CLASS2_EVENTS, CLASS3_EVENTS, NEED_TIME, LOCAL_CONTROL, DEVICE_TROUBLE,
        DEVICE_RESTART
    }

    public final byte lsb;
    public final byte msb;

    public IINField(byte lsb, byte msb) {
        this.lsb = lsb;
        this.msb = msb;
    }

    public boolean isSet(LSB bit) {
        return (lsb & (1 << bit.ordinal())) != 0;
    }
}
