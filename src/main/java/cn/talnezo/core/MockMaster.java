package cn.talnezo.core;

import cn.talnezo.core.Impl.IOTChannelListener;
import cn.talnezo.core.Impl.IOTMasterApplication;

import com.automatak.dnp3.AnalogOutputFloat32;
import com.automatak.dnp3.Channel;
import com.automatak.dnp3.ChannelRetry;
import com.automatak.dnp3.ClassField;
import com.automatak.dnp3.CommandHeader;
import com.automatak.dnp3.CommandHeaders;
import com.automatak.dnp3.CommandSet;
import com.automatak.dnp3.ControlRelayOutputBlock;
import com.automatak.dnp3.DNP3Manager;
import com.automatak.dnp3.Header;
import com.automatak.dnp3.IPEndpoint;
import com.automatak.dnp3.Master;
import com.automatak.dnp3.MasterStackConfig;
import com.automatak.dnp3.enums.CommandStatus;
import com.automatak.dnp3.enums.ControlCode;
import com.automatak.dnp3.impl.DNP3ManagerFactory;
import com.automatak.dnp3.mock.PrintingLogHandler;
import com.automatak.dnp3.mock.PrintingSOEHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Standalone master that scans and commands an outstation, then takes commands from standard
 * input.
 */
public class MockMaster {
    public static void main(String[] args) throws Exception {

        // This is the main point of interaction with the library. Only one should be instantiated
        // for a given application.
        final DNP3Manager manager = DNP3ManagerFactory.createManager(1, PrintingLogHandler.getInstance());

        // The finally block shuts the manager down even when run throws.
        try {

            run(manager);
        } catch (Exception ex) {
            System.out.println("Exception: " + ex.getMessage());
        } finally {
            // Call shutdown to release resources and terminate threads. If you don't do this
            // It may be difficult for your application to exit.

            manager.shutdown();
        }
    }

    /**
     * The actual work to configure the stack happens here
     *
     * @param manager Already created manager
     * @throws Exception
     */
    static void run(DNP3Manager manager) throws Exception {
        // ip endpoints
        final List<IPEndpoint> remotes=new ArrayList<>();
        // The first remote's host comes from the setting mockmaster.remote.
        remotes.add(new IPEndpoint(System.getProperty("mockmaster.remote", "192.168.124.23"), 20000));
        remotes.add(new IPEndpoint("127.0.0.1", 20000));

        // Create a TCP client channel on the manager.
        final Channel channel = manager.addTCPClient(
                "client",
                -1,
                ChannelRetry.getDefault(),
                remotes,
                "0.0.0.0",
                IOTChannelListener.getInstance()
        );

        // The master config object for a master. The default are useable, but understanding the options are important.
        final MasterStackConfig config = new MasterStackConfig();
        // you can override application layer settings for the master here
        // in this example, the task retry period is set to 2 seconds
        config.master.ignoreRestartIIN=true;
        config.master.disableUnsolOnStartup=false;
        // With both class masks empty, no class data is requested at startup. Points arrive only
        // through the explicit scans below.
        config.master.startupIntegrityClassMask= ClassField.none();
        config.master.unsolClassMask=ClassField.none();
        config.master.taskRetryPeriod = Duration.ofSeconds(2);

        // Create a master on the TCP channel.
        final Master master = channel.addMaster(
                "master",
               PrintingSOEHandler.getInstance(),
                IOTMasterApplication.getInstance(),
                config
        );

        // Enable the master. This will start communications.
        master.enable();

        // Waits until the channel is open, so the scan below is not issued while offline.
        while (!((IOTChannelListener) IOTChannelListener.getInstance()).isOpened()) {
            Thread.sleep(5);
        }

        // read ranges of group 30 (all variations 1-5) and group 40 variation 1
        final List<Header> scanHeaders = new ArrayList<>();
        // Range start and stop are inclusive. 0..2 reads 3 points per variation, and the group 40
        // header reads 2 points (0..1).
        scanHeaders.add(Header.Range16((byte) 30, (byte) 1, 0, 2));
        scanHeaders.add(Header.Range16((byte) 30, (byte) 2, 0, 2));
        scanHeaders.add(Header.Range16((byte) 30, (byte) 3, 0, 2));
        scanHeaders.add(Header.Range16((byte) 30, (byte) 4, 0, 2));
        scanHeaders.add(Header.Range16((byte) 30, (byte) 5, 0, 2));
        scanHeaders.add(Header.Range16((byte) 40, (byte) 1, 0, 1));

        // Values read by this scan are delivered to the PrintingSOEHandler given to addMaster.
        master.scan(scanHeaders);

        // Create a set of command headers: a CROB at index 0 and a float analog output at index 2

        final List<CommandHeaders> headersList = new ArrayList<>();
        // The arguments are count 1, on time 1000 ms and off time 100 ms.
        headersList.add(
                CommandHeader.fromSingleCROB(
                        new ControlRelayOutputBlock(
                                ControlCode.LATCH_ON,
                                (short) 1, 1000,
                                100,
                                CommandStatus.SUCCESS
                        ),
                        0
                )
        );
        headersList.add(
                CommandHeader.fromSingleAOFloat32(
                        new AnalogOutputFloat32(12.3f, CommandStatus.SUCCESS),
                        2
                )
        );
        // Both headers go out in one direct-operate request, with no select step.
        CommandHeaders commandHeaders = new CommandSet(headersList);
        // The callback runs when the response arrives. The loop below does not wait for it.
        master.directOperate(commandHeaders).thenAccept(result ->
                result.results.forEach(point ->
                        System.out.println(point.toString())
                )
        );

        // This just loops on commands
        InputStreamReader converter = new InputStreamReader(System.in);
        BufferedReader in = new BufferedReader(converter);
        while (true) {
            System.out.println("Enter something to issue a command or type <quit> to exit");
            // readLine returns null at end of input. A switch on a null String throws
            // NullPointerException, which main catches before shutting down.
            String line = in.readLine();
            switch (line) {
                case "quit":
                    return;
                case "crob":
                    // Select and operate a single command
                    ControlRelayOutputBlock crob = new ControlRelayOutputBlock(
                            ControlCode.LATCH_ON,
                            (short) 1,
                            100,
                            100,
                            CommandStatus.SUCCESS
                    );
                    // Select-before-operate sends a select and then an operate, unlike the direct
                    // operate above.
                    master.selectAndOperateCROB(
                            crob, 0 // CROB at index zero
                    ).thenAccept(result ->
                            result.results.forEach(point ->
                                    System.out.println(point.toString())
                            )
                    );
                    break;
                case "scan":
                    // Scan event classes 1, 2 and 3
                    master.scan(Header.getEventClasses());
                    break;
                default:
                    System.out.println("Invalid command: " + line);
            }
        }
    }
}
