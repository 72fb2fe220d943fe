package com.automatak.dnp3;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class CommandSet implements CommandHeaders {
    private final List<CommandHeaders> headers;

    public CommandSet(List<CommandHeaders> headers) {
        this.headers = headers;
    }

    @Override
    public List<String> items() {
        List<String> items = new ArrayList<>();
        headers.forEach(h -> items.addAll(h.items()));
        return items;
    }
}
