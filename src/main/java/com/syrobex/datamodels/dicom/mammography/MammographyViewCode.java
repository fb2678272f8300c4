package com.syrobex.datamodels.dicom.mammography;

import java.util.Locale;

/**
 * Mammography view codes (the abbreviations of the ACR view nomenclature that the View Position
 * attribute carries) and view modifiers.
 */
public enum MammographyViewCode {

    CC("CC", "cranio-caudal", false),
    MLO("MLO", "medio-lateral oblique", false),
    ML("ML", "medio-lateral", false),
    LM("LM", "latero-medial", false),
    LMO("LMO", "latero-medial oblique", false),
    XCC("XCC", "cranio-caudal exaggerated", false),
    XCCL("XCCL", "cranio-caudal exaggerated laterally", false),
    XCCM("XCCM", "cranio-caudal exaggerated medially", false),
    FB("FB", "caudo-cranial (from below)", false),
    SIO("SIO", "superolateral to inferomedial oblique", false),
    ISO("ISO", "inferomedial to superolateral oblique", false),
    CV("CV", "cleavage", false),
    AT("AT", "axillary tail", false),
    /** Any view: used where a view matches images of every view. */
    ANY("", "any", false),
    /** The image's view could not be told. */
    UNKNOWN("?", "unknown", false),
    // modifiers
    M("M", "magnification", true),
    S("S", "spot compression", true),
    ID("ID", "implant displaced", true),
    RL("RL", "rolled lateral", true),
    RM("RM", "rolled medial", true),
    TAN("TAN", "tangential", true),
    /** Breast tomosynthesis. */
    BTO("BTO", "tomosynthesis", true),
    /** Generated (synthesized) from tomosynthesis. */
    GEN("GEN", "generated", true);

    private final String abbreviation;
    private final String meaning;
    private final boolean modifier;

    MammographyViewCode(String abbreviation, String meaning, boolean modifier) {
        this.abbreviation = abbreviation;
        this.meaning = meaning;
        this.modifier = modifier;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    /**
     * @return the code meaning words used by View Code Sequence items
     */
    public String getMeaning() {
        return meaning;
    }

    public boolean isModifier() {
        return modifier;
    }

    /**
     * @return the view or modifier of that abbreviation (case ignored), or null
     */
    public static MammographyViewCode fromAbbreviation(String abbreviation) {
        if (abbreviation == null || abbreviation.trim().isEmpty()) {
            return null;
        }
        String key = abbreviation.trim().toUpperCase(Locale.ROOT);
        for (MammographyViewCode code : values()) {
            if (code != ANY && code != UNKNOWN && code.abbreviation.equals(key)) {
                return code;
            }
        }
        return null;
    }

    /**
     * @return the view or modifier whose meaning the text is (case, hyphens and spaces ignored), or null
     */
    public static MammographyViewCode fromMeaning(String text) {
        if (text == null) {
            return null;
        }
        String key = normalize(text);
        for (MammographyViewCode code : values()) {
            if (code != ANY && code != UNKNOWN && normalize(code.meaning).equals(key)) {
                return code;
            }
        }
        return null;
    }

    private static String normalize(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
    }
}
