/*
 * Runs a DNP3 master driver: start turns the JSON models into devices, opens one TCP client per
 * ip:port and one master per channel, starts periodic reads for every device with tags, and then
 * blocks until stop. Channels, masters and SOE handlers live in maps keyed by "ip:port" or
 * "ip:port/masterAddress/outstationAddress", which run and debug use to reach a device's master.
 * stop tears all of this down and releases the latch start waits on, and reload chains stop with a
 * fresh start.
 */
package cn.talnezo.core.services;

import cn.talnezo.core.Impl.IOTMasterApplication;
import cn.talnezo.core.Impl.IOTSOEHandler;
import cn.talnezo.core.models.Command;
import cn.talnezo.core.models.DebugObj;
import cn.talnezo.core.models.Device;
import cn.talnezo.core.models.Model;
import cn.talnezo.sdk.App;
import cn.talnezo.sdk.DriverInf;

import com.alibaba.fastjson.JSON;
import com.automatak.dnp3.Channel;
import com.automatak.dnp3.ChannelRetry;
import com.automatak.dnp3.ClassField;
import com.automatak.dnp3.DNP3Exception;
import com.automatak.dnp3.DNP3Manager;
import com.automatak.dnp3.Header;
import com.automatak.dnp3.Master;
import com.automatak.dnp3.MasterStackConfig;
import com.automatak.dnp3.impl.DNP3ManagerFactory;
import com.automatak.dnp3.mock.PrintingChannelListener;
import com.automatak.dnp3.mock.PrintingLogHandler;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DNP3DriverImpl implements DriverInf {
    private DNP3Manager manager;
    private List<Device> deviceList;
    private Map<String, Master> masterMap;
    /**
     * One TCP client per distinct "ip:port", reused by every device on that address.
     */
    private Map<String, Channel> channelMap;
    // <channelKey, deviceList>
    private Map<String, List<Device>> deviceGroupByIP;
    /**
     * Same keys as masterMap; debug reads the chosen master's handler after its scan.
     */
    private Map<String, IOTSOEHandler> soeHandlerMap;
    // Counted down by stop, which lets the running start return.
    private CountDownLatch stopped;

    @Override
    public void start(App app, List<?> models) {
        DNP3Manager manager = DNP3ManagerFactory.createManager(1, PrintingLogHandler.getInstance());

        this.manager = manager;
        this.deviceList = new ArrayList<>();
        this.masterMap = new HashMap<>();
        this.channelMap = new HashMap<>();
        deviceGroupByIP = new HashMap<>();
        soeHandlerMap = new HashMap<>();
        stopped = new CountDownLatch(1);

        // runOnStart returns once stop is called. So start blocks while the driver runs, and the
        // finally block shuts the manager down after stop or a failure.
        try {
            runOnStart(app, models);
        } catch (Exception e) {
            // A failure is only printed, so the caller of start sees a normal return.
            System.out.println("DNP3 driver init failed:" + e.toString());
            return;
        } finally {
            manager.shutdown();
        }
    }

    @Override
    public void reload(App app, List<?> models) throws Exception {
        System.out.println("reload:" + models);
        // start recreates every map, so nothing from the previous model set survives the reload.
        // It blocks until the next stop, so it runs on a thread of its own and reload returns.
        stop(app);
        new Thread(() -> start(app, models)).start();
    }

    @Override
    public void run(App app, String devID, Object cmd) throws Exception {
        // The JSON round trip maps the loose cmd object onto Command's fields.
        Command command = JSON.parseObject(JSON.toJSONString(cmd), Command.class);

        System.out.println("收到指令:" + command + ",设备id:" + devID);

        if (command.getOp() == null || command.getOp().size() == 0) {
            throw new Exception("执行指令失败:没有匹配到指令");
        }

        // 使用命令中的值更新命令
        if (command.getParams() != null) {
            // 使用 lambda 表达式
            command.getOp().forEach(op -> {
                // 如果根据请求参数命中，则参数替换
                if (command.getParams().containsKey(op.getParam())) {
                    // An op whose param name is a key in params takes that params value in place
                    // of its own.
                    op.setValue(command.getParams().get(op.getParam()));
                }
            });
        }

        Device deviceTemp = null;
        // There is no break, so if several devices share the id, the last one in the list is used.
        for (Device device : deviceList) {
            if (device.getId().equals(devID)) {
                deviceTemp = device;
            }
        }

        if (deviceTemp == null) {
            System.out.println("发送指令失败:无相应设备:" + devID);
            throw new Exception("发送指令失败:无相应设备:" + devID);
        }

        // Each command gets a new service over the shared masterMap; writeValues sends the ops and
        // returns before the outstation answers.
        DNP3MasterService masterService = new DNP3MasterService(deviceTemp, app, masterMap);
        masterService.writeValues(command);
    }

    @Override
    public Object debug(App app, Object config) throws Exception {
        System.out.println("debug:" + config.toString());
        DebugObj debugObj;
        try {
            debugObj = JSON.parseObject(JSON.toJSONString(config), DebugObj.class);
        } catch (Exception e) {
            throw new Exception("解析错误:" + e.toString());
        }

        /**
         * 定位到debug的master对象
         *      通过deviceID定位
         *      如果deviceID没有，就通过ip/port/masterAddress/outstationAddress定位
         */
        String masterKey = "";
        // A non-empty deviceID wins, and the request's address fields are then ignored.
        if (debugObj.getDeviceID() != null && !debugObj.getDeviceID().equals("")) {
            Device tempDevice = new Device();
            for (Device device : deviceList) {
                if (device.getId().equals(debugObj.getDeviceID())) {
                    tempDevice = device;
                    break;
                }
            }

            // When no device matched, tempDevice is still the new Device made above, and this
            // check on its config reports that no asset matched.
            if (tempDevice.getDeviceConfig() == null) {
                throw new Exception("未找到与deviceID匹配的资产");
            }

            String channelKey = tempDevice.getDeviceConfig().getSettings().getIp()
                    + ":" + tempDevice.getDeviceConfig().getSettings().getPort();
            masterKey = channelKey +
                    "/" + tempDevice.getDeviceConfig().getSettings().getMasterAddress() +
                    "/" + tempDevice.getDeviceConfig().getSettings().getOutstationAddress();
        } else {
            String channelKey = debugObj.getIp() + ":" + debugObj.getPort();
            masterKey = channelKey +
                    "/" + debugObj.getMasterAddress() +
                    "/" + debugObj.getOutstationAddress();
        }

        // Only one master exists per ip:port, built from the first device on that channel, so a
        // key with other addresses finds nothing here.
        if (!masterMap.containsKey(masterKey)) {
            throw new Exception("未找到相应master");
        }

        // Reads one point: the index is both start and stop of the range, so group 30, variation
        // 1, index 5 scans that single point.
        masterMap.get(masterKey).scan(
                Header.Range16(
                        (byte) (debugObj.getGroup()),
                        (byte) (debugObj.getVariation()),
                        debugObj.getIndex(), debugObj.getIndex()
                )
        );

        // Reads whatever the handler holds once scan returns; the scan's own result is not waited
        // on.
        Object lastUnwanted = soeHandlerMap.get(masterKey).getLastUnwanted();
        Map<String, Object> result = new HashMap<>();
        result.put(
                String.format(
                        "Group%dVariation%dIndex%d",
                        debugObj.getGroup(),
                        debugObj.getVariation(),
                        debugObj.getIndex()
                ),
                lastUnwanted
        );
        return result;
    }

    @Override
    public void stop(App app) {
        // Masters are disabled before their channels shut down, and the manager goes last. stop
        // needs a prior start, since the maps, manager and latch are created there.
        for (Master master : masterMap.values()) {
            master.disable();
        }

        for (Channel channel : channelMap.values()) {
            channel.shutdown();
        }

        manager.shutdown();
        // Released last, so the blocked start only reaches its finally block after this teardown.
        stopped.countDown();
    }

    @Override
    public String schema(App app) throws Exception {
        // The JSON Schema of the models, commands and debug config this driver reads.
        try (InputStream in = DNP3DriverImpl.class.getResourceAsStream("/dnp3-driver-schema.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * 按地址的不同创建asset对象的master
     *
     * @param deviceList 网关上所有接入的asset
     * @throws DNP3Exception DNP3异常
     */
    private void buildMasterMap(List<Device> deviceList, App app) throws DNP3Exception {
        // An explicit iterator allows removal while looping; the removal edits the caller's list,
        // so runOnStart's later loop skips these devices too.
        for (Iterator<Device> iterator = deviceList.iterator(); iterator.hasNext(); ) {
            Device device = iterator.next();
            String deviceIP = device.getDeviceConfig().getSettings().getIp();
            int devicePort = device.getDeviceConfig().getSettings().getPort();

            if (deviceIP.equals("") || devicePort == 0) {
                System.out.println("资产IP配置错误: ip=" + deviceIP + ", port=" + devicePort);
                app.LogMQWarn(device.getUid(), "invalid device link config: ip=" + deviceIP + ", port=" + devicePort);
                iterator.remove();
                continue;
            }

            String channelKey = deviceIP + ":" + devicePort;

            if (!channelMap.containsKey(channelKey)) {
                Channel tempChannel = manager.addTCPClient(
                        "TCPClient:" + channelKey,
                        15,
                        ChannelRetry.getDefault(),
                        deviceIP,
                        "0.0.0.0",
                        devicePort,
                        PrintingChannelListener.getInstance()
                );

                System.out.println("added new TCP client: " + channelKey);
                channelMap.put(channelKey, tempChannel);
            }

            // Groups devices per channel so one handler and one master application cover every
            // device on it.
            if (!deviceGroupByIP.containsKey(channelKey)) {
                deviceGroupByIP.put(channelKey, new ArrayList<>());
            }
            deviceGroupByIP.get(channelKey).add(device);
        }

        // One master per channel, whose link addresses and interval come from the first device
        // grouped under that key.
        for (String channelKey : channelMap.keySet()) {
            Device tempDevice = deviceGroupByIP.get(channelKey).get(0);
            int masterAddress = tempDevice.getDeviceConfig().getSettings().getMasterAddress();
            int outstationAddress = tempDevice.getDeviceConfig().getSettings().getOutstationAddress();
            String masterKey = channelKey + "/" + masterAddress + "/" + outstationAddress;
            MasterStackConfig config = new MasterStackConfig();
            config.link.localAddr = masterAddress;
            config.link.remoteAddr = outstationAddress;
            // No integrity poll at startup and no unsolicited classes, so data arrives only
            // through the scans the driver issues.
            config.master.startupIntegrityClassMask = ClassField.none();
            config.master.ignoreRestartIIN = true;
            config.master.disableUnsolOnStartup = false;
            config.master.unsolClassMask = ClassField.none();
            // The interval is truncated to whole seconds. From 2 to 9 the response timeout is half
            // of it by integer division (5 gives 2 s), 1 gives 500 ms, and any other value, such
            // as 0.5 truncated to 0, keeps the library default.
            int interval = (int) tempDevice.getDeviceConfig().getSettings().getInterval();
            if (interval < 10 && interval >= 2) {
                config.master.responseTimeout = Duration.ofSeconds(interval / 2);
            } else if (interval == 1) {
                config.master.responseTimeout = Duration.ofMillis(500);
            }

            IOTSOEHandler handler = new IOTSOEHandler(app, deviceGroupByIP.get(channelKey));
            IOTMasterApplication masterApp = new IOTMasterApplication(app, deviceGroupByIP.get(channelKey));


            Master tempMaster = channelMap.get(channelKey).addMaster(
                    "M" + masterKey,
                    handler,
                    masterApp,
                    config
            );

            // Enabled before it is stored, and the handler is stored under the same key so that
            // debug can pair the two.
            tempMaster.enable();
            masterMap.put(masterKey, tempMaster);
            soeHandlerMap.put(masterKey, handler);
            System.out.println("added master:" + masterKey);
        }
    }

    private void runOnStart(App app, List<?> models) throws Exception {
        System.out.println(models);
        List<Model> modelLists = JSON.parseArray(JSON.toJSONString(models), Model.class);
        System.out.println(modelLists);

        // 把传入的物模型list转换为网关上的devicelist
        deviceList = ModelService.Models2Devices(modelLists);
        System.out.println("解析到如下资产");
        deviceList.forEach(System.out::println);

        buildMasterMap(deviceList, app);
        for (Device device : deviceList) {
            if (device.getDeviceConfig().getTags().size() == 0) {
                // 设备无测点，不用读值
                continue;
            }

            // readValues only schedules a timer and returns, so this thread ends quickly while the
            // timer keeps polling.
            new Thread(() -> {
                DNP3MasterService masterService = new DNP3MasterService(device, app, masterMap);
                masterService.readValues();
            }).start();
        }

        // Keeps start from returning until stop.
        stopped.await();
    }
}
