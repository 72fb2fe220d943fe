package cn.talnezo.sdk;

/** Stand-in for the gateway SDK, the host that loads this driver (not served here): only what the driver calls. One tag's value in a Point. */
public class Field {
    private final String id;
    private final Object value;

    public Field(String id, Object value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public Object getValue() {
        return value;
    }
}
