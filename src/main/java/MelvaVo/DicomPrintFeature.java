package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * Printing to DICOM printers, granted by the DICOM_PRINT privilege.
 */
public class DicomPrintFeature extends BaseFeature {

    @Override
    public String getName() {
        return "DICOM Print";
    }
}
