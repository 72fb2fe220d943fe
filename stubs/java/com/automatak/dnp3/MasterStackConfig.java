package com.automatak.dnp3;

import java.time.Duration;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class MasterStackConfig {
    public final MasterConfig master = new MasterConfig();
    public final LinkLayerConfig link = new LinkLayerConfig();

    public static class MasterConfig {
        public boolean ignoreRestartIIN;
        public boolean disableUnsolOnStartup;
        public ClassField startupIntegrityClassMask;
        public ClassField unsolClassMask;
        public Duration taskRetryPeriod = Duration.ofSeconds(5);
        public Duration responseTimeout = Duration.ofSeconds(5);
    }

    public static class LinkLayerConfig {
        public int localAddr = 1;
        public int remoteAddr = 10;
    }
}
