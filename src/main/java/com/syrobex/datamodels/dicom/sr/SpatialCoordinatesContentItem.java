package com.syrobex.datamodels.dicom.sr;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

/**
 * An SR content item of value type SCOORD: a graphic (POINT, POLYLINE, CIRCLE, ELLIPSE...) in
 * image pixel coordinates, on the image its SELECTED FROM child references.
 */
public class SpatialCoordinatesContentItem extends ContentItem {

    private final String graphicType;
    private final double[] graphicData;

    public SpatialCoordinatesContentItem(String relationshipType, CodeSequence conceptName, String graphicType,
            double[] graphicData) {
        super(relationshipType, "SCOORD", conceptName, null, null, null, null);
        this.graphicType = graphicType;
        this.graphicData = graphicData.clone();
    }

    public String getGraphicType() {
        return graphicType;
    }

    /**
     * @return consecutive column, row pairs
     */
    public double[] getGraphicData() {
        return graphicData.clone();
    }

    /**
     * @return the image of the first IMAGE child, or null
     */
    public ReferencedImageIdentifier getSelectedFromImage() {
        for (ContentItem child : getChildren()) {
            if (child.getReferencedImage() != null) {
                return child.getReferencedImage();
            }
        }
        return null;
    }
}
