package com.automatak.dnp3.impl;

import com.automatak.dnp3.Channel;
import com.automatak.dnp3.ChannelListener;
import com.automatak.dnp3.ChannelRetry;
import com.automatak.dnp3.DNP3Manager;
import com.automatak.dnp3.IPEndpoint;
import com.automatak.dnp3.LogHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls.
 * Its channels talk to the outstation stand-in (stubs/java/outstation) over TCP, one text line a
 * request and one an answer, not in DNP3 frames.
 */
public class DNP3ManagerFactory {
    public static DNP3Manager createManager(int concurrency, LogHandler handler) {
        return new DNP3Manager() {
            private final List<TcpChannel> channels = new ArrayList<>();

            @Override
            public synchronized Channel addTCPClient(String id, int levels, ChannelRetry retry,
                                                     List<IPEndpoint> remotes, String adapter,
                                                     ChannelListener listener) {
                TcpChannel channel = new TcpChannel(id, remotes, listener, handler);
                channels.add(channel);
                return channel;
            }

            @Override
            public Channel addTCPClient(String id, int levels, ChannelRetry retry, String host, String adapter,
                                        int port, ChannelListener listener) {
                return addTCPClient(id, levels, retry, List.of(new IPEndpoint(host, port)), adapter, listener);
            }

            @Override
            public synchronized void shutdown() {
                channels.forEach(TcpChannel::shutdown);
            }
        };
    }
}
