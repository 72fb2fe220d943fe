/*
 * Checks three helpers on one device parsed from JSON: TagMask's text form, KeyGen's key formats
 * and DataObjectEnum's mapping of group numbers.
 */
package cn.talnezo.core.services;

import cn.talnezo.core.models.DataObjectEnum;
import cn.talnezo.core.models.Device;

import com.alibaba.fastjson.JSON;
import com.automatak.dnp3.enums.GroupVariation;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.talnezo.core.models.DataObjectEnum.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

class HelpersTest {
    /**
     * The tags are given out of order and across many kinds, so the mask has to sort them.
     */
    final Device device = JSON.parseObject("{id:'d',deviceConfig:{settings:{ip:'127.0.0.1',port:20000,masterAddress:1,"
            + "outstationAddress:10},tags:[{group:40,index:3},{group:1,index:2},{group:30,index:1},{group:30,index:0},"
            + "{group:21,index:5},{group:20,index:4},{group:3,index:6},{group:10,index:7}]}}", Device.class);

    @Test
    void tagMaskListsKindsInItsFixedOrder() {
        // Group 30 indexes 1 and 0 become "AI0-1-". The other kinds follow in a fixed order: group
        // 40 as AOS and group 10 as BOS, whatever the tag order.
        assertEquals("AI0-1-BI2-DBI6-FC5-C4-AOS3-BOS7-", new TagMask(device).asString());
        // Indexes 3 and 1 come out sorted, and the Files kind does not appear in the result.
        assertEquals("BI1-3-", new TagMask(Map.of("BinaryInput", new ArrayList<>(List.of(3, 1)),
                "Files", new ArrayList<>(List.of(9)))).asString());
    }

    @Test
    void keysHaveTheirFormats() {
        assertEquals("127.0.0.1:20000", KeyGen.channelKey(device));
        assertEquals("127.0.0.1:20000/1/10", KeyGen.masterKey(device));
        assertEquals("Group30Var1/4", KeyGen.measKey(GroupVariation.Group30Var1, 4));
    }

    @Test
    void groupNumbersMapToDataObjects() {
        // Paired by position with objects, including range ends such as 9, 23, 39 and 253.
        int[] groups = {3, 4, 1, 9, 21, 23, 20, 22, 30, 39, 40, 109, 0, 255, 110, 253, 254, 10, 19};
        DataObjectEnum[] objects = {DoubleBinaryInput, DoubleBinaryInput, BinaryInput, BinaryInput, FrozenCounter,
                FrozenCounter, Counters, Counters, AnalogInput, AnalogInput, AnalogOutput, AlternateNumeric, Reserved,
                Reserved, FutureExpansion, FutureExpansion, Invalid, BinaryOutput, BinaryOutput};
        for (int i = 0; i < groups.length; i++) {
            assertEquals(objects[i], DataObjectEnum.fromGroupNum(groups[i]), "group " + groups[i]);
        }
        // By type number, 15 maps to FrozenCounter and 0 to Invalid.
        assertEquals(FrozenCounter, DataObjectEnum.fromType(15));
        assertEquals(Invalid, DataObjectEnum.fromType(0));
    }
}
