package outstation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the outstation, the DNP3 device that the driver polls and commands. It speaks the
 * line protocol of the DNP3 stack stand-in (stubs/java/com/automatak/dnp3/impl/TcpMaster), not DNP3.
 * It holds the points of a file ("group index value" a line) for the static groups 1, 3, 10, 20,
 * 21, 30 and 40, answers only requests sent to its link address, and keeps each change that a
 * control makes as an event until an event-class read takes it.
 * Usage: Outstation port linkAddress pointsFile
 */
public class Outstation {
    private final int address;
    private final Map<Integer, TreeMap<Integer, String>> points = new HashMap<>();
    private final List<String> events = new ArrayList<>();

    public Outstation(int address, Path pointsFile) throws IOException {
        this.address = address;
        for (String line : Files.readAllLines(pointsFile)) {
            String[] point = line.trim().split("\\s+");
            if (point.length == 3 && !point[0].startsWith("#")) {
                points.computeIfAbsent(Integer.parseInt(point[0]), g -> new TreeMap<>())
                        .put(Integer.parseInt(point[1]), point[2]);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new Outstation(Integer.parseInt(args[1]), Path.of(args[2])).start(Integer.parseInt(args[0]));
        Thread.currentThread().join();
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
        System.out.println("outstation " + address + " listening on port " + server.getLocalPort());
        return server.getLocalPort();
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) {
        try (socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println("outstation request: " + line);
                String answer = answer(line.split(" "));
                System.out.println("outstation answer: " + (answer == null ? "none, not for address " + address : answer));
                if (answer != null) {
                    out.println(answer);
                }
            }
        } catch (IOException e) {
            System.out.println("outstation connection ended: " + e.getMessage());
        }
    }

    /** The answer to "destination source FUNCTION item...", or null when it is for another address. */
    private synchronized String answer(String[] request) {
        if (Integer.parseInt(request[0]) != address) {
            return null;
        }
        String function = request[2];
        StringBuilder body = new StringBuilder();
        boolean paramError = false;
        if (function.equals("READ")) {
            for (int i = 3; i < request.length; i++) {
                String[] header = request[i].split(":");
                int group = Integer.parseInt(header[0]);
                if (group == 60) {
                    events.forEach(event -> body.append(';').append(event));
                    events.clear();
                    continue;
                }
                TreeMap<Integer, String> table = points.get(group);
                if (table == null) {
                    paramError = true;
                    continue;
                }
                int variation = Integer.parseInt(header[1]);
                StringBuilder section = new StringBuilder(group + " " + (variation == 0 ? 1 : variation));
                for (int index = Integer.parseInt(header[2]); index <= Integer.parseInt(header[3]); index++) {
                    if (table.containsKey(index)) {
                        section.append(' ').append(index).append('=').append(table.get(index));
                    } else {
                        paramError = true;
                    }
                }
                body.append(';').append(section);
            }
        } else {
            // DIRECT, SELECT or OPERATE with "crob:index:CODE" and "ao:index:value" items.
            body.append(';');
            for (int i = 3; i < request.length; i++) {
                String[] control = request[i].split(":");
                int group = control[0].equals("crob") ? 10 : 40;
                int index = Integer.parseInt(control[1]);
                TreeMap<Integer, String> table = points.getOrDefault(group, new TreeMap<>());
                body.append(i > 3 ? " " : "").append(table.containsKey(index) ? "SUCCESS" : "NOT_SUPPORTED");
                if (table.containsKey(index) && !function.equals("SELECT")) {
                    String value = group == 40 ? control[2]
                            : control[2].endsWith("_ON") ? "1" : control[2].endsWith("_OFF") ? "0" : table.get(index);
                    if (!value.equals(table.put(index, value))) {
                        events.add((group == 10 ? "11 1 " : "42 1 ") + index + "=" + value);
                    }
                }
            }
        }
        // IIN1 CLASS1_EVENTS while events wait, IIN2 PARAMETER_ERROR when a point asked for is missing.
        return (events.isEmpty() ? 0 : 0x02) + " " + (paramError ? 0x04 : 0) + body;
    }
}
