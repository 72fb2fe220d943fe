package com.automatak.dnp3.impl;

import com.automatak.dnp3.AnalogInput;
import com.automatak.dnp3.AnalogOutputStatus;
import com.automatak.dnp3.BinaryInput;
import com.automatak.dnp3.BinaryOutputStatus;
import com.automatak.dnp3.CommandHeader;
import com.automatak.dnp3.CommandHeaders;
import com.automatak.dnp3.CommandPointResult;
import com.automatak.dnp3.CommandTaskResult;
import com.automatak.dnp3.ControlRelayOutputBlock;
import com.automatak.dnp3.Counter;
import com.automatak.dnp3.DoubleBitBinaryInput;
import com.automatak.dnp3.FrozenCounter;
import com.automatak.dnp3.Header;
import com.automatak.dnp3.HeaderInfo;
import com.automatak.dnp3.IINField;
import com.automatak.dnp3.IndexedValue;
import com.automatak.dnp3.Master;
import com.automatak.dnp3.MasterApplication;
import com.automatak.dnp3.MasterStackConfig;
import com.automatak.dnp3.SOEHandler;
import com.automatak.dnp3.TaskId;
import com.automatak.dnp3.TaskInfo;
import com.automatak.dnp3.enums.CommandStatus;
import com.automatak.dnp3.enums.DoubleBit;
import com.automatak.dnp3.enums.GroupVariation;
import com.automatak.dnp3.enums.MasterTaskType;
import com.automatak.dnp3.enums.TaskCompletion;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls.
 * Each scan or command is one user task, run to its end before the call returns. A request is
 * "remoteAddr localAddr FUNCTION item..."; an answer is "iinLsb iinMsb", then ";group variation
 * index=value..." for each header read, or ";status..." for controls.
 */
class TcpMaster implements Master {
    private static final Set<Integer> EVENT_GROUPS = Set.of(2, 4, 11, 22, 23, 32, 42);

    private final TcpChannel channel;
    private final SOEHandler handler;
    private final MasterApplication application;
    /**
     * Only responseTimeout and the link addresses are read from this config; the startup,
     * unsolicited and task retry settings, which the library's master acts on, change nothing
     * here.
     */
    private final MasterStackConfig config;
    private volatile boolean enabled;

    TcpMaster(TcpChannel channel, SOEHandler handler, MasterApplication application, MasterStackConfig config) {
        this.channel = channel;
        this.handler = handler;
        this.application = application;
        this.config = config;
    }

    private static class TaskFailed extends Exception {
        final TaskCompletion result;

        TaskFailed(TaskCompletion result) {
            this.result = result;
        }
    }

    /** A callback's exception is printed and the channel goes on. */
    static void safely(Runnable callback) {
        try {
            callback.run();
        } catch (Exception e) {
            System.out.println("exception in callback: " + e);
        }
    }

    @Override
    public void enable() {
        enabled = true;
        // Like the stack's channel retry: while enabled, a closed channel is opened again each second.
        Thread retry = new Thread(() -> {
            while (enabled && !channel.isShutdown()) {
                channel.open(timeout());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        retry.setDaemon(true);
        retry.start();
    }

    @Override
    public void disable() {
        enabled = false;
        channel.close();
    }

    @Override
    public void scan(Header header) {
        scan(List.of(header));
    }

    @Override
    public void scan(List<Header> headers) {
        StringBuilder request = new StringBuilder("READ");
        headers.forEach(h -> request.append(' ').append(h));
        synchronized (channel) {
            if (!begin()) {
                return;
            }
            try {
                String[] sections = exchange(request.toString());
                safely(handler::start);
                for (int i = 1; i < sections.length; i++) {
                    deliver(sections[i].split(" "));
                }
                safely(handler::end);
                finish(TaskCompletion.SUCCESS);
            } catch (TaskFailed e) {
                finish(e.result);
            }
        }
    }

    @Override
    public CompletableFuture<CommandTaskResult> directOperate(CommandHeaders headers) {
        return operate(headers.items(), "DIRECT");
    }

    @Override
    public CompletableFuture<CommandTaskResult> selectAndOperate(CommandHeaders headers) {
        return operate(headers.items(), "SELECT", "OPERATE");
    }

    @Override
    public CompletableFuture<CommandTaskResult> selectAndOperateCROB(ControlRelayOutputBlock crob, int index) {
        return selectAndOperate(CommandHeader.fromSingleCROB(crob, index));
    }

    /** Sends the controls with each function in turn, stopping after a step that a point failed. */
    private CompletableFuture<CommandTaskResult> operate(List<String> items, String... functions) {
        synchronized (channel) {
            if (!begin()) {
                return CompletableFuture.completedFuture(
                        new CommandTaskResult(TaskCompletion.FAILURE_NO_COMMS, List.of()));
            }
            try {
                List<CommandPointResult> results = new ArrayList<>();
                for (String function : functions) {
                    String[] statuses = exchange(function + " " + String.join(" ", items))[1].split(" ");
                    results.clear();
                    for (int i = 0; i < items.size(); i++) {
                        int index = Integer.parseInt(items.get(i).split(":")[1]);
                        results.add(new CommandPointResult(index, CommandStatus.valueOf(statuses[i])));
                    }
                    if (results.stream().anyMatch(r -> r.status != CommandStatus.SUCCESS)) {
                        break;
                    }
                }
                finish(TaskCompletion.SUCCESS);
                return CompletableFuture.completedFuture(new CommandTaskResult(TaskCompletion.SUCCESS, results));
            } catch (TaskFailed e) {
                finish(e.result);
                return CompletableFuture.completedFuture(new CommandTaskResult(e.result, List.of()));
            }
        }
    }

    private int timeout() {
        return (int) config.master.responseTimeout.toMillis();
    }

    /** False when this master may run no task. */
    private boolean begin() {
        if (!enabled || channel.isShutdown()) {
            return false;
        }
        safely(() -> application.onTaskStart(MasterTaskType.USER_TASK, new TaskId(-1, false)));
        return true;
    }

    private void finish(TaskCompletion result) {
        safely(() -> application.onTaskComplete(new TaskInfo(MasterTaskType.USER_TASK, result)));
    }

    /** One request and its answer's sections, after the answer's IIN went to the application. */
    private String[] exchange(String request) throws TaskFailed {
        if (!channel.open(timeout())) {
            throw new TaskFailed(TaskCompletion.FAILURE_NO_COMMS);
        }
        String answer;
        try {
            answer = channel.exchange(config.link.remoteAddr + " " + config.link.localAddr + " " + request, timeout());
        } catch (SocketTimeoutException e) {
            channel.close();
            throw new TaskFailed(TaskCompletion.FAILURE_RESPONSE_TIMEOUT);
        } catch (IOException e) {
            channel.close();
            throw new TaskFailed(TaskCompletion.FAILURE_NO_COMMS);
        }
        String[] sections = answer.split(";");
        String[] iin = sections[0].split(" ");
        IINField field = new IINField((byte) Integer.parseInt(iin[0]), (byte) Integer.parseInt(iin[1]));
        safely(() -> application.onReceiveIIN(field));
        return sections;
    }

    /** Hands one answered header to the handler method of its point kind. */
    private void deliver(String[] section) {
        int group = Integer.parseInt(section[0]);
        GroupVariation gv = GroupVariation.fromType(group * 256 + Integer.parseInt(section[1]));
        HeaderInfo info = new HeaderInfo(gv, EVENT_GROUPS.contains(group));
        safely(() -> {
            switch (group) {
                case 1, 2 -> handler.processBI(info, values(section, v -> new BinaryInput(v.equals("1"))));
                case 3, 4 -> handler.processDBI(info, values(section,
                        v -> new DoubleBitBinaryInput(DoubleBit.fromType(Integer.parseInt(v)))));
                case 10, 11 -> handler.processBOS(info, values(section, v -> new BinaryOutputStatus(v.equals("1"))));
                case 20, 22 -> handler.processC(info, values(section, v -> new Counter(Long.parseLong(v))));
                case 21, 23 -> handler.processFC(info, values(section, v -> new FrozenCounter(Long.parseLong(v))));
                case 30, 32 -> handler.processAI(info, values(section, v -> new AnalogInput(Double.parseDouble(v))));
                case 40, 42 -> handler.processAOS(info,
                        values(section, v -> new AnalogOutputStatus(Double.parseDouble(v))));
                default -> System.out.println("unexpected header in answer: group " + group);
            }
        });
    }

    /**
     * Each measurement gets only its value, with no quality flags or timestamp as in the library's
     * measurements.
     */
    private static <T> List<IndexedValue<T>> values(String[] section, Function<String, T> measurement) {
        List<IndexedValue<T>> values = new ArrayList<>();
        for (int i = 2; i < section.length; i++) {
            String[] point = section[i].split("=");
            values.add(new IndexedValue<>(measurement.apply(point[1]), Integer.parseInt(point[0])));
        }
        return values;
    }
}
