package com.automatak.dnp3;

import java.util.List;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. Its text is how the stand-in asks the outstation stand-in for it. */
public class Header {
    private final String text;

    private Header(String text) {
        this.text = text;
    }

    public static Header Range16(byte group, byte variation, int start, int stop) {
        return new Header(group + ":" + variation + ":" + start + ":" + stop);
    }

    /** Classes 1, 2 and 3: every event the outstation holds. */
    public static List<Header> getEventClasses() {
        return List.of(new Header("60:2"), new Header("60:3"), new Header("60:4"));
    }

    @Override
    public String toString() {
        return text;
    }
}
