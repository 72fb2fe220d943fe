/*
 * Builds a canonical text key listing a device's point indices, sorted within seven point kinds:
 * analog inputs, binary inputs, double binary inputs, counters, frozen counters, analog outputs
 * and binary outputs. The indices come either from a device's tags, where each tag's group number
 * picks the kind, or from a map keyed by kind name; the setters can replace any list later. Every
 * list is kept sorted, so asString depends only on which indices are present and not on the order
 * they arrived in.
 */
package cn.talnezo.core.services;

import cn.talnezo.core.models.DataObjectEnum;
import cn.talnezo.core.models.Device;
import cn.talnezo.core.models.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TagMask {

    /**
     * Set only by the Device constructor, and never written into asString.
     */
    private String deviceID;

    /**
     * These empty defaults are replaced when the map constructor or a setter supplies a list.
     */
    private List<Integer> AIIndex = new ArrayList<Integer>();
    private List<Integer> BIIndex = new ArrayList<Integer>();
    private List<Integer> DBIIndex = new ArrayList<Integer>();
    private List<Integer> CIndex = new ArrayList<Integer>();
    private List<Integer> FCIndex = new ArrayList<Integer>();
    private List<Integer> AOSIndex = new ArrayList<Integer>();
    private List<Integer> BOSIndex = new ArrayList<Integer>();

    public TagMask() {
    }

    public TagMask(Device device) {
        // The tag-list constructor fills and sorts all index lists before the id is assigned.
        this(device.getDeviceConfig().getTags());
        this.deviceID = device.getId();
    }

    public TagMask(Map<String, List<Integer>> dataIndices) {

        // Keys are matched against each kind's enum name and unknown keys are ignored; matching
        // lists are kept by reference and sorted in place.
        for (String key : dataIndices.keySet()) {
            if (key.equals(DataObjectEnum.AnalogInput.toString())) {
                AIIndex = dataIndices.get(key);
            } else if (key.equals(DataObjectEnum.BinaryInput.toString())) {
                BIIndex = dataIndices.get(key);
            } else if (key.equals(DataObjectEnum.DoubleBinaryInput.toString())) {
                DBIIndex = dataIndices.get(key);
            } else if (key.equals(DataObjectEnum.FrozenCounter.toString())) {
                FCIndex = dataIndices.get(key);
            } else if (key.equals(DataObjectEnum.Counters.toString())) {
                CIndex = dataIndices.get(key);
            } else if (key.equals(DataObjectEnum.AnalogOutput.toString())) {
                AOSIndex = dataIndices.get(key);
            } else if (key.equals(DataObjectEnum.BinaryOutput.toString())) {
                BOSIndex = dataIndices.get(key);
            }
        }
        sortAll();
    }

    private TagMask(List<Tag> tags) {

        for (Tag tag : tags) {
            // The tag's group number decides the kind, and a kind outside the seven cases adds
            // nothing.
            DataObjectEnum dataObject = DataObjectEnum.fromGroupNum(tag.getGroup());
            switch (dataObject) {
                case AnalogInput:
                    AIIndex.add(tag.getIndex());
                    break;
                case BinaryInput:
                    BIIndex.add(tag.getIndex());
                    break;
                case DoubleBinaryInput:
                    DBIIndex.add(tag.getIndex());
                    break;
                case Counters:
                    CIndex.add(tag.getIndex());
                    break;
                case FrozenCounter:
                    FCIndex.add(tag.getIndex());
                    break;
                case AnalogOutput:
                    AOSIndex.add(tag.getIndex());
                    break;
                case BinaryOutput:
                    BOSIndex.add(tag.getIndex());
                    break;
            }
        }
        sortAll();
    }

    private void sortAll() {

        Collections.sort(AIIndex);
        Collections.sort(BIIndex);
        Collections.sort(DBIIndex);
        Collections.sort(CIndex);
        Collections.sort(FCIndex);
        Collections.sort(AOSIndex);
        Collections.sort(BOSIndex);
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setAIIndex(List<Integer> AIIndex) {
        // Each setter sorts the caller's list in place and keeps that same list, so later changes
        // the caller makes to it also change this mask.
        Collections.sort(AIIndex);
        this.AIIndex = AIIndex;
    }

    public void setBIIndex(List<Integer> BIIndex) {
        Collections.sort(BIIndex);
        this.BIIndex = BIIndex;
    }

    public void setDBIIndex(List<Integer> DBIIndex) {
        Collections.sort(DBIIndex);
        this.DBIIndex = DBIIndex;
    }

    public void setCIndex(List<Integer> CIndex) {
        Collections.sort(CIndex);
        this.CIndex = CIndex;
    }

    public void setFCIndex(List<Integer> FCIndex) {
        Collections.sort(FCIndex);
        this.FCIndex = FCIndex;
    }

    public void setAOSIndex(List<Integer> AOSIndex) {
        Collections.sort(AOSIndex);
        this.AOSIndex = AOSIndex;
    }

    public void setBOSIndex(List<Integer> BOSIndex) {
        Collections.sort(BOSIndex);
        this.BOSIndex = BOSIndex;
    }

    public String asString() {
        String out = "";

        // Kinds are written in a fixed order, with frozen counters before counters, and empty
        // kinds are left out entirely; for example, analog input indices 5 and 2 plus binary
        // output index 0 give AI2-5-BOS0-.
        if (AIIndex.size() > 0) {
            out += "AI" + genSubString(AIIndex);
        }
        if (BIIndex.size() > 0) {
            out += "BI" + genSubString(BIIndex);
        }
        if (DBIIndex.size() > 0) {
            out += "DBI" + genSubString(DBIIndex);
        }
        if (FCIndex.size() > 0) {
            out += "FC" + genSubString(FCIndex);
        }
        if (CIndex.size() > 0) {
            out += "C" + genSubString(CIndex);
        }
        if (AOSIndex.size() > 0) {
            out += "AOS" + genSubString(AOSIndex);
        }
        if (BOSIndex.size() > 0) {
            out += "BOS" + genSubString(BOSIndex);
        }
        return out;
    }

    private String genSubString(List<Integer> list) {

        StringBuilder sb = new StringBuilder();

        // Every index, including the last, gets a trailing dash, and an empty list yields an empty
        // string.
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i) + "-");
        }

        return sb.toString();
    }
}
