package cn.talnezo.core.models;

import java.util.List;

/**
 * A model as the gateway hands it over: its devices, and the config that devices without their own
 * inherit.
 */
public class Model {
    private String id;
    private List<Device> devices;
    private DeviceConfig deviceConfig;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public DeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public void setDeviceConfig(DeviceConfig deviceConfig) {
        this.deviceConfig = deviceConfig;
    }
}
