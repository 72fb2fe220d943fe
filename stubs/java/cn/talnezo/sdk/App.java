package cn.talnezo.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import org.springframework.beans.factory.annotation.Value;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Stand-in for the gateway SDK's App, the host that loads this driver (not served here): a Spring
 * bean that the SDK registers itself (META-INF/spring in stubs/resources). start hands the models
 * of the file named by the setting sdk.models (a JSON array) to the driver, then takes the gateway's
 * calls from standard input, one a line:
 * run deviceId commandJSON | debug configJSON | reload modelsFile | stop | schema.
 * Values and warnings that the driver reports are printed.
 */
public class App {
    private final String modelsFile;

    public App(@Value("${sdk.models:models.json}") String modelsFile) {
        this.modelsFile = modelsFile;
    }

    public void start(DriverInf driver) throws Exception {
        List<?> models = JSON.parseArray(Files.readString(Path.of(modelsFile)));
        // The driver's start blocks while it runs; its other calls return.
        new Thread(() -> driver.start(this, models), "driver").start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] call = line.trim().split("\\s+", 2);
            String arg = call.length > 1 ? call[1] : "";
            try {
                switch (call[0]) {
                    case "run" -> {
                        String[] run = arg.split("\\s+", 2);
                        driver.run(this, run[0], JSON.parse(run[1]));
                        System.out.println("run: sent");
                    }
                    case "debug" -> System.out.println("debug: " + JSON.toJSONString(
                            driver.debug(this, JSON.parse(arg)), SerializerFeature.WriteMapNullValue));
                    case "reload" -> {
                        driver.reload(this, JSON.parseArray(Files.readString(Path.of(arg))));
                        System.out.println("reload: done");
                    }
                    case "stop" -> {
                        driver.stop(this);
                        System.out.println("stop: done");
                    }
                    case "schema" -> System.out.println(driver.schema(this));
                    case "" -> { }
                    default -> System.out.println("unknown call: " + call[0]);
                }
            } catch (Exception e) {
                System.out.println(call[0] + " failed: " + e.getMessage());
            }
        }
    }

    public void WritePoints(Point point) {
        System.out.println(JSON.toJSONString(point, SerializerFeature.WriteMapNullValue));
    }

    public void LogMQWarn(String uid, String message) {
        System.out.println("WARN " + uid + " " + message);
    }

    public void LogMQError(String uid, String message) {
        System.out.println("ERROR " + uid + " " + message);
    }
}
