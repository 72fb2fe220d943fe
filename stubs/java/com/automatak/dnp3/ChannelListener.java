package com.automatak.dnp3;

import com.automatak.dnp3.enums.ChannelState;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public interface ChannelListener {
    void onStateChange(ChannelState state);
}
