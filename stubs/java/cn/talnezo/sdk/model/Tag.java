package cn.talnezo.sdk.model;

import java.util.Objects;

/** Stand-in for the gateway SDK, the host that loads this driver (not served here): only what the driver calls. A point of a model; two tags with the same id are equal. */
public class Tag {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && Objects.equals(id, ((Tag) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
