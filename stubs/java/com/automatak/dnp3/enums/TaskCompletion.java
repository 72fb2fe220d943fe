package com.automatak.dnp3.enums;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public enum TaskCompletion {
    SUCCESS, FAILURE_RESPONSE_TIMEOUT, FAILURE_NO_COMMS
}
