package com.automatak.dnp3.mock;

import com.automatak.dnp3.ChannelListener;
import com.automatak.dnp3.enums.ChannelState;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. Prints each channel state. */
public class PrintingChannelListener implements ChannelListener {
    private static final PrintingChannelListener instance = new PrintingChannelListener();

    public static ChannelListener getInstance() {
        return instance;
    }

    @Override
    public void onStateChange(ChannelState state) {
        System.out.println("Channel state: " + state);
    }
}
