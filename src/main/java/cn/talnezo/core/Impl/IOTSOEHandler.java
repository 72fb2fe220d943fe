package cn.talnezo.core.Impl;

import cn.talnezo.core.models.Device;
import cn.talnezo.core.models.Tag;
import cn.talnezo.core.services.KeyGen;
import cn.talnezo.core.services.TagMark;
import cn.talnezo.sdk.App;
import cn.talnezo.sdk.Field;
import cn.talnezo.sdk.Point;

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
import com.automatak.dnp3.enums.GroupVariation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/*
 * Collects the static data of each asdu and writes it to a device whose
 * TagMark matches the group/variation and indices received.
 */

public class IOTSOEHandler implements SOEHandler {

    private App app; // for posting data
    /**
     * candidate devices for the current data
     */
    private List<Device> possibleDevice;
    /**
     * check necessity for pick a device from a group
     * true: need pick
     * false: otherwise
     */
    private boolean needPick = true;
    /**
     * store current data in this asdu
     */
    private Map<String, Object> currentData;
    /**
     * store current indices of data received
     */
    private Map<Integer, List<Integer>> currentDataIndices;
    /**
     * device default groupped by TagMark string
     * can pick device randomly by group key
     */
    private Map<String, List<Device>> deviceGroupByTag;

    /**
     * store the unwanted data received for check
     */
    private List<Object> unwanted = new ArrayList<>();

    private String masterKey;

    /**
     * This constructor leaves possibleDevice and masterKey null, so setDeviceList must run before
     * the first end().
     */
    public IOTSOEHandler() {
        deviceGroupByTag = new HashMap<>();
    }

    public IOTSOEHandler(App app, List<Device> deviceList) {
        setApp(app);
        setDeviceList(deviceList);
    }

    public void setDeviceList(List<Device> deviceList) {
        possibleDevice = deviceList;  // potential danger of null pointer
        // The list must be non-empty: get(0) fails on an empty list, and a null list fails here
        // too. The master key comes from the first device only.
        masterKey = KeyGen.masterKey(deviceList.get(0)); // all devices share the same master
        deviceGroupByTag = new HashMap<>();
        for(Device device: deviceList) {
            // build tm for device, so we can build unique key based on tm
            TagMark tm = new TagMark(device);
            String tmKey = tm.asString();
            if(!deviceGroupByTag.containsKey(tmKey)) {
                deviceGroupByTag.put(tmKey, new ArrayList<>());
            }
            deviceGroupByTag.get(tmKey).add(device);
        }
        // With a single group, needPick stays false and end() chooses from the full device list,
        // which is that one group.
        if(deviceGroupByTag.keySet().size() == 1) {
            needPick = false;
        }
        System.out.println(deviceGroupByTag);
    }

    public void setApp(App app) {
        this.app = app;
    }

    private void resetCurrentDataIndices() {
        currentDataIndices = new HashMap<>();
    }

    /**
     * Returns a text placeholder rather than null when nothing has been recorded.
     */
    public Object getLastUnwanted() {
        if(unwanted.size() == 0) {
            return "no data recorded";
        }
        return unwanted.get(unwanted.size()-1);
    }

    /**
     * the unwanted data will be recorded for debugging
     *
     * @param object object needed to be recorded
     */
    private void write2Unwanted(Object object) {
        unwanted.add(object);
        if(unwanted.size() > 10) {
            // Keeps only the last 10 entries, copied into a new list.
            unwanted = new ArrayList<>(unwanted.subList(unwanted.size()-10, unwanted.size()));
        }
    }

    /**
     * Must run before any process method of the asdu, since they write into maps created only
     * here.
     */
    public void start() {
        System.out.println("master:"+masterKey+" start asdu");
        currentData = new HashMap<>(); // reset current data
        resetCurrentDataIndices();
    }

    /**
     * Matches the indices collected since start() against the device groups and writes at most one
     * point.
     */
    public void end() {
        System.out.println("master:"+masterKey+" end asdu");
        // get TagMark from currentDataIndices
        TagMark currentTM = new TagMark(currentDataIndices);
        // check if it exists in deviceGroupByTag
        String currentKey = currentTM.asString();
        if(!deviceGroupByTag.containsKey(currentKey)) {
            // no device found
            System.out.println("unexpected data received, data=" + currentData + ", key=" + currentKey);
            // for data wonn't use, don't process them currently
            if(!currentData.isEmpty()) {
                // Only one entry is kept as a sample. HashMap iteration order is unspecified, so
                // which entry that is can vary.
                Map.Entry<String,Object> entry = currentData.entrySet().iterator().next();
                write2Unwanted(entry.getValue());
            }
            return;
        }
        // pick a device randomly if necessary
        if(needPick) {
            // When needPick is false, possibleDevice keeps the list given to setDeviceList.
            possibleDevice = deviceGroupByTag.get(currentKey);
        }
        Device target;
        if(possibleDevice.size() == 1) {
            target = possibleDevice.get(0);
        }
        else {
            // The upper bound is exclusive, so a group of 3 yields 0, 1 or 2. Groups are never
            // empty, because each key is created together with its first device.
            int i = ThreadLocalRandom.current().nextInt(0, possibleDevice.size());
            target = possibleDevice.get(i);
        }
        List<Field> fields = new ArrayList<>();
        for(Tag tag : target.getDeviceConfig().getTags()) {
            // Group goes in the high byte and variation in the low byte, the form
            // GroupVariation.fromType expects. For example, group 30 variation 1 gives 30*256+1 =
            // 7681. The resulting key must match the "variation/index" keys built in the process
            // methods.
            int GVID = tag.getGroup()*256 + tag.getVariation();
            String dataKey = GroupVariation.fromType(GVID).toString() + "/" + tag.getIndex();
            // A tag whose key was not received in this asdu is still written, with a null value.
            fields.add(new Field(tag.getId(), currentData.get(dataKey)));
        }
        try {
            // A failed write is logged and reported, not rethrown, and the asdu's data is dropped.
            app.WritePoints(new Point(target.getUid(), target.getDeviceConfig().getSettings().getModelID(),
                target.getId(), fields, System.currentTimeMillis()));
        }catch(Exception e) {
            System.out.println("发送数据错误: device="+target.getId() + "error=" + e.toString());
            app.LogMQError(target.getUid(), e.getMessage());
        }
    }

    public void processBI(HeaderInfo info, Iterable<IndexedValue<BinaryInput>> values) {
        System.out.println(info);
        // Event data goes into neither currentData nor the indices, so it never affects which
        // device matches.
        if(info.isEvent) { // event data is only printed
            values.forEach(System.out::println);
        }
        else { // static data is collected for this asdu
            values.forEach(meas -> {
                // key = groupvariation/index
                String measKey = info.variation.toString() + "/" + meas.index;
                // Within one asdu the first value for a key wins and later duplicates are ignored.
                // The index below is still appended each time, so a repeated index appears more
                // than once in the list.
                if(!currentData.containsKey(measKey)) {
                    if(meas.value.value) {
                        // Binary states are stored as 1 or 0, not as booleans.
                        currentData.put(measKey, 1);
                    } else {
                        currentData.put(measKey, 0);
                    }
                }
                // add the index to indices
                if(!currentDataIndices.containsKey(info.variation.toType())) {
                    currentDataIndices.put(info.variation.toType(), new ArrayList<>());
                }
                // Indices are grouped by the numeric group/variation type and narrowed to int.
                currentDataIndices.get(info.variation.toType()).add((int)meas.index);
            });
        }
    }

    public void processDBI(HeaderInfo info, Iterable<IndexedValue<DoubleBitBinaryInput>> values) {
        System.out.println(info);
        if(info.isEvent) { // event data is only printed
            values.forEach(System.out::println);
        }
        else { // static data is collected for this asdu
            values.forEach(meas -> {
                // key = groupvariation/index
                String measKey = info.variation.toString() + "/" + meas.index;
                if(!currentData.containsKey(measKey)) {
                    // The double-bit state is stored as its enum type value.
                    currentData.put(measKey, meas.value.value.toType());
                }
                // add the index to indices
                if(!currentDataIndices.containsKey(info.variation.toType())) {
                    currentDataIndices.put(info.variation.toType(), new ArrayList<>());
                }
                currentDataIndices.get(info.variation.toType()).add((int)meas.index);
            });
        }
    }

    public void processAI(HeaderInfo info, Iterable<IndexedValue<AnalogInput>> values) {
        System.out.println(info);
        if(info.isEvent) { // event data is only printed
            values.forEach(System.out::println);
        }
        else { // static data is collected for this asdu
            values.forEach(meas -> {
                // key = groupvariation/index
                String measKey = info.variation.toString() + "/" + meas.index;
                if(!currentData.containsKey(measKey)) {
                    currentData.put(measKey, meas.value.value);
                }
                // add the index to indices
                if(!currentDataIndices.containsKey(info.variation.toType())) {
                    currentDataIndices.put(info.variation.toType(), new ArrayList<>());
                }
                currentDataIndices.get(info.variation.toType()).add((int)meas.index);
            });
        }
    }

    public void processC(HeaderInfo info, Iterable<IndexedValue<Counter>> values) {
        System.out.println(info);
        if(info.isEvent) { // event data is only printed
            values.forEach(System.out::println);
        }
        else { // static data is collected for this asdu
            values.forEach(meas -> {
                // key = groupvariation/index
                String measKey = info.variation.toString() + "/" + meas.index;
                if(!currentData.containsKey(measKey)) {
                    currentData.put(measKey, meas.value.value);
                }
                // add the index to indices
                if(!currentDataIndices.containsKey(info.variation.toType())) {
                    currentDataIndices.put(info.variation.toType(), new ArrayList<>());
                }
                currentDataIndices.get(info.variation.toType()).add((int)meas.index);
            });
        }
    }

    public void processFC(HeaderInfo info, Iterable<IndexedValue<FrozenCounter>> values) {
        System.out.println(info);
        if(info.isEvent) { // event data is only printed
            values.forEach(System.out::println);
        }
        else { // static data is collected for this asdu
            values.forEach(meas -> {
                // key = groupvariation/index
                String measKey = info.variation.toString() + "/" + meas.index;
                if(!currentData.containsKey(measKey)) {
                    currentData.put(measKey, meas.value.value);
                }
                // add the index to indices
                if(!currentDataIndices.containsKey(info.variation.toType())) {
                    currentDataIndices.put(info.variation.toType(), new ArrayList<>());
                }
                currentDataIndices.get(info.variation.toType()).add((int)meas.index);
            });
        }
    }

    public void processBOS(HeaderInfo info, Iterable<IndexedValue<BinaryOutputStatus>> values) {
        System.out.println(info);
        if(info.isEvent) { // event data is only printed
            values.forEach(System.out::println);
        }
        else { // static data is collected for this asdu
            values.forEach(meas -> {
                // key = groupvariation/index
                String measKey = info.variation.toString() + "/" + meas.index;
                if(!currentData.containsKey(measKey)) {
                    currentData.put(measKey, meas.value.value);
                }
                // add the index to indices
                if(!currentDataIndices.containsKey(info.variation.toType())) {
                    currentDataIndices.put(info.variation.toType(), new ArrayList<>());
                }
                currentDataIndices.get(info.variation.toType()).add((int)meas.index);
            });
        }
    }

    public void processAOS(HeaderInfo info, Iterable<IndexedValue<AnalogOutputStatus>> values) {
        System.out.println(info);
        if(info.isEvent) { // event data is only printed
            values.forEach(System.out::println);
        }
        else { // static data is collected for this asdu
            values.forEach(meas -> {
                // key = groupvariation/index
                String measKey = info.variation.toString() + "/" + meas.index;
                if(!currentData.containsKey(measKey)) {
                    currentData.put(measKey, meas.value.value);
                }
                // add the index to indices
                if(!currentDataIndices.containsKey(info.variation.toType())) {
                    currentDataIndices.put(info.variation.toType(), new ArrayList<>());
                }
                currentDataIndices.get(info.variation.toType()).add((int)meas.index);
            });
        }
    }

    /**
     * Time objects are only printed and never take part in matching.
     */
    public void processDNPTime(HeaderInfo info, Iterable<DNPTime> values) {
        System.out.println(info);
        values.forEach(meas -> System.out.println(meas));
    }
}
