package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.SpatialCoordinatesContentItem;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

/**
 * TID 4021 Mammography CAD Geometry: the center and outline of a finding on its image.
 */
public final class MammoCadGeometryTemplate {

    /** The template. */
    public static final Definition MammoCadGeometry = new Definition();

    private MammoCadGeometryTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4021", null);
        }

        /**
         * @return the Center graphic, or null
         */
        public SpatialCoordinatesContentItem getCenter(SrTemplateInstance geometry) {
            return scoord(geometry, CodeSequences.Center);
        }

        /**
         * @return the Outline graphic, or null
         */
        public SpatialCoordinatesContentItem getOutline(SrTemplateInstance geometry) {
            return scoord(geometry, CodeSequences.Outline);
        }

        /**
         * @return the image the center is marked on, or null
         */
        public ReferencedImageIdentifier getCenterReferencedImage(SrTemplateInstance geometry) {
            SpatialCoordinatesContentItem center = getCenter(geometry);
            return center == null ? null : center.getSelectedFromImage();
        }
    }
}
