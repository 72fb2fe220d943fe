package com.automatak.dnp3;

import com.automatak.dnp3.enums.DoubleBit;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. */
public class DoubleBitBinaryInput {
    public final DoubleBit value;

    public DoubleBitBinaryInput(DoubleBit value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "DoubleBitBinaryInput(value=" + value + ")";
    }
}
