package com.syrobex.datamodels.commonidentifiers;

/**
 * The unique device identifier of this software release in HIBC form: "+", labeler code,
 * product code, the release digits, unit of measure "0", and the modulo 43 check character.
 */
public final class IntelePacsUdi {

    private static final String CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
    private static final String LABELER = "S999";
    private static final String PRODUCT = "MV";

    private final String udi;

    /**
     * @param version the release version, e.g. "5.2.1"; only its digits enter the identifier
     */
    public IntelePacsUdi(String version) {
        String data = "+" + LABELER + PRODUCT + version.replaceAll("[^0-9]", "") + "0";
        this.udi = data + checkCharacter(data);
    }

    static char checkCharacter(String data) {
        int sum = 0;
        for (char c : data.toCharArray()) {
            sum += CHARACTERS.indexOf(c);
        }
        return CHARACTERS.charAt(sum % 43);
    }

    @Override
    public String toString() {
        return udi;
    }
}
