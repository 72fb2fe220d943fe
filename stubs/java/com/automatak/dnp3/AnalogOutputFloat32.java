package com.automatak.dnp3;

import com.automatak.dnp3.enums.CommandStatus;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class AnalogOutputFloat32 {
    public final float value;
    public final CommandStatus status;

    public AnalogOutputFloat32(float value, CommandStatus status) {
        this.value = value;
        this.status = status;
    }
}
