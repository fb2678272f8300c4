package com.syrobex.viewer.mammocad.model;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A parsed mammography CAD structured report: its detections, image library, impressions and
 * recommendations, and the maker of the CAD.
 */
public final class CadReport {

    private final String sopInstanceUid;
    private final Date contentDate;
    private final DeviceManufacturer manufacturer;
    private final CadDetectionResultBuilderResult detectionResult;
    private final Double certaintyOfImpression;
    private final List<CadImageEntry> imageEntries;
    private final List<CadImpressionRecommendation> recommendations;

    CadReport(String sopInstanceUid, Date contentDate, DeviceManufacturer manufacturer,
            CadDetectionResultBuilderResult detectionResult, Double certaintyOfImpression,
            List<CadImageEntry> imageEntries, List<CadImpressionRecommendation> recommendations) {
        this.sopInstanceUid = sopInstanceUid;
        this.contentDate = contentDate;
        this.manufacturer = manufacturer;
        this.detectionResult = detectionResult;
        this.certaintyOfImpression = certaintyOfImpression;
        this.imageEntries = Collections.unmodifiableList(imageEntries);
        this.recommendations = Collections.unmodifiableList(recommendations);
    }

    /**
     * @return the SOP Instance UID of the report
     */
    public String getReportId() {
        return sopInstanceUid;
    }

    public Date getContentDate() {
        return contentDate;
    }

    public DeviceManufacturer getManufacturer() {
        return manufacturer;
    }

    public CadFindingSet getFindingSet() {
        return detectionResult;
    }

    /**
     * @return the certainty of the overall impression, or null when the report has none
     */
    public Double getScore() {
        return certaintyOfImpression;
    }

    public List<CadImageEntry> getImageEntries() {
        return imageEntries;
    }

    public List<CadImpressionRecommendation> getImpressionRecommendations() {
        return recommendations;
    }
}
