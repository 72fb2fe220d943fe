package cn.talnezo.core;

import cn.talnezo.sdk.App;
import cn.talnezo.sdk.Point;
import outstation.Outstation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.fail;

/**
 * What the tests share: the outstation stand-in, a gateway App that records what the driver
 * reports, and a copy of what is printed.
 */
public class TestSupport {
    /** Starts the outstation stand-in, link address 10, with "group index value" lines; port 0 takes a free one. */
    public static int outstation(int port, String points) throws IOException {
        Path file = Files.createTempFile("points", ".txt");
        Files.writeString(file, points);
        return new Outstation(10, file).start(port);
    }

    public static class RecordingApp extends App {
        public final List<Point> points = new CopyOnWriteArrayList<>();
        public final List<String> warnings = new CopyOnWriteArrayList<>();

        public RecordingApp() {
            super(null);
        }

        @Override
        public void WritePoints(Point point) {
            points.add(point);
        }

        @Override
        public void LogMQWarn(String uid, String message) {
            warnings.add(uid + " " + message);
        }
    }

    /** From now on, what is printed is copied here as well. */
    public static ByteArrayOutputStream captureOutput() {
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                copy.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                copy.write(b, off, len);
            }
        }, true, StandardCharsets.UTF_8));
        return copy;
    }

    /** What was printed after the first mark bytes. */
    public static String since(ByteArrayOutputStream output, int mark) {
        byte[] bytes = output.toByteArray();
        return new String(bytes, mark, bytes.length - mark, StandardCharsets.UTF_8);
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
