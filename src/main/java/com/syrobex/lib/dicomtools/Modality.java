package com.syrobex.lib.dicomtools;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A DICOM modality (the Modality attribute's value). There is one instance per modality string,
 * so instances may be compared with ==.
 */
public final class Modality {

    private static final Map<String, Modality> INSTANCES = new ConcurrentHashMap<>();

    public static final Modality UNKNOWN = define("", false);
    public static final Modality CT = define("CT", true);
    public static final Modality MR = define("MR", true);
    public static final Modality MG = define("MG", true);
    public static final Modality NM = define("NM", true);
    public static final Modality PT = define("PT", true);
    public static final Modality OT = define("OT", true);
    public static final Modality US = define("US", true);
    public static final Modality CR = define("CR", true);
    public static final Modality DX = define("DX", true);
    public static final Modality XA = define("XA", true);
    public static final Modality RF = define("RF", true);
    public static final Modality SC = define("SC", true);
    public static final Modality PR = define("PR", false);
    public static final Modality SR = define("SR", false);
    public static final Modality KO = define("KO", false);
    public static final Modality DOC = define("DOC", false);

    private final String modalityString;
    private final boolean withImages;

    private Modality(String modalityString, boolean withImages) {
        this.modalityString = modalityString;
        this.withImages = withImages;
    }

    private static Modality define(String modalityString, boolean withImages) {
        Modality modality = new Modality(modalityString, withImages);
        INSTANCES.put(modalityString, modality);
        return modality;
    }

    /**
     * @return the instance for that modality string (trimmed, upper-cased); {@link #UNKNOWN} for
     *         null or blank; a modality not listed here is taken to hold images
     */
    public static Modality getInstance(String modalityString) {
        if (modalityString == null || modalityString.trim().isEmpty()) {
            return UNKNOWN;
        }
        String key = modalityString.trim().toUpperCase(java.util.Locale.ROOT);
        return INSTANCES.computeIfAbsent(key, k -> new Modality(k, true));
    }

    public String getModalityString() {
        return modalityString;
    }

    /**
     * @return false for modalities whose objects carry no pixel data (presentation states,
     *         structured reports, key objects, documents) and for the unknown modality
     */
    public boolean isModalityWithImages() {
        return withImages;
    }

    @Override
    public String toString() {
        return modalityString;
    }
}
