package com.syrobex.datamodels.dicom;

import java.util.Locale;

/**
 * What a series holds (images, presentation states, a report, key object selections...). The
 * archive names the type of each series; when it does not, the type follows from the modality.
 * Other kinds of series (e.g. generated ones) implement this interface too.
 */
public interface SeriesType {

    /**
     * @return the name the archive uses for the type
     */
    String getName();

    /**
     * @return true for series of presentation states that are listed for the user to apply
     */
    default boolean isVisiblePresentationState() {
        return this == Standard.PRESENTATION;
    }

    /**
     * The types the archive names.
     */
    enum Standard implements SeriesType {
        IMAGE,
        PRESENTATION,
        REPORT,
        KEY_OBJECT,
        DOCUMENT;

        @Override
        public String getName() {
            return name();
        }
    }

    /**
     * @return the standard type of that name (case ignored); {@link Standard#IMAGE} when the
     *         name is not one of them
     */
    static SeriesType forName(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        for (Standard type : Standard.values()) {
            if (type.name().equals(key)) {
                return type;
            }
        }
        return Standard.IMAGE;
    }

    /**
     * @return the type of a series of that modality: PR presentation states, SR reports, KO key
     *         objects, DOC documents, anything else images
     */
    static SeriesType forModality(String modality) {
        String key = modality == null ? "" : modality.trim().toUpperCase(Locale.ROOT);
        switch (key) {
            case "PR":
                return Standard.PRESENTATION;
            case "SR":
                return Standard.REPORT;
            case "KO":
                return Standard.KEY_OBJECT;
            case "DOC":
                return Standard.DOCUMENT;
            default:
                return Standard.IMAGE;
        }
    }
}
