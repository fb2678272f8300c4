package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

/**
 * TID 4002 Mammography CAD Impression/Recommendation Body.
 */
public final class MammoCadImpressionRecommendationBodyTemplate {

    /** The template. */
    public static final Definition MammoCadImpressionRecommendationBody = new Definition();

    private MammoCadImpressionRecommendationBodyTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4002", null);
        }

        /**
         * @return the certainty of impression (0-100), or null
         */
        public Double getCertaintyOfImpression(SrTemplateInstance body) {
            return number(body, CodeSequences.CertaintyOfImpression);
        }
    }
}
