package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;

/**
 * TID 4020 CAD Image Library Entry: an IMAGE item of the image library with its acquisition context.
 */
public final class CadImageLibraryEntryTemplate {

    /** The template. */
    public static final Definition CadImageLibraryEntry = new Definition();

    private CadImageLibraryEntryTemplate() {
    }

    /**
     * Reads the items of an instance of the template.
     */
    public static final class Definition extends SrTemplate {

        private Definition() {
            super("4020", null);
        }

        public ReferencedImageIdentifier getReferencedImageIdentifier(SrTemplateInstance entry) {
            return entry.getContentItem().getReferencedImage();
        }

        /**
         * @return the patient orientation of the image rows (e.g. "A"), or null
         */
        public String getPatientOrientationRow(SrTemplateInstance entry) {
            return text(entry, CodeSequences.PatientOrientationRow);
        }

        public String getPatientOrientationColumn(SrTemplateInstance entry) {
            return text(entry, CodeSequences.PatientOrientationColumn);
        }
    }
}
