package com.automatak.dnp3;

import java.util.List;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. One control at one index. */
public class CommandHeader implements CommandHeaders {
    private final String item;

    private CommandHeader(String item) {
        this.item = item;
    }

    public static CommandHeaders fromSingleCROB(ControlRelayOutputBlock crob, int index) {
        return new CommandHeader("crob:" + index + ":" + crob.function);
    }

    public static CommandHeaders fromSingleAOFloat32(AnalogOutputFloat32 ao, int index) {
        return new CommandHeader("ao:" + index + ":" + ao.value);
    }

    @Override
    public List<String> items() {
        return List.of(item);
    }
}
