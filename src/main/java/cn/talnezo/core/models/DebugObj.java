/*
 * Carries one debug request, filled from the request config by a JSON round trip: either a device
 * id or the ip, port and master and outstation addresses pick the master, and group, variation and
 * index name the single point to scan.
 */
package cn.talnezo.core.models;

public class DebugObj {
    private int masterAddress;
    private int outstationAddress;
    private String ip;
    private int port;
    /**
     * When non-null and non-empty, this takes precedence, and ip, port and the two addresses are
     * then ignored.
     */
    private String deviceID;
    /**
     * Group and variation are cast to byte when the scan header is built, so only their low 8 bits
     * are kept.
     */
    private int group;
    private int variation;
    private int index;

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setOutstationAddress(int outstationAddress) {
        this.outstationAddress = outstationAddress;
    }

    public int getOutstationAddress() {
        return outstationAddress;
    }

    public void setMasterAddress(int masterAddress) {
        this.masterAddress = masterAddress;
    }

    public int getMasterAddress() {
        return masterAddress;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setVariation(int variation) {
        this.variation = variation;
    }

    public int getVariation() {
        return variation;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getGroup() {
        return group;
    }

    /**
     * Shows only ip and port.
     */
    @Override
    public String toString() {
        return "DebugObj{" +
                "ip=" + ip +
                "port=" + port +
                '}';
    }
}
