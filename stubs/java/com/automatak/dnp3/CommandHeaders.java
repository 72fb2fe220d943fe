package com.automatak.dnp3;

import java.util.List;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public interface CommandHeaders {
    /** Each control as the stand-in sends it. */
    List<String> items();
}
