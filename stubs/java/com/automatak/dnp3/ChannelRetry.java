package com.automatak.dnp3;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. While a channel is closed, an enabled master opens it again each second and on its next task. */
public class ChannelRetry {
    public static ChannelRetry getDefault() {
        return new ChannelRetry();
    }
}
