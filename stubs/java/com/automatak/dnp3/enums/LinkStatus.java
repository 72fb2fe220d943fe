package com.automatak.dnp3.enums;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. The stand-in has no link layer, so it reports no link status. */
public enum LinkStatus {
}
