package com.automatak.dnp3;

import java.util.List;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public interface DNP3Manager {
    Channel addTCPClient(String id, int levels, ChannelRetry retry, List<IPEndpoint> remotes, String adapter,
                         ChannelListener listener) throws DNP3Exception;

    Channel addTCPClient(String id, int levels, ChannelRetry retry, String host, String adapter, int port,
                         ChannelListener listener) throws DNP3Exception;

    void shutdown();
}
