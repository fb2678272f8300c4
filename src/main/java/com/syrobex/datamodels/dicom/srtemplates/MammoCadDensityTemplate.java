package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

/**
 * TID 4007 Mammography CAD Breast Composition (density) details of a finding.
 */
public final class MammoCadDensityTemplate {

    /** The template. */
    public static final Definition MammoCadDensity = new Definition();

    private MammoCadDensityTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4007", null);
        }

        public CodeSequence getShape(SrTemplateInstance density) {
            return code(density, CodeSequences.Shape);
        }

        public List<CodeSequence> getMargins(SrTemplateInstance density) {
            return codes(density, CodeSequences.Margins);
        }
    }
}
