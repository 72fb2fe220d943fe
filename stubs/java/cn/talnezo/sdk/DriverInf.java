package cn.talnezo.sdk;

import java.util.List;

/** Stand-in for the gateway SDK, the host that loads this driver (not served here): only what the driver calls. */
public interface DriverInf {
    void start(App app, List<?> models);

    void reload(App app, List<?> models) throws Exception;

    void run(App app, String devID, Object cmd) throws Exception;

    Object debug(App app, Object config) throws Exception;

    void stop(App app);

    String schema(App app) throws Exception;
}
