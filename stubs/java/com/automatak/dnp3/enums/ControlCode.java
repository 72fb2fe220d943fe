package com.automatak.dnp3.enums;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public enum ControlCode {
    NUL, LATCH_ON, LATCH_OFF, PULSE_ON, PULSE_OFF
}
