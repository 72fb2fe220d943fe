package com.automatak.dnp3;

import com.automatak.dnp3.enums.CommandStatus;
import com.automatak.dnp3.enums.ControlCode;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class ControlRelayOutputBlock {
    public final ControlCode function;
    public final short count;
    public final long onTimeMs;
    public final long offTimeMs;
    public final CommandStatus status;

    public ControlRelayOutputBlock(ControlCode function, short count, long onTimeMs, long offTimeMs,
                                   CommandStatus status) {
        this.function = function;
        this.count = count;
        this.onTimeMs = onTimeMs;
        this.offTimeMs = offTimeMs;
        this.status = status;
    }
}
