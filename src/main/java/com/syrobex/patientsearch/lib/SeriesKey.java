package com.syrobex.patientsearch.lib;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The fields of the pipe-separated series lines the patient search sends, in order.
 */
public final class SeriesKey {

    /**
     * The fields of a series line without a version marker: series instance UID, patient name,
     * sex and id, series date, modality, series number, image count and series description.
     */
    public static final List<String> SERIES_KEYS_UNVERSIONED = ImmutableList.of(
            "SerInsUID", "PName", "PatSex", "PatID", "SerDate", "Mod", "SerNum", "Image%", "SerDes");

    private SeriesKey() {
    }
}
