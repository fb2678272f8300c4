/*
 * A singleton definition of template "4019" reads an algorithm's name, version and parameters from
 * text-valued children of the content item it is bound to. The detection performed and composite
 * feature body definitions bind it to their own item, so these lookups search that item's direct
 * children.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

/**
 * TID 4019 Algorithm Identification: name, version and parameters of a CAD algorithm.
 */
public final class CadAlgorithmIdentificationTemplate {

    /** The template. */
    public static final Definition CadAlgorithmIdentification = new Definition();

    private CadAlgorithmIdentificationTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            // A null root concept makes SrTemplateUtils.parse accept any root item for this
            // template.
            super("4019", null);
        }

        public String getName(SrTemplateInstance algorithm) {
            return text(algorithm, CodeSequences.AlgorithmName);
        }

        public String getVersion(SrTemplateInstance algorithm) {
            return text(algorithm, CodeSequences.AlgorithmVersion);
        }

        public List<String> getParameters(SrTemplateInstance algorithm) {
            return texts(algorithm, CodeSequences.AlgorithmParameters);
        }
    }
}
