package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

/**
 * TID 4004 Mammography CAD Composite Feature: a coded feature made of single image findings.
 */
public final class MammoCadCompositeFeatureTemplate {

    /** The template. */
    public static final Definition MammoCadCompositeFeature = new Definition();

    private MammoCadCompositeFeatureTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4004", null);
        }

        /**
         * @return the coded value of the Composite Feature item
         */
        public CodeSequence getCompositeFeatureType(SrTemplateInstance feature) {
            return feature.getContentItem().getConceptCode();
        }

        public CodeSequence getRenderingIntent(SrTemplateInstance feature) {
            return code(feature, CodeSequences.RenderingIntent);
        }

        /**
         * @return the body (TID 4005) included in the same item
         */
        public SrTemplateInstance getCompositeFeatureBody(SrTemplateInstance feature) {
            return new SrTemplateInstance(MammoCadCompositeFeatureBodyTemplate.MammoCadCompositeFeatureBody,
                    feature.getContentItem());
        }

        public List<SrTemplateInstance> getSingleImageFindings(SrTemplateInstance feature) {
            return children(feature, CodeSequences.SingleImageFinding,
                    MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding);
        }
    }
}
