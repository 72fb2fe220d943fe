package com.automatak.dnp3;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. Gets start(), one process call per header of an answer, then end(). */
public interface SOEHandler {
    void start();

    void end();

    void processBI(HeaderInfo info, Iterable<IndexedValue<BinaryInput>> values);

    void processDBI(HeaderInfo info, Iterable<IndexedValue<DoubleBitBinaryInput>> values);

    void processAI(HeaderInfo info, Iterable<IndexedValue<AnalogInput>> values);

    void processC(HeaderInfo info, Iterable<IndexedValue<Counter>> values);

    void processFC(HeaderInfo info, Iterable<IndexedValue<FrozenCounter>> values);

    void processBOS(HeaderInfo info, Iterable<IndexedValue<BinaryOutputStatus>> values);

    void processAOS(HeaderInfo info, Iterable<IndexedValue<AnalogOutputStatus>> values);

    void processDNPTime(HeaderInfo info, Iterable<DNPTime> values);
}
