/*
 * Prints what a DNP3 response delivers to one shared instance: a line at its start and end, and
 * for each header its info followed by one line per value.
 */
package com.automatak.dnp3.mock;

import com.automatak.dnp3.AnalogInput;
import com.automatak.dnp3.AnalogOutputStatus;
import com.automatak.dnp3.BinaryInput;
import com.automatak.dnp3.BinaryOutputStatus;
import com.automatak.dnp3.Counter;
import com.automatak.dnp3.DNPTime;
import com.automatak.dnp3.DoubleBitBinaryInput;
import com.automatak.dnp3.FrozenCounter;
import com.automatak.dnp3.HeaderInfo;
import com.automatak.dnp3.IndexedValue;
import com.automatak.dnp3.SOEHandler;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. Prints each header and its values. */
public class PrintingSOEHandler implements SOEHandler {
    private static final PrintingSOEHandler instance = new PrintingSOEHandler();

    public static SOEHandler getInstance() {
        return instance;
    }

    private void print(HeaderInfo info, Iterable<?> values) {
        System.out.println(info);
        values.forEach(System.out::println);
    }

    public void start() {
        System.out.println("start of response");
    }

    public void end() {
        System.out.println("end of response");
    }

    public void processBI(HeaderInfo info, Iterable<IndexedValue<BinaryInput>> values) {
        print(info, values);
    }

    public void processDBI(HeaderInfo info, Iterable<IndexedValue<DoubleBitBinaryInput>> values) {
        print(info, values);
    }

    public void processAI(HeaderInfo info, Iterable<IndexedValue<AnalogInput>> values) {
        print(info, values);
    }

    public void processC(HeaderInfo info, Iterable<IndexedValue<Counter>> values) {
        print(info, values);
    }

    public void processFC(HeaderInfo info, Iterable<IndexedValue<FrozenCounter>> values) {
        print(info, values);
    }

    public void processBOS(HeaderInfo info, Iterable<IndexedValue<BinaryOutputStatus>> values) {
        print(info, values);
    }

    public void processAOS(HeaderInfo info, Iterable<IndexedValue<AnalogOutputStatus>> values) {
        print(info, values);
    }

    public void processDNPTime(HeaderInfo info, Iterable<DNPTime> values) {
        print(info, values);
    }
}
