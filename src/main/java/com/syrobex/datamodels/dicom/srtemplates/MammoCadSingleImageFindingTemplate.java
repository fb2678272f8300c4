package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.List;

/**
 * TID 4006 Mammography CAD Single Image Finding: a coded finding on one image, with its geometry, certainty and rendering intent, and its type-specific details.
 */
public final class MammoCadSingleImageFindingTemplate {

    /** The template. */
    public static final Definition MammoCadSingleImageFinding = new Definition();

    private MammoCadSingleImageFindingTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4006", null);
        }

        /**
         * @return the coded value of the Single Image Finding item: the finding type
         */
        public CodeSequence getSingleImageFinding(SrTemplateInstance finding) {
            return finding.getContentItem().getConceptCode();
        }

        public CodeSequence getRenderingIntent(SrTemplateInstance finding) {
            return code(finding, CodeSequences.RenderingIntent);
        }

        public Double getOperatingPoint(SrTemplateInstance finding) {
            return number(finding, CodeSequences.CadOperatingPoint);
        }

        public Double getCertaintyOfFinding(SrTemplateInstance finding) {
            return number(finding, CodeSequences.CertaintyOfFinding);
        }

        /**
         * @return the algorithm identification (TID 4019) included in the same item
         */
        public SrTemplateInstance getAlgorithmIdentification(SrTemplateInstance finding) {
            return new SrTemplateInstance(CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification, finding.getContentItem());
        }

        /**
         * @return the geometry (TID 4021) included in the same item
         */
        public SrTemplateInstance getCadGeometry(SrTemplateInstance finding) {
            return new SrTemplateInstance(MammoCadGeometryTemplate.MammoCadGeometry, finding.getContentItem());
        }

        /**
         * @return the findings this one is made of (the calcifications of a cluster), in order
         */
        public List<SrTemplateInstance> getSingleImageFindings(SrTemplateInstance finding) {
            return children(finding, CodeSequences.SingleImageFinding, this);
        }

        /**
         * @return the cluster details (TID 4010) when the finding is a calcification cluster, else null
         */
        public SrTemplateInstance getCalcificationCluster(SrTemplateInstance finding) {
            return ofType(finding, CodeSequences.CalcificationCluster,
                    MammoCadCalcificationClusterTemplate.MammoCadCalcificationCluster);
        }

        /**
         * @return the calcification details (TID 4011) when the finding is an individual calcification, else null
         */
        public SrTemplateInstance getIndividualCalcification(SrTemplateInstance finding) {
            return ofType(finding, CodeSequences.IndividualCalcification,
                    MammoCadIndividualCalcificationTemplate.MammoCadIndividualCalcification);
        }

        /**
         * @return the density details (TID 4007) when the finding is a breast density, else null
         */
        public SrTemplateInstance getDensity(SrTemplateInstance finding) {
            return ofType(finding, CodeSequences.BreastDensity, MammoCadDensityTemplate.MammoCadDensity);
        }

        private SrTemplateInstance ofType(SrTemplateInstance finding, CodeSequence type, SrTemplate template) {
            return type.sameConcept(getSingleImageFinding(finding))
                    ? new SrTemplateInstance(template, finding.getContentItem()) : null;
        }
    }
}
