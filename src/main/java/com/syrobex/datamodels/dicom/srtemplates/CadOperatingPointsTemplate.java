package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

/**
 * TID 4017 CAD Operating Point: the maximum and recommended operating points of a detection.
 */
public final class CadOperatingPointsTemplate {

    /** The template. */
    public static final Definition CadOperatingPoints = new Definition();

    private CadOperatingPointsTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4017", null);
        }

        public Double getMaximumOperatingPoint(SrTemplateInstance operatingPoints) {
            return number(operatingPoints, CodeSequences.MaximumCadOperatingPoint);
        }

        public Double getRecommendedOperatingPoint(SrTemplateInstance operatingPoints) {
            return number(operatingPoints, CodeSequences.RecommendedCadOperatingPoint);
        }
    }
}
