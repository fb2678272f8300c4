/*
 * Gathers the parts of a CAD report through setters and add calls in any order, then build() turns
 * them into a CadReport. Values never set fall back to the field defaults: no UID, date or score,
 * an Unknown manufacturer, a detection result from an unfilled builder, and empty lists.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds a {@link CadReport}.
 */
public final class CadReportBuilder {

    private String sopInstanceUid;
    private Date contentDate;
    private DeviceManufacturer manufacturer = DeviceManufacturer.Unknown;
    /**
     * Starts from a detection result built by a fresh CadDetectionResultBuilder with nothing
     * added, so a report holds a null one only after setDetectionResult(null).
     */
    private CadDetectionResultBuilderResult detectionResult = new CadDetectionResultBuilder().build();
    private Double certaintyOfImpression;
    private final List<CadImageEntry> imageEntries = new ArrayList<>();
    private final List<CadImpressionRecommendation> recommendations = new ArrayList<>();

    public void setSopInstanceUid(String sopInstanceUid) {
        this.sopInstanceUid = sopInstanceUid;
    }

    public void setContentDate(Date contentDate) {
        this.contentDate = contentDate;
    }

    public void setManufacturer(DeviceManufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDetectionResult(CadDetectionResultBuilderResult detectionResult) {
        this.detectionResult = detectionResult;
    }

    public void setCertaintyOfImpression(Double certaintyOfImpression) {
        this.certaintyOfImpression = certaintyOfImpression;
    }

    public void addImageLibraryEntry(CadImageEntry entry) {
        imageEntries.add(entry);
    }

    public void addImpressionRecommendation(CadImpressionRecommendation recommendation) {
        recommendations.add(recommendation);
    }

    /**
     * Fresh list copies keep the built report apart from later add calls on this builder.
     */
    public CadReport build() {
        return new CadReport(sopInstanceUid, contentDate, manufacturer, detectionResult, certaintyOfImpression,
                new ArrayList<>(imageEntries), new ArrayList<>(recommendations));
    }
}
