package com.automatak.dnp3.impl;

import com.automatak.dnp3.Channel;
import com.automatak.dnp3.ChannelListener;
import com.automatak.dnp3.IPEndpoint;
import com.automatak.dnp3.LogHandler;
import com.automatak.dnp3.Master;
import com.automatak.dnp3.MasterApplication;
import com.automatak.dnp3.MasterStackConfig;
import com.automatak.dnp3.SOEHandler;
import com.automatak.dnp3.enums.ChannelState;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls.
 * A TCP client that connects to its endpoints in turn when it is closed and a master needs it. Its
 * masters lock it for a whole task, so one exchange runs at a time.
 */
class TcpChannel implements Channel {
    private final String id;
    private final List<IPEndpoint> remotes;
    private final ChannelListener listener;
    private final LogHandler log;
    private Socket socket;
    private BufferedReader in;
    private PrintWriter out;
    private boolean shutdown;

    TcpChannel(String id, List<IPEndpoint> remotes, ChannelListener listener, LogHandler log) {
        this.id = id;
        this.remotes = remotes;
        this.listener = listener;
        this.log = log;
    }

    @Override
    public Master addMaster(String id, SOEHandler handler, MasterApplication application, MasterStackConfig config) {
        return new TcpMaster(this, handler, application, config);
    }

    @Override
    public synchronized void shutdown() {
        shutdown = true;
        close();
    }

    synchronized boolean isShutdown() {
        return shutdown;
    }

    /** True when connected, connecting first if needed. */
    synchronized boolean open(int timeoutMs) {
        if (socket != null) {
            return true;
        }
        if (shutdown) {
            return false;
        }
        for (IPEndpoint remote : remotes) {
            TcpMaster.safely(() -> listener.onStateChange(ChannelState.OPENING));
            log.log(id + ": connecting to " + remote.address + ":" + remote.port);
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(remote.address, remote.port), timeoutMs);
                socket = s;
                in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
                TcpMaster.safely(() -> listener.onStateChange(ChannelState.OPEN));
                return true;
            } catch (IOException e) {
                log.log(id + ": connection to " + remote.address + ":" + remote.port + " failed: " + e.getMessage());
            }
        }
        TcpMaster.safely(() -> listener.onStateChange(ChannelState.CLOSED));
        return false;
    }

    synchronized void close() {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        socket = null;
        TcpMaster.safely(() -> listener.onStateChange(ChannelState.CLOSED));
    }

    /** Sends one request line on the open channel and reads its answer line. */
    synchronized String exchange(String request, int timeoutMs) throws IOException {
        socket.setSoTimeout(timeoutMs);
        out.println(request);
        String answer = in.readLine();
        if (answer == null) {
            throw new EOFException("closed by the outstation");
        }
        return answer;
    }
}
