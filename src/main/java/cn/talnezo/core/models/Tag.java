/*
 * Extends the platform tag with the DNP3 group, variation and point index that locate one measured
 * point; the read loop turns each tag into one scan header.
 */
package cn.talnezo.core.models;

public class Tag extends cn.talnezo.sdk.model.Tag {
    private int group;
    private int variation;
    private int index;

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getVariation() {
        return variation;
    }

    public void setVariation(int variation) {
        this.variation = variation;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Shows the inherited id with the three DNP3 fields.
     */
    @Override
    public String toString() {
        return "Tag{" +
                "id='" + getId() + '\'' +
                ", group=" + group +
                ", variation=" + variation +
                ", index=" + index +
                '}';
    }
}
