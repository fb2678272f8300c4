package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

/**
 * TID 4005 Mammography CAD Composite Feature Body.
 */
public final class MammoCadCompositeFeatureBodyTemplate {

    /** The template. */
    public static final Definition MammoCadCompositeFeatureBody = new Definition();

    private MammoCadCompositeFeatureBodyTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4005", null);
        }

        /**
         * @return the algorithm identification (TID 4019) included in the same item
         */
        public SrTemplateInstance getAlgorithmIdentification(SrTemplateInstance body) {
            return new SrTemplateInstance(CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification, body.getContentItem());
        }

        public Double getCertaintyOfFeature(SrTemplateInstance body) {
            return number(body, CodeSequences.CertaintyOfFeature);
        }
    }
}
