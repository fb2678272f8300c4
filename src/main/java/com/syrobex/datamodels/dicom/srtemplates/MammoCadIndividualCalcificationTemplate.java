package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

/**
 * TID 4011 Mammography CAD Individual Calcification details of a finding.
 */
public final class MammoCadIndividualCalcificationTemplate {

    /** The template. */
    public static final Definition MammoCadIndividualCalcification = new Definition();

    private MammoCadIndividualCalcificationTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4011", null);
        }

        public List<CodeSequence> getCalcificationTypes(SrTemplateInstance calcification) {
            return codes(calcification, CodeSequences.CalcificationType);
        }
    }
}
