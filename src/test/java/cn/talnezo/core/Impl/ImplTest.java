package cn.talnezo.core.Impl;

import cn.talnezo.core.TestSupport;
import cn.talnezo.core.TestSupport.RecordingApp;
import cn.talnezo.core.models.Device;

import com.alibaba.fastjson.JSON;
import com.automatak.dnp3.ChannelRetry;
import com.automatak.dnp3.CommandHeader;
import com.automatak.dnp3.ControlRelayOutputBlock;
import com.automatak.dnp3.Header;
import com.automatak.dnp3.IINField;
import com.automatak.dnp3.Master;
import com.automatak.dnp3.MasterStackConfig;
import com.automatak.dnp3.SOEHandler;
import com.automatak.dnp3.TaskId;
import com.automatak.dnp3.TaskInfo;
import com.automatak.dnp3.enums.CommandStatus;
import com.automatak.dnp3.enums.ControlCode;
import com.automatak.dnp3.enums.MasterTaskType;
import com.automatak.dnp3.enums.TaskCompletion;
import com.automatak.dnp3.impl.DNP3ManagerFactory;
import com.automatak.dnp3.mock.PrintingChannelListener;
import com.automatak.dnp3.mock.PrintingLogHandler;
import com.automatak.dnp3.mock.PrintingSOEHandler;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ImplTest {
    final RecordingApp app = new RecordingApp();
    /**
     * The port in these settings is never used, because master connects to the port it is given.
     */
    final List<Device> devices = JSON.parseArray("[{id:'a',uid:'ua',deviceConfig:{settings:{modelID:'m',ip:'127.0.0.1',"
            + "port:1,masterAddress:1,outstationAddress:10},tags:[{id:'t1',group:30,variation:1,index:0},"
            + "{id:'t2',group:30,variation:1,index:1}]}},{id:'b',uid:'ub',deviceConfig:{settings:{modelID:'m',"
            + "ip:'127.0.0.1',port:1,masterAddress:1,outstationAddress:10},tags:[{id:'t3',group:1,variation:2,index:0}]}}]",
            Device.class);

    Master master(int port, SOEHandler handler) throws Exception {
        // One worker thread, a channel named "c" and the local adapter 0.0.0.0.
        Master master = DNP3ManagerFactory.createManager(1, PrintingLogHandler.getInstance())
                .addTCPClient("c", 0, ChannelRetry.getDefault(), "127.0.0.1", "0.0.0.0", port, PrintingChannelListener.getInstance())
                .addMaster("m", handler, new IOTMasterApplication(app, devices), new MasterStackConfig());
        master.enable();
        return master;
    }

    String lastPoint() {
        // Formats the newest point as its id followed by tag=value pairs, e.g. "b[t3=1]".
        var point = app.points.get(app.points.size() - 1);
        return point.getId() + point.getFields().stream().map(f -> f.getId() + "=" + f.getValue()).collect(Collectors.toList());
    }

    @Test
    void eachAnswerGoesToTheDeviceWhoseTagsFit() throws Exception {
        IOTSOEHandler handler = new IOTSOEHandler(app, devices);
        Master master = master(TestSupport.outstation(0, "1 0 1\n10 0 1\n30 0 1.5\n30 1 2.5\n"), handler);

        // Binary input 0 alone fits only b's tags.
        master.scan(Header.Range16((byte) 1, (byte) 2, 0, 0));
        assertEquals("b[t3=1]", lastPoint());
        // The headers are asked for in reverse order, yet the result fits a, and the expected
        // fields follow a's tag order t1 then t2.
        master.scan(List.of(Header.Range16((byte) 30, (byte) 1, 1, 1), Header.Range16((byte) 30, (byte) 1, 0, 0)));
        assertEquals("a[t1=1.5, t2=2.5]", lastPoint());

        // Data that fits no device is kept as unwanted; event data is not matched at all.
        master.scan(Header.Range16((byte) 30, (byte) 1, 1, 1));
        master.directOperate(CommandHeader.fromSingleCROB(
                new ControlRelayOutputBlock(ControlCode.LATCH_OFF, (short) 1, 100, 100, CommandStatus.SUCCESS), 0));
        master.scan(Header.getEventClasses());
        // Still 2: the partial scan, the operate and the event scan add no points. 2.5 is the
        // value from the scan that fit nothing.
        assertEquals(2, app.points.size());
        assertEquals(2.5, handler.getLastUnwanted());
    }

    @Test
    void failedTasksAndHighIINBitsWarnEveryDevice() throws Exception {
        int closed;
        // Takes a free port and closes it, so the connection fails and the scan ends in
        // FAILURE_NO_COMMS.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        master(closed, PrintingSOEHandler.getInstance()).scan(Header.Range16((byte) 30, (byte) 1, 0, 0));
        // One warning for each device uid, in device order.
        assertEquals(List.of("ua task failed: result=FAILURE_NO_COMMS", "ub task failed: result=FAILURE_NO_COMMS"), app.warnings);
        // The shared instance, which MockMaster uses, has no devices to warn.
        IOTMasterApplication.getInstance().onTaskComplete(new TaskInfo(MasterTaskType.USER_TASK, TaskCompletion.FAILURE_NO_COMMS));

        // A missing point sets IIN2 PARAMETER_ERROR, which warns once a user task has succeeded.
        app.warnings.clear();
        Master master = master(TestSupport.outstation(0, "30 0 1.5\n"), PrintingSOEHandler.getInstance());
        master.scan(Header.Range16((byte) 30, (byte) 1, 0, 1));
        master.scan(Header.Range16((byte) 30, (byte) 1, 0, 1));
        assertEquals(List.of("ua user task successfully operated but received IIN: 0x00, 0x04",
                "ub user task successfully operated but received IIN: 0x00, 0x04"), app.warnings);
    }

    @Test
    void onlyTheHighIINByteWarnsAndOnlyAfterASuccessfulUserTask() {
        IOTMasterApplication application = new IOTMasterApplication(app, devices);
        application.onTaskStart(MasterTaskType.USER_TASK, new TaskId(1, true));
        // Ignored, because no user task has succeeded yet.
        application.onReceiveIIN(new IINField((byte) 0, (byte) 0x04));
        application.onTaskComplete(new TaskInfo(MasterTaskType.USER_TASK, TaskCompletion.SUCCESS));
        // Bits set only in the first byte do not warn.
        application.onReceiveIIN(new IINField((byte) 0x82, (byte) 0));
        assertEquals(List.of(), app.warnings);
        application.onReceiveIIN(new IINField((byte) 0, (byte) 0x01));
        // Bits in the second byte after a success warn once for a and once for b.
        assertEquals(2, app.warnings.size());
    }
}
