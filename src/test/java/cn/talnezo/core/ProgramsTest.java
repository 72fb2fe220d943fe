package cn.talnezo.core;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProgramsTest {
    @Test
    void mockMasterScansCommandsAndTakesTypedCommands() throws Exception {
        // MockMaster connects to port 20000; its first remote is set to this machine.
        TestSupport.outstation(20000, "10 0 0\n30 0 1.5\n30 1 2.5\n30 2 3.5\n40 0 4\n40 1 5\n40 2 0\n");
        System.setProperty("mockmaster.remote", "127.0.0.1");
        // quit comes last so the read loop ends and main returns, which is why the output ends
        // with the channel closing.
        System.setIn(new ByteArrayInputStream("crob\nscan\nhello\nquit\n".getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream output = TestSupport.captureOutput();
        MockMaster.main(new String[0]);
        String printed = output.toString(StandardCharsets.UTF_8);
        for (String text : new String[]{"Channel state: OPEN", "HeaderInfo(variation=Group30Var5, isEvent=false)",
                "IndexedValue(index=2, value=AnalogInput(value=3.5))", "IndexedValue(index=1, value=AnalogOutputStatus(value=5.0))",
                "CommandPointResult(index=0, status=SUCCESS)", "CommandPointResult(index=2, status=SUCCESS)",
                "HeaderInfo(variation=Group11Var1, isEvent=true)", "IndexedValue(index=0, value=BinaryOutputStatus(value=true))",
                "IndexedValue(index=2, value=AnalogOutputStatus(value=12.3))", "Invalid command: hello"}) {
            assertTrue(printed.contains(text), text);
        }
        // The direct operate gives two results and the typed crob one more.
        assertEquals(4, printed.split("status=SUCCESS").length);
        assertTrue(printed.trim().endsWith("Channel state: CLOSED"));
    }

    @Test
    void appPrintsItsChecks() {
        ByteArrayOutputStream output = TestSupport.captureOutput();
        App.main(new String[0]);
        // Line separators become "|" so a text can pin whole lines; "|42|" must be a line of its
        // own.
        String printed = output.toString(StandardCharsets.UTF_8).replace(System.lineSeparator(), "|");
        for (String text : new String[]{"|42|", "ALL_STATIONS isSet=false|CLASS1_EVENTS isSet=true|CLASS2_EVENTS isSet=false",
                "NEED_TIME isSet=true", "DEVICE_RESTART isSet=true", "exception: empty String", "AnalogInput|false|AI|BI|C|"}) {
            assertTrue(printed.contains(text), text);
        }
    }
}
