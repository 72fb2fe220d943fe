package com.automatak.dnp3.enums;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. Every task the stand-in runs is one the user asked for. */
public enum MasterTaskType {
    USER_TASK
}
