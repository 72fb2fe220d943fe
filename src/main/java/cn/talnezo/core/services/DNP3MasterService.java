/*
 * Reads from and writes to one device through the master stored in the shared map under the
 * device's "ip:port/masterAddress/outstationAddress" key. readValues turns each tag into a scan
 * header and polls them all on a timer at the device's interval. writeValues splits a command's
 * ops into a direct-operate set and a select-before-operate set, sends each set that is non-empty,
 * and logs failures as the results come back.
 */
package cn.talnezo.core.services;

import cn.talnezo.core.models.Command;
import cn.talnezo.core.models.Device;
import cn.talnezo.core.models.Op;
import cn.talnezo.core.models.Tag;
import cn.talnezo.sdk.App;

import com.automatak.dnp3.CommandHeaders;
import com.automatak.dnp3.CommandSet;
import com.automatak.dnp3.Header;
import com.automatak.dnp3.Master;
import com.automatak.dnp3.enums.CommandStatus;
import com.automatak.dnp3.enums.TaskCompletion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DNP3MasterService {
    private Device device;
    private App app;
    private Map<String, Master> masterMap;

    public DNP3MasterService(Device device, App app, Map<String, Master> masterMap) {
        this.device = device;
        this.app = app;
        this.masterMap = masterMap;
    }

    public void readValues() {

        System.out.println("start reading values for device=" + device.getId());

        List<Header> headers = new ArrayList<>();

        // The headers are built once here and reused by every scan.
        for (Tag tag : device.getDeviceConfig().getTags()) {
            headers.add(TypeConvert.tag2Header(tag));
        }

        // Same key format the driver uses for masterMap; a device whose addresses differ from
        // those of the first device on its channel has no master under this key.
        String masterKey =
                device.getDeviceConfig().getSettings().getIp()
                        + ":" + device.getDeviceConfig().getSettings().getPort()
                        + "/" + device.getDeviceConfig().getSettings().getMasterAddress()
                        + "/" + device.getDeviceConfig().getSettings().getOutstationAddress();

        // Each device gets its own Timer thread, named after its id.
        Timer timer = new Timer("DeviceTimer:" + device.getId());
        // First scan after 2000 ms, then every interval seconds; e.g. an interval of 2.5 gives a
        // 2500 ms period, and a period of 0 or less makes schedule throw IllegalArgumentException.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The master is looked up on every run, and an exception thrown here ends this
                // Timer's thread, which stops further polling.
                masterMap.get(masterKey).scan(headers);
            }
        }, 2000, (long) (device.getDeviceConfig().getSettings().getInterval() * 1000L));
    }

    void writeValues(Command command) throws Exception {
        System.out.println(
                "operating command for device=" + device.getId()
                        + ", command=" + command.toString()
        );
        List<CommandHeaders> directHeadersList = new ArrayList<>();
        List<CommandHeaders> selectHeadersList = new ArrayList<>();
        CommandHeaders directHeaders;
        CommandHeaders selectHeaders;
        // Only a control mode of exactly "select" goes to select-before-operate; any other value
        // means direct operate.
        for (Op op : command.getOp()) {
            try {
                if (op.getControlMode().equals("select")) {
                    selectHeadersList.add(TypeConvert.op2CommandHeader(op));
                    continue;
                }
                directHeadersList.add(TypeConvert.op2CommandHeader(op));
            } catch (Exception e) {
                app.LogMQWarn(device.getUid(), "invalid op: " + e.toString());
                throw new Exception("invalid op: " + e.toString());
            }
        }

        // Both sets are built even when empty; only the non-empty ones are sent below.
        directHeaders = new CommandSet(directHeadersList);
        selectHeaders = new CommandSet(selectHeadersList);

        String masterKey =
                device.getDeviceConfig().getSettings().getIp()
                        + ":" + device.getDeviceConfig().getSettings().getPort()
                        + "/" + device.getDeviceConfig().getSettings().getMasterAddress()
                        + "/" + device.getDeviceConfig().getSettings().getOutstationAddress();

        if (directHeadersList.size() > 0) {
            // The result comes later through the future, and writeValues does not wait for it, so
            // failures are only logged and never thrown to the caller.
            masterMap.get(masterKey).directOperate(directHeaders).thenAccept(result -> {
                System.out.println("command operation result=" + result.summary.toString());
                // A failure of the whole task and each point whose status is not SUCCESS are
                // logged separately.
                if (result.summary != TaskCompletion.SUCCESS) {
                    app.LogMQWarn(
                            device.getUid(),
                            "direct operate command failed: command name=" + command.getName()
                            + ", summary=" + result.summary.toString()
                    );
                }
                result.results.forEach(point -> {
                    System.out.println(point.toString());
                    if (point.status != CommandStatus.SUCCESS) {
                        app.LogMQWarn(
                                device.getUid(),
                                "op implements failed: command name=" + command.getName()
                                        + ", result=" + point.toString()
                        );
                    }
                });
            });
        }


        if (selectHeadersList.size() > 0) {
            // Same result handling as direct operate; the two sets are sent independently, and
            // their results come back in no fixed order.
            masterMap.get(masterKey).selectAndOperate(selectHeaders).thenAccept(result -> {
                System.out.println("command operation result=" + result.summary.toString());
                if (result.summary != TaskCompletion.SUCCESS) {
                    app.LogMQWarn(
                            device.getUid(),
                            "select and operate command failed: command name=" + command.getName()
                                    + ", summary=" + result.summary.toString()
                    );
                }
                result.results.forEach(point -> {
                    System.out.println(point.toString());
                    if (point.status != CommandStatus.SUCCESS) {
                        app.LogMQWarn(
                                device.getUid(),
                                "op implements failed: command name=" + command.getName()
                                        + ", result=" + point.toString()
                        );
                    }
                });
            });
        }
    }
}
