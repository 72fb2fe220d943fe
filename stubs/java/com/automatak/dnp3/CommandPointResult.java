package com.automatak.dnp3;

import com.automatak.dnp3.enums.CommandStatus;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. The outstation's answer for one control. */
public class CommandPointResult {
    public final int index;
    public final CommandStatus status;

    public CommandPointResult(int index, CommandStatus status) {
        this.index = index;
        this.status = status;
    }

    @Override
    public String toString() {
        return "CommandPointResult(index=" + index + ", status=" + status + ")";
    }
}
