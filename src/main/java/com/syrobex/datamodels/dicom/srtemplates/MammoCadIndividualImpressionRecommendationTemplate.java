/*
 * Holds the one shared definition of SR template 4003 and the getters that read it. Each getter
 * takes an instance of the template and reads one kind of item through helpers inherited from
 * SrTemplate. The rendering intent comes back as a single code. Single image findings and
 * composite features come back as lists, each paired with its own template definition.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

/**
 * TID 4003 Mammography CAD Individual Impression/Recommendation: the findings and composite features of one impression.
 */
public final class MammoCadIndividualImpressionRecommendationTemplate {

    /** The template. */
    public static final Definition MammoCadIndividualImpressionRecommendation = new Definition();

    /**
     * Private, so the static definition field is the only way to reach the template.
     */
    private MammoCadIndividualImpressionRecommendationTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            // Passes the template id 4003 to the base class.
            super("4003", null);
        }

        public CodeSequence getRenderingIntent(SrTemplateInstance recommendation) {
            return code(recommendation, CodeSequences.RenderingIntent);
        }

        public List<SrTemplateInstance> getSingleImageFindings(SrTemplateInstance recommendation) {
            // Hands the helper the TID 4006 definition along with the concept code, so it can be
            // applied to each finding that is returned.
            return children(recommendation, CodeSequences.SingleImageFinding,
                    MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding);
        }

        public List<SrTemplateInstance> getCompositeFeatures(SrTemplateInstance recommendation) {
            // Same pattern as the findings, but with the composite feature concept and the TID
            // 4004 definition.
            return children(recommendation, CodeSequences.CompositeFeature,
                    MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature);
        }
    }
}
