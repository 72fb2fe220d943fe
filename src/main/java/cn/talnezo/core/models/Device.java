package cn.talnezo.core.models;

/**
 * One asset on the gateway. id names it in commands and points; uid names it in the gateway's logs.
 */
public class Device {
    private String id;
    private String uid;
    private DeviceConfig deviceConfig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public DeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public void setDeviceConfig(DeviceConfig deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    @Override
    public String toString() {
        return "Device{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", deviceConfig=" + deviceConfig +
                '}';
    }
}
