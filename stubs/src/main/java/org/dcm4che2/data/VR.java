/*
 * Stand-in replacement for the org.dcm4che2 toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package org.dcm4che2.data;

/**
 * Value representations used by the project, each with its two-letter code.
 */
public final class VR {

    public static final VR PN = new VR("PN", false, (byte) ' ');
    public static final VR LO = new VR("LO", false, (byte) ' ');
    public static final VR DA = new VR("DA", false, (byte) ' ');
    public static final VR CS = new VR("CS", false, (byte) ' ');
    public static final VR UI = new VR("UI", false, (byte) 0);
    public static final VR SH = new VR("SH", false, (byte) ' ');
    public static final VR TM = new VR("TM", false, (byte) ' ');
    public static final VR IS = new VR("IS", false, (byte) ' ');
    public static final VR DT = new VR("DT", false, (byte) ' ');
    public static final VR ST = new VR("ST", false, (byte) ' ');
    public static final VR OB = new VR("OB", true, (byte) 0);
    public static final VR SQ = new VR("SQ", true, (byte) 0);
    static final VR UN = new VR("UN", true, (byte) 0);
    static final VR UL = new VR("UL", false, (byte) 0);

    private static final VR[] KNOWN = {PN, LO, DA, CS, UI, SH, TM, IS, DT, ST, OB, SQ, UN, UL};

    private final String code;
    private final boolean longLength;
    private final byte padding;

    private VR(String code, boolean longLength, byte padding) {
        this.code = code;
        this.longLength = longLength;
        this.padding = padding;
    }

    /**
     * The VR of a two-letter code; codes the project does not use give a VR of their own.
     */
    public static VR valueOf(String code) {
        for (VR vr : KNOWN) {
            if (vr.code.equals(code)) {
                return vr;
            }
        }
        boolean longLength = "OW".equals(code) || "OF".equals(code) || "OD".equals(code) || "OL".equals(code)
                || "UT".equals(code) || "UC".equals(code) || "UR".equals(code);
        return new VR(code, longLength, (byte) ' ');
    }

    public String code() {
        return code;
    }

    /** True when explicit VR encoding gives this VR a 4-byte length. */
    public boolean hasLongLength() {
        return longLength;
    }

    byte padding() {
        return padding;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VR && ((VR) o).code.equals(code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }
}
