/*
 * Builds a canonical text key for a set of protocol points, grouped by their packed
 * group-variation id. Either constructor fills typeList with each distinct id and dataIndicesByGV
 * with that id's point indices, then sorts both, so asString gives the same text whatever order
 * the tags or map entries arrived in.
 */
package cn.talnezo.core.services;

import cn.talnezo.core.models.Device;
import cn.talnezo.core.models.Tag;

import com.automatak.dnp3.enums.GroupVariation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagMark {

    private List<Integer> typeList = new ArrayList<Integer>();

    private Map<Integer, List<Integer>> dataIndicesByGV = new HashMap<>();

    public TagMark() {
    }

    public TagMark(Device device) {

        for (Tag tag : device.getDeviceConfig().getTags()) {
            // group and variation packed into one id
            int GVID = tag.getGroup() * 256 + tag.getVariation();
            if (!typeList.contains(GVID)) {
                typeList.add(GVID);
            }
            if (!dataIndicesByGV.containsKey(GVID)) {
                dataIndicesByGV.put(GVID, new ArrayList<>());
            }
            // Indices are not deduplicated, so a tag index that appears twice shows up twice in
            // the key.
            dataIndicesByGV.get(GVID).add(tag.getIndex());
        }
        Collections.sort(typeList);
        dataIndicesByGV.values().forEach(v -> Collections.sort(v));
    }

    public TagMark(Map<Integer, List<Integer>> dataIndices) {


        // The caller's lists are stored as they are and sorted in place, not copied.
        for (int gv : dataIndices.keySet()) {
            typeList.add(gv);
            dataIndicesByGV.put(gv, dataIndices.get(gv));
        }
        Collections.sort(typeList);
        for (int gv : dataIndicesByGV.keySet()) {
            Collections.sort(dataIndicesByGV.get(gv));
        }
    }


    public String asString() {
        String out = "";

        for (int gv : typeList) {
            int group = TypeConvert.getGroup(GroupVariation.fromType(gv));
            int variation = TypeConvert.getVariation(GroupVariation.fromType(gv));
            // Each id becomes its group and variation tag followed by its indices, each ending in
            // a dash; for group 1, variation 2 and indices 3 and 7 this gives [G1V2]3-7-.
            out += String.format("[G%dV%d]", group, variation) + genSubString(dataIndicesByGV.get(gv));
        }
        return out;
    }

    private String genSubString(List<Integer> list) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i) + "-");
        }

        return sb.toString();
    }
}
