package com.automatak.dnp3;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. The stand-in runs no startup or unsolicited class tasks, so a mask holds nothing. */
public class ClassField {
    public static ClassField none() {
        return new ClassField();
    }
}
