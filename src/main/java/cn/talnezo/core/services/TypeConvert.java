/*
 * Converts tags and operation requests into the DNP3 library's request headers, and splits a
 * packed group-variation type back into its group and its variation.
 */
package cn.talnezo.core.services;

import cn.talnezo.core.models.Op;
import cn.talnezo.core.models.Tag;

import com.automatak.dnp3.AnalogOutputFloat32;
import com.automatak.dnp3.CommandHeader;
import com.automatak.dnp3.CommandHeaders;
import com.automatak.dnp3.ControlRelayOutputBlock;
import com.automatak.dnp3.Header;
import com.automatak.dnp3.enums.CommandStatus;
import com.automatak.dnp3.enums.GroupVariation;

class TypeConvert {
    /**
     * @return 测点转表头
     */
    static Header tag2Header(Tag tag) {
        // The range covers one point, because its start and stop are both the tag's index.
        return Header.Range16((byte) tag.getGroup(), (byte) tag.getVariation(), tag.getIndex(), tag.getIndex());
    }

    /**
     * op命令转换
     */
    static CommandHeaders op2CommandHeader(Op op) throws Exception {
        // Only the exact type CROB builds a relay output block, with count 1 and on and off times
        // of 100; any other type is sent as a 32-bit float analog output.
        if (op.getDataType().equals("CROB")) {
            return CommandHeader.fromSingleCROB(
                    new ControlRelayOutputBlock(op.getCrobControlCode(), (short) 1, 100, 100, CommandStatus.SUCCESS)
                    , op.getIndex());
        }
        return CommandHeader.fromSingleAOFloat32(new AnalogOutputFloat32(op.getAnalogOutput(), CommandStatus.SUCCESS)
                , op.getIndex());
    }

    static int getGroup(GroupVariation groupVariation){
        // This reverses TagMark's packing: type 258 gives group 1 here and variation 2 below.
        return groupVariation.toType() / 256;
    }

    static int getVariation(GroupVariation groupVariation){
        return groupVariation.toType() % 256;
    }
}
