/*
 * Tests three pieces. ModelService.Models2Devices merges each model's config into its devices.
 * DNP3DriverImpl.start must return on an empty model list. Op parses CROB codes and analog values.
 */
package cn.talnezo.core.services;

import cn.talnezo.core.TestSupport;
import cn.talnezo.core.models.Device;
import cn.talnezo.core.models.Model;
import cn.talnezo.core.models.Op;
import cn.talnezo.core.models.Tag;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.automatak.dnp3.enums.ControlCode;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ServicesTest {
    static List<String> tagIds(Device device) {
        return device.getDeviceConfig().getTags().stream().map(Tag::getId).collect(Collectors.toList());
    }

    @Test
    void devicesInheritFromTheirModelAndModelTagsWin() throws Exception {
        // The model sets interval 0, modelValue 7, tags a and b, and one command. Device own
        // brings its own b at index 9 plus mine.
        List<Model> models = JSON.parseArray("[{id:'m',deviceConfig:{settings:{ip:'127.0.0.1',port:1,interval:0,modelValue:7},"
                + "tags:[{id:'a',group:30,variation:1,index:0},{id:'b',group:30,variation:1,index:5}],commands:[{name:'c'}]},"
                + "devices:[{id:'inherits'},{id:'own',deviceConfig:{tags:[{id:'b',group:1,variation:2,index:9},"
                + "{id:'mine',group:1,variation:2,index:1}]}}]}]", Model.class);
        List<Device> devices = ModelService.Models2Devices(models);

        // A device without a config gets the model's tags unchanged.
        assertEquals(List.of("a", "b"), tagIds(devices.get(0)));
        Device own = devices.get(1);
        // Own tags come first, then the model's. The duplicate b is the model's, as the index 5
        // check below shows.
        assertEquals(List.of("mine", "a", "b"), tagIds(own));
        assertEquals(5, own.getDeviceConfig().getTags().get(2).getIndex());
        // An interval of 0 comes out as 5.0.
        assertEquals(5.0, own.getDeviceConfig().getSettings().getInterval());
        assertEquals("m", own.getDeviceConfig().getSettings().getModelID());
        assertEquals(7, own.getDeviceConfig().getSettings().getModelValue());
        assertEquals("c", own.getDeviceConfig().getCommands().get(0).getName());
        // An empty model list throws instead of giving no devices.
        assertThrows(Exception.class, () -> ModelService.Models2Devices(List.of()));
    }

    @Test
    void startWithoutModelsFailsAndReturns() {
        ByteArrayOutputStream output = TestSupport.captureOutput();
        // If start blocked here, the test would hang, so start must print its failure and return.
        new DNP3DriverImpl().start(new TestSupport.RecordingApp(), new JSONArray());
        assertTrue(output.toString(StandardCharsets.UTF_8).contains("DNP3 driver init failed"));
    }

    @Test
    void opsReadTheirCodeFromTheValueOrTheirOwnField() throws Exception {
        for (ControlCode code : ControlCode.values()) {
            // Each code name is given in lower case and still parses.
            Op op = JSON.parseObject("{dataType:'CROB',crobControlCode:'" + code.name().toLowerCase() + "'}", Op.class);
            assertEquals(code, op.getCrobControlCode());
        }
        // A value replaces a code already set only when the param names the type.
        assertEquals(ControlCode.PULSE_OFF, JSON.parseObject(
                "{dataType:'CROB',crobControlCode:'LATCH_ON',param:'crob_code',value:'PULSE_OFF'}", Op.class).getCrobControlCode());
        assertEquals(ControlCode.LATCH_ON, JSON.parseObject(
                "{dataType:'CROB',crobControlCode:'LATCH_ON',param:'code',value:'PULSE_OFF'}", Op.class).getCrobControlCode());
        // With no analogOutput, the value 2.5 is used.
        assertEquals(2.5f, JSON.parseObject("{dataType:'Analog',value:2.5}", Op.class).getAnalogOutput());
        Exception e = assertThrows(Exception.class,
                () -> JSON.parseObject("{dataType:'Analog',analogOutput:'x'}", Op.class).getAnalogOutput());
        // The failure message carries the op's toString, so the bad op can be found.
        assertTrue(e.getMessage().contains("op=Op{"));
    }
}
