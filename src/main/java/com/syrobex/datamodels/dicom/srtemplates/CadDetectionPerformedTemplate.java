package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

/**
 * TID 4016 CAD Detection Performed: one detection algorithm run, on the images it references.
 */
public final class CadDetectionPerformedTemplate {

    /** The template. */
    public static final Definition CadDetectionPerformed = new Definition();

    private CadDetectionPerformedTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4016", null);
        }

        /**
         * @return the coded value of the Detection Performed item: what was detected
         */
        public CodeSequence getDetectionPerformed(SrTemplateInstance detection) {
            return detection.getContentItem().getConceptCode();
        }

        /**
         * @return the algorithm identification (TID 4019) included in the same item
         */
        public SrTemplateInstance getAlgorithmIdentification(SrTemplateInstance detection) {
            return new SrTemplateInstance(CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification, detection.getContentItem());
        }

        /**
         * @return the operating points (TID 4017) included in the same item, or null when it has none
         */
        public SrTemplateInstance getOperatingPoints(SrTemplateInstance detection) {
            if (detection.getContentItem().findChild(CodeSequences.MaximumCadOperatingPoint) == null
                    && detection.getContentItem().findChild(CodeSequences.RecommendedCadOperatingPoint) == null) {
                return null;
            }
            return new SrTemplateInstance(CadOperatingPointsTemplate.CadOperatingPoints, detection.getContentItem());
        }

        public List<ReferencedImageIdentifier> getReferencedImageIdentifiers(SrTemplateInstance detection) {
            return images(detection);
        }
    }
}
