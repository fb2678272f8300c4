/*
 * Lists the modifiers an MR view may request. Each has a short label for view labels, a UI label,
 * and a flag that sorts it into sequences or options. sequences() returns a new EnumSet of the
 * flagged constants and options() returns the rest, so each constant lands in exactly one of the
 * two.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;

import java.util.EnumSet;
import java.util.Set;

/**
 * MR sequences and acquisition options that an MR view may ask for.
 */
public enum MRViewModifier implements LabeledEnum {
    T1("T1", "T1", true),
    T2("T2", "T2", true),
    PD("PD", "PD", true),
    T1_GRE("T1 GRE", "T1 GRE", true),
    T2_GRE("T2 GRE", "T2 GRE", true),
    STIR("STIR", "STIR", true),
    FLAIR("FLAIR", "FLAIR", true),
    DWI("DWI", "DWI", true),
    ADC("ADC", "ADC", true),
    EXP_ADC("eADC", "Exponential ADC", true),
    FAT_SAT("FS", "Fat Sat", false),
    THREED("3D", "3D", false);

    private final String mShortLabel;
    private final String mUiLabel;
    /**
     * True for sequences and false for acquisition options, here FAT_SAT and THREED.
     */
    private final boolean mSequence;

    MRViewModifier(String shortLabel, String uiLabel, boolean sequence) {
        mShortLabel = shortLabel;
        mUiLabel = uiLabel;
        mSequence = sequence;
    }

    @Override
    public String getShortLabel() {
        return mShortLabel;
    }

    public String getUiLabel() {
        return mUiLabel;
    }

    public static Set<MRViewModifier> sequences() {
        Set<MRViewModifier> result = EnumSet.noneOf(MRViewModifier.class);
        for (MRViewModifier modifier : values()) {
            if (modifier.mSequence) {
                result.add(modifier);
            }
        }
        return result;
    }

    public static Set<MRViewModifier> options() {
        // sequences() is copied into an EnumSet before complementOf is taken; the result is
        // {FAT_SAT, THREED}.
        return EnumSet.complementOf(EnumSet.copyOf(sequences()));
    }
}
