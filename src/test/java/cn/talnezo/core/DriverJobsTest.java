package cn.talnezo.core;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static cn.talnezo.core.TestSupport.await;
import static cn.talnezo.core.TestSupport.since;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The driver service as the gateway runs it: DNP3Application starts the SDK's App, which starts the
 * driver on the models file and passes on the gateway's calls typed on standard input.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DriverJobsTest {
    static ByteArrayOutputStream output;
    static PipedOutputStream gateway;
    static String settings;

    @BeforeAll
    static void startDriver() throws Exception {
        int port = TestSupport.outstation(0, "1 0 1\n10 0 0\n20 0 7\n30 0 1.5\n30 1 2.5\n40 2 0\n");
        settings = "{ip:'127.0.0.1',port:" + port + ",masterAddress:1,outstationAddress:10,interval:1}";
        // d1 has no config and inherits mA's tag. d2 and d3 bring their own tags but take mB's
        // settings. bad has its own link with an empty ip and port 0, which the first test expects
        // to be warned about.
        Path models = write("[{id:'mA',deviceConfig:{settings:@,tags:[{id:'ai',group:30,variation:1,index:0}]},"
                + "devices:[{id:'d1',uid:'u1'}]},"
                + "{id:'mB',deviceConfig:{settings:@,tags:[],commands:[]},devices:["
                + "{id:'d2',uid:'u2',deviceConfig:{tags:[{id:'bi',group:1,variation:2,index:0},{id:'bo',group:10,variation:2,index:0}]}},"
                + "{id:'d3',uid:'u3',deviceConfig:{tags:[{id:'cnt',group:20,variation:1,index:0},{id:'ao',group:40,variation:1,index:2}]}},"
                + "{id:'bad',uid:'u4',deviceConfig:{settings:{ip:'',port:0,interval:1},tags:[{id:'x',group:30,variation:1,index:0}]}}]}]");
        PipedInputStream typed = new PipedInputStream();
        gateway = new PipedOutputStream(typed);
        // Set before the service thread starts, so the SDK App's line reader is built on the pipe
        // rather than the console.
        System.setIn(typed);
        output = TestSupport.captureOutput();
        Thread service = new Thread(() -> DNP3Application.main(new String[]{"--sdk.models=" + models}));
        // A daemon thread, because the App's read loop never ends on its own and would otherwise
        // keep the test JVM alive.
        service.setDaemon(true);
        service.start();
    }

    static Path write(String models) throws Exception {
        Path file = Files.createTempFile("models", ".json");
        // Replaces every "@" with settings, so write must only run after settings is assigned.
        Files.writeString(file, models.replace("@", settings));
        return file;
    }

    /** Types one gateway call and waits until each expected text is printed after it. */
    static void call(String line, String... expected) throws Exception {
        // The byte offset before typing, so that text printed earlier by polling cannot satisfy
        // the wait straight away.
        int mark = output.size();
        gateway.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        gateway.flush();
        // Each text is searched for from the mark on its own, with await's 15 s limit. Their
        // relative order is not checked.
        for (String text : expected) {
            await(text, () -> since(output, mark).contains(text));
        }
    }

    @Test
    @Order(1)
    void startPollsEachDeviceAndLeavesOutABadLink() throws Exception {
        // Each fragment ends a fields list and is followed by the device id, so it proves the
        // values landed on the right device. For example, d1's inherited tag ai reads analog input
        // 0 as 1.5.
        for (String text : new String[]{"{\"id\":\"ai\",\"value\":1.5}],\"id\":\"d1\"",
                "{\"id\":\"bi\",\"value\":1},{\"id\":\"bo\",\"value\":false}],\"id\":\"d2\"",
                "{\"id\":\"cnt\",\"value\":7},{\"id\":\"ao\",\"value\":0.0}],\"id\":\"d3\"",
                "WARN u4 invalid device link config: ip=, port=0"}) {
            await(text, () -> since(output, 0).contains(text));
        }
    }

    @Test
    @Order(2)
    void commandsReachTheOutstationInTheirMode() throws Exception {
        call("run d2 {name:'close',op:[{dataType:'CROB',controlMode:'direct',index:0,crobControlCode:'LATCH_ON'}]}",
                "DIRECT crob:0:LATCH_ON", "run: sent", "{\"id\":\"bo\",\"value\":true}");
        // Select mode gives SELECT then OPERATE. The 42.5 comes from params entry sp replacing the
        // op's value 0.
        call("run d3 {name:'set',params:{sp:42.5},op:[{dataType:'Analog',controlMode:'select',index:2,param:'sp',value:0}]}",
                "SELECT ao:2:42.5", "OPERATE ao:2:42.5", "{\"id\":\"ao\",\"value\":42.5}");
        call("run d3 {name:'far',op:[{dataType:'Analog',controlMode:'direct',index:9,analogOutput:'1'}]}",
                "WARN u3 op implements failed: command name=far, result=CommandPointResult(index=9, status=NOT_SUPPORTED)");
    }

    @Test
    @Order(3)
    void commandMistakesAreRefused() throws Exception {
        call("run d2 {name:'empty'}", "run failed: 执行指令失败:没有匹配到指令");
        call("run ghost {op:[{dataType:'CROB',controlMode:'direct',index:0,crobControlCode:'LATCH_ON'}]}",
                "run failed: 发送指令失败:无相应设备:ghost");
        // TOGGLE is refused when the op is checked, giving both a warning and a failed run.
        call("run d2 {op:[{dataType:'CROB',controlMode:'direct',index:0,crobControlCode:'TOGGLE'}]}",
                "WARN u2 invalid op: java.lang.Exception: wrong CROB control code", "run failed: invalid op");
        // A non-numeric analogOutput fails in the same way, through a NumberFormatException.
        call("run d3 {op:[{dataType:'Analog',controlMode:'direct',index:2,analogOutput:'high'}]}",
                "WARN u3 invalid op: java.lang.Exception: java.lang.NumberFormatException", "run failed: invalid op");
    }

    @Test
    @Order(4)
    void debugReadsOnePointFromTheMasterItFinds() throws Exception {
        // By deviceID, d1's link is used. The reply key joins group, variation and index, and
        // index 1 reads 2.5.
        call("debug {deviceID:'d1',group:30,variation:1,index:1}", "debug: {\"Group30Variation1Index1\":2.5}");
        // The closing brace of the settings is replaced so the point fields join the same object,
        // which matches the link that is already polled.
        call("debug " + settings.replace("}", ",group:1,variation:2,index:0}"), "debug: {\"Group1Variation2Index0\":1}");
        call("debug {deviceID:'ghost',group:1,variation:2,index:0}", "debug failed: 未找到与deviceID匹配的资产");
        // Port 1 matches no running master.
        call("debug {ip:'127.0.0.1',port:1,masterAddress:1,outstationAddress:10,group:1,variation:2,index:0}",
                "debug failed: 未找到相应master");
    }

    @Test
    @Order(5)
    void schemaDescribesWhatTheDriverReads() throws Exception {
        call("schema", "\"$schema\"", "\"outstationAddress\"", "\"crobControlCode\"", "\"deviceID\"");
    }

    @Test
    @Order(6)
    void reloadPollsOnlyTheNewModels() throws Exception {
        Path models = write("[{id:'mC',deviceConfig:{settings:@,tags:[{id:'t9',group:30,variation:1,index:1}]},"
                + "devices:[{id:'d9',uid:'u9'}]}]");
        // mC's device d9 reads analog input 1 = 2.5.
        call("reload " + models, "reload: done", "{\"id\":\"t9\",\"value\":2.5}");
        int mark = output.size();
        // With an interval of 1, the 2.5 s wait spans more than one poll. So d9 still appears
        // while d1 does not, which shows reload replaced the old models rather than adding to
        // them.
        Thread.sleep(2500);
        assertTrue(since(output, mark).contains("\"id\":\"d9\""));
        assertFalse(since(output, mark).contains("\"id\":\"d1\""));
    }

    @Test
    @Order(7)
    void stopEndsPolling() throws Exception {
        call("stop", "stop: done");
        int mark = output.size();
        Thread.sleep(2500);
        // No text containing "outstation request" may appear in the copy after stop.
        assertFalse(since(output, mark).contains("outstation request"));
    }
}
