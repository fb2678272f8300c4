package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

/**
 * TID 4010 Mammography CAD Calcification Cluster details of a finding.
 */
public final class MammoCadCalcificationClusterTemplate {

    /** The template. */
    public static final Definition MammoCadCalcificationCluster = new Definition();

    private MammoCadCalcificationClusterTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4010", null);
        }

        public CodeSequence getCalcificationDistribution(SrTemplateInstance cluster) {
            return code(cluster, CodeSequences.CalcificationDistribution);
        }
    }
}
