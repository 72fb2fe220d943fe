package com.automatak.dnp3;

import com.automatak.dnp3.enums.GroupVariation;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class HeaderInfo {
    public final GroupVariation variation;
    public final boolean isEvent;

    public HeaderInfo(GroupVariation variation, boolean isEvent) {
        this.variation = variation;
        this.isEvent = isEvent;
    }

    @Override
    public String toString() {
        return "HeaderInfo(variation=" + variation + ", isEvent=" + isEvent + ")";
    }
}
