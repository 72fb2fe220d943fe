package com.automatak.dnp3;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class DNP3Exception extends Exception {
}
