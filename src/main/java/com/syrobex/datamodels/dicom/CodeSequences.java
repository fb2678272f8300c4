/*
 * Defines shared CodeSequence constants for mammography CAD report concepts, each made through
 * CodeSequence.of when this class initializes, so each becomes the registered instance for its
 * scheme and value. Any later CodeSequence.of call with the same value and scheme returns that
 * same object, which lets these constants be compared with == against codes read from reports. The
 * meanings written here are kept only if no instance with the same key was made before this class
 * initialized; otherwise the constant is that earlier instance with its meaning.
 */
package com.syrobex.datamodels.dicom;

/**
 * The coded concepts of mammography CAD structured reports (DICOM PS3.16, TID 4000 family) that
 * this program reads.
 */
public final class CodeSequences {

    private CodeSequences() {
    }

    /** A code: value, scheme (DCM, SRT), meaning. */
    private static CodeSequence code(String value, String scheme, String meaning) {
        // All three parts are trimmed, and because value and scheme are both given, the key is
        // scheme|value, e.g. "DCM|111036", so the meaning plays no part in which instance is
        // returned.
        return CodeSequence.of(value, scheme, meaning);
    }

    // finding types
    public static final CodeSequence CalcificationCluster = code("F-01775", "SRT", "Calcification Cluster");
    public static final CodeSequence IndividualCalcification = code("F-01776", "SRT", "Individual Calcification");
    public static final CodeSequence BreastDensity = code("F-01710", "SRT", "Mammography breast density");

    // document structure
    public static final CodeSequence MammographyCadReport = code("111036", "DCM", "Mammography CAD Report");
    public static final CodeSequence ImageLibrary = code("111028", "DCM", "Image Library");
    public static final CodeSequence CadProcessingAndFindingsSummary =
            code("111017", "DCM", "CAD Processing and Findings Summary");
    public static final CodeSequence OverallImpressionRecommendation =
            code("111037", "DCM", "Overall Impression/Recommendation");
    public static final CodeSequence ImpressionRecommendation = code("111034", "DCM", "Individual Impression/Recommendation");
    public static final CodeSequence SingleImageFinding = code("111059", "DCM", "Single Image Finding");
    public static final CodeSequence CompositeFeature = code("111015", "DCM", "Composite Feature");
    public static final CodeSequence SuccessfulDetections = code("111064", "DCM", "Successful Detections");
    public static final CodeSequence FailedDetections = code("111065", "DCM", "Failed Detections");
    public static final CodeSequence DetectionPerformed = code("111063", "DCM", "Detection Performed");

    // algorithm identification
    public static final CodeSequence AlgorithmName = code("111001", "DCM", "Algorithm Name");
    public static final CodeSequence AlgorithmParameters = code("111002", "DCM", "Algorithm Parameters");
    public static final CodeSequence AlgorithmVersion = code("111003", "DCM", "Algorithm Version");

    // values of findings
    public static final CodeSequence Center = code("111010", "DCM", "Center");
    public static final CodeSequence Outline = code("111041", "DCM", "Outline");
    public static final CodeSequence CertaintyOfFeature = code("111011", "DCM", "Certainty of Feature");
    public static final CodeSequence CertaintyOfFinding = code("111012", "DCM", "Certainty of Finding");
    public static final CodeSequence CertaintyOfImpression = code("111013", "DCM", "Certainty of Impression");
    public static final CodeSequence RenderingIntent = code("111056", "DCM", "Rendering Intent");
    public static final CodeSequence CadOperatingPoint = code("111071", "DCM", "CAD Operating Point");
    public static final CodeSequence MaximumCadOperatingPoint = code("111072", "DCM", "Maximum CAD Operating Point");
    public static final CodeSequence RecommendedCadOperatingPoint =
            code("111073", "DCM", "Recommended CAD Operating Point");
    public static final CodeSequence CalcificationDistribution = code("111009", "DCM", "Calcification Distribution");
    /**
     * This concept is keyed under SRT, so a report coding it under another scheme gets a different
     * instance, and sameConcept compares only value and scheme when both codes have a value, never
     * falling back to the meaning.
     */
    public static final CodeSequence CalcificationType = code("F-01780", "SRT", "Calcification Type");
    public static final CodeSequence Shape = code("M-01100", "SRT", "Shape");
    public static final CodeSequence Margins = code("111040", "DCM", "Margins");
    /**
     * Row and column orientation are separate keys, so a lookup for one never returns the other.
     */
    public static final CodeSequence PatientOrientationRow = code("111044", "DCM", "Patient Orientation Row");
    public static final CodeSequence PatientOrientationColumn = code("111043", "DCM", "Patient Orientation Column");
}
