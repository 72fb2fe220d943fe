package com.automatak.dnp3.enums;

/** Stand-in for the opendnp3 Java API (no registry serves it here): only what this project calls. Each type is group*256+variation. */
public enum GroupVariation {
    /**
     * Only some of the library's group variations appear here, so any other type gives UNKNOWN,
     * where the library has its own constant.
     */
    Group1Var1(1, 1), Group1Var2(1, 2), Group2Var1(2, 1),
    Group3Var1(3, 1), Group3Var2(3, 2), Group4Var1(4, 1),
    Group10Var1(10, 1), Group10Var2(10, 2), Group11Var1(11, 1),
    Group20Var1(20, 1), Group20Var2(20, 2), Group20Var5(20, 5), Group20Var6(20, 6), Group22Var1(22, 1),
    Group21Var1(21, 1), Group21Var2(21, 2), Group21Var5(21, 5), Group21Var6(21, 6), Group21Var9(21, 9),
    Group21Var10(21, 10), Group23Var1(23, 1),
    Group30Var1(30, 1), Group30Var2(30, 2), Group30Var3(30, 3), Group30Var4(30, 4), Group30Var5(30, 5),
    Group30Var6(30, 6), Group32Var1(32, 1),
    Group40Var1(40, 1), Group40Var2(40, 2), Group40Var3(40, 3), Group40Var4(40, 4), Group42Var1(42, 1),
    Group42Var3(42, 3),
    UNKNOWN(0, -1);

    private final int type;

    GroupVariation(int group, int variation) {
        this.type = group * 256 + variation;
    }

    public int toType() {
        return type;
    }

    public static GroupVariation fromType(int type) {
        for (GroupVariation gv : values()) {
            if (gv.type == type) {
                return gv;
            }
        }
        return UNKNOWN;
    }
}
