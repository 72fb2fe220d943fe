package com.automatak.dnp3.mock;

import com.automatak.dnp3.LogHandler;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. Prints each log entry. */
public class PrintingLogHandler implements LogHandler {
    private static final PrintingLogHandler instance = new PrintingLogHandler();

    public static LogHandler getInstance() {
        return instance;
    }

    @Override
    public void log(String entry) {
        System.out.println(entry);
    }
}
