package cn.talnezo.sdk;

import java.util.List;

/** Stand-in for the gateway SDK, the host that loads this driver (not served here): only what the driver calls. The values read from one device at one time. */
public class Point {
    private final String uid;
    private final String modelID;
    private final String id;
    private final List<Field> fields;
    private final long time;

    public Point(String uid, String modelID, String id, List<Field> fields, long time) {
        this.uid = uid;
        this.modelID = modelID;
        this.id = id;
        this.fields = fields;
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public String getModelID() {
        return modelID;
    }

    public String getId() {
        return id;
    }

    public List<Field> getFields() {
        return fields;
    }

    public long getTime() {
        return time;
    }
}
