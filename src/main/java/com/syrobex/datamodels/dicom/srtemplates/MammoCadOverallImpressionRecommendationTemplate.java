package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

/**
 * TID 4001 Mammography CAD Overall Impression/Recommendation: the CAD Processing and Findings Summary item with its individual impressions/recommendations.
 */
public final class MammoCadOverallImpressionRecommendationTemplate {

    /** The template. */
    public static final Definition MammoCadOverallImpressionRecommendation = new Definition();

    private MammoCadOverallImpressionRecommendationTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4001", null);
        }

        public List<SrTemplateInstance> getIndividualImpressionRecommendations(SrTemplateInstance overall) {
            return children(overall, CodeSequences.ImpressionRecommendation,
                    MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation);
        }

        /**
         * @return the body (TID 4002) included in the same item
         */
        public SrTemplateInstance getImpressionRecommendationBody(SrTemplateInstance overall) {
            return new SrTemplateInstance(MammoCadImpressionRecommendationBodyTemplate.MammoCadImpressionRecommendationBody,
                    overall.getContentItem());
        }
    }
}
