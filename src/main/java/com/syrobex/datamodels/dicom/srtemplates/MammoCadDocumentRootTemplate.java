package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * TID 4000 Mammography CAD Document Root: the report root, holding the image library, the CAD processing and findings summary and the detections performed.
 */
public final class MammoCadDocumentRootTemplate {

    /** The template. */
    public static final Definition MammoCadDocumentRoot = new Definition();

    private MammoCadDocumentRootTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4000", CodeSequences.MammographyCadReport);
        }

        /**
         * @return the CAD Processing and Findings Summary, read as the overall impression/recommendation, or null
         */
        public SrTemplateInstance getOverallImpressionRecommendation(SrTemplateInstance root) {
            return child(root, CodeSequences.CadProcessingAndFindingsSummary,
                    MammoCadOverallImpressionRecommendationTemplate.MammoCadOverallImpressionRecommendation);
        }

        /**
         * @return the coded value of the CAD Processing and Findings Summary (e.g. all algorithms succeeded, with findings), or null
         */
        public CodeSequence getDetectionResultStatus(SrTemplateInstance root) {
            return code(root, CodeSequences.CadProcessingAndFindingsSummary);
        }

        /**
         * @return the entries (IMAGE items) of the Image Library, in order
         */
        public List<SrTemplateInstance> getImageLibraryEntries(SrTemplateInstance root) {
            List<SrTemplateInstance> entries = new ArrayList<>();
            ContentItem library = root.getContentItem().findChild(CodeSequences.ImageLibrary);
            if (library != null) {
                for (ContentItem item : library.getChildren()) {
                    if (item.getReferencedImage() != null) {
                        entries.add(new SrTemplateInstance(CadImageLibraryEntryTemplate.CadImageLibraryEntry, item));
                    }
                }
            }
            return entries;
        }

        /**
         * @return the successful and failed detections (TID 4015, held by the root), or null when the report lists none
         */
        public SrTemplateInstance getDetectionsPerformed(SrTemplateInstance root) {
            ContentItem item = root.getContentItem();
            if (item.findChild(CodeSequences.SuccessfulDetections) == null && item.findChild(CodeSequences.FailedDetections) == null) {
                return null;
            }
            return new SrTemplateInstance(CadDetectionsPerformedTemplate.CadDetectionsPerformed, item);
        }
    }
}
