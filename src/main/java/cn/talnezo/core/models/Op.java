/*
 * Describes one control operation: the point index, whether it drives a relay output (CROB) or an
 * analog output, the raw value and the control mode. The typed getters resolve the value lazily:
 * the first call runs parseValue, which copies the value into the CROB code or the analog text,
 * and the getter then converts that to a ControlCode or a float.
 */
package cn.talnezo.core.models;

import com.automatak.dnp3.enums.ControlCode;

public class Op {
    private String id;
    private Object value;
    /**
     * Name looked up in a command's params, whose entry can replace value before parsing.
     */
    private String param;
    private int index;
    // op's datatype is CROB(CROB=Controllable Relay Output Block) or Analog
    private String dataType;
    private String crobControlCode;
    private String analogOutput;

    /**
     * Set at the start of the first parse, even when value is null, so a later setValue no longer
     * reaches the CROB code or the analog output.
     */
    private boolean parsed = false;
    // direct or select
    private String controlMode;

    private void parseValue() {
        this.parsed = true;

        if (this.value == null) {
            return;
        }
        String paramLC = param == null ? "" : param.toLowerCase();

        // Both sides of & and | are evaluated, and dataType must be non-null here. The value
        // overwrites an existing code only when param mentions "crob"; e.g. param "crobCode" with
        // value "latch_on" replaces a preset PULSE_ON, and the getter then yields LATCH_ON.
        if (this.dataType.equals("CROB")
                & (this.crobControlCode == null | paramLC.contains("crob"))) {
            this.crobControlCode = this.value.toString();
        }

        if (this.dataType.equals("Analog")
                & (this.analogOutput == null | paramLC.contains("analog"))) {
            this.analogOutput = this.value.toString();
        }
    }

    public ControlCode getCrobControlCode() throws Exception {
        if (!parsed) {
            parseValue();
        }
        // Matched case-insensitively; a code outside these five throws with the whole op in the
        // message, and a null code throws NullPointerException.
        switch (crobControlCode.toUpperCase()) {
            case "NUL":
                return ControlCode.NUL;
            case "LATCH_ON":
                return ControlCode.LATCH_ON;
            case "LATCH_OFF":
                return ControlCode.LATCH_OFF;
            case "PULSE_ON":
                return ControlCode.PULSE_ON;
            case "PULSE_OFF":
                return ControlCode.PULSE_OFF;
            default:
                throw new Exception("wrong CROB control code, op=" +  toString());
        }
    }

    public void setCrobControlCode(String crobControlCode) {
        this.crobControlCode = crobControlCode;
    }

    public float getAnalogOutput() throws Exception {
        if (!parsed) {
            parseValue();
        }
        try {
            // Any parse failure, such as null or non-numeric text, is rethrown with the op
            // appended.
            return Float.parseFloat(this.analogOutput);
        } catch (Exception e) {
            throw new Exception(e.toString() + " op=" + toString());
        }
    }

    public void setAnalogOutput(String analogOutput) {
        this.analogOutput = analogOutput;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setControlMode(String controlMode) {
        this.controlMode = controlMode;
    }

    public String getControlMode() {
        return controlMode;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Op{" +
                "id='" + id + '\'' +
                ", value=" + value +
                ", param='" + param + '\'' +
                ", index=" + index +
                ", dataType='" + dataType + '\'' +
                ", crobControlCode='" + crobControlCode + '\'' +
                ", analogOutput='" + analogOutput + '\'' +
                ", parsed=" + parsed +
                ", controlMode='" + controlMode + '\'' +
                '}';
    }
}
