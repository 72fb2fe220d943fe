/*
 * Holds one model's connection, addressing and polling settings: the role, the target ip and port,
 * the master and outstation addresses, and the polling interval. The role text decides
 * isOutstation and isMaster, and the int fields stay 0 until set.
 */
package cn.talnezo.core.models;

public class ModelSettings {
    private String modelID;
    /**
     * Boxed, so getInterval throws NullPointerException if no interval was ever set.
     */
    private Double interval;
    private Object modelValue;
    private String role;
    private int masterAddress;
    private int outstationAddress;
    private String ip;
    private int port;

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public double getInterval() {
        return interval;
    }

    public void setInterval(double interval) {
        this.interval = interval;
    }

    public Object getModelValue() {
        return modelValue;
    }

    public void setModelValue(Object modelValue) {
        this.modelValue = modelValue;
    }

    public int getMasterAddress() {
        return masterAddress;
    }

    public void setMasterAddress(int masterAddress) {
        this.masterAddress = masterAddress;
    }

    public int getOutstationAddress() {
        return outstationAddress;
    }

    public void setOutstationAddress(int outstationAddress) {
        this.outstationAddress = outstationAddress;
    }

    /**
     * Matches "outstation" case-insensitively; a null role throws NullPointerException.
     */
    public boolean isOutstation() {
        return role.toLowerCase().equals("outstation");
    }

    /**
     * Any other role, including unknown text, counts as master.
     */
    public boolean isMaster() {
        return !isOutstation();
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Lists every field, quoting the string ones.
     */
    @Override
    public String toString() {
        return "ModelSettings{" +
                "modelID='" + modelID + '\'' +
                ", interval=" + interval +
                ", modelValue=" + modelValue +
                ", role='" + role + '\'' +
                ", masterAddress=" + masterAddress +
                ", outstationAddress=" + outstationAddress +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                '}';
    }
}
