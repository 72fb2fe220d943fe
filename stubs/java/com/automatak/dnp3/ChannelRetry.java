package com.automatak.dnp3;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. The stand-in reconnects on the next task while a channel is closed. */
public class ChannelRetry {
    public static ChannelRetry getDefault() {
        return new ChannelRetry();
    }
}
