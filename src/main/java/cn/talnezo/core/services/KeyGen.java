package cn.talnezo.core.services;

import cn.talnezo.core.models.Device;

import com.automatak.dnp3.enums.GroupVariation;

/**
 * Builds the keys shared by channelMap, masterMap and point lookups; callers must use the same
 * formats.
 */
public class KeyGen {
    /**
     * 用于唯一化资产对外连接通道的key
     * @param device 设备
     * @return key
     */
    public static String channelKey(Device device) {
        String deviceIP = device.getDeviceConfig().getSettings().getIp();
        int devicePort = device.getDeviceConfig().getSettings().getPort();

        // Format is "ip:port", with the port in decimal.
        return deviceIP + ":" + devicePort;
    }

    /**
     * 用于唯一化资产对外连接master的key
     * @param device 设备
     * @return key
     */
    public static String masterKey(Device device) {
        int masterAddress = device.getDeviceConfig().getSettings().getMasterAddress();
        int outstationAddress = device.getDeviceConfig().getSettings().getOutstationAddress();
        // Format is "ip:port/masterAddress/outstationAddress". It must match the keys built inline
        // in DNP3DriverImpl and DNP3MasterService.
        return channelKey(device)
                + "/" + masterAddress
                + "/" + outstationAddress;
    }

    /**
     * 用于唯一化远动点的key
     * @param gv GroupVariation
     * @param idx 远动点在对应分类下的index
     * @return key
     */
    public static String measKey(GroupVariation gv, int idx) {
        // The group-variation name, then "/" and the point index.
        return gv.toString() + "/" + idx;
    }
}
