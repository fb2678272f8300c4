/*
 * Resolves the patient view orientation of an image from its DICOM values. Breast tomosynthesis
 * images that also pass ImageGridDicomUtils.isHologicOrientationMatching are derived from image
 * orientation patient. All other images fall back to the patient orientation attribute.
 */
package com.syrobex.datamodels.dicom.mammography;

import com.syrobex.datamodels.dicom.DicomVector;
import com.syrobex.datamodels.dicom.DicomVectors;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.PatientViewOrientations;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.transform.ImageGridDicomUtils;

import java.util.Optional;

public class MammographyPatientViewOrientations {
    public static Optional<PatientViewOrientation> getOrientation(ImageDicomValueAccessor accessor) {
        if (MammographyViewInspector.isBreastTomosynthesis(accessor)
            && ImageGridDicomUtils.isHologicOrientationMatching(accessor)) {
            return getTomosynthesisOrientation(accessor);
        }

        return PatientViewOrientations.fromPatientOrientation(accessor);
    }

    private static Optional<PatientViewOrientation> getTomosynthesisOrientation(ImageDicomValueAccessor accessor) {
        if (isMedioLateralOblique(accessor)) {
            // For MLO tomosynthesis views, the two extra arguments are
            // DicomVectors::getMajorSpatialAxis and a function that returns Z for every vector.
            // Other tomosynthesis views use the default overload with no custom axis functions.
            return PatientViewOrientations
                .fromImageOrientationPatient(accessor, DicomVectors::getMajorSpatialAxis, dicomVector -> DicomVector.Axis.Z);
        }
        return PatientViewOrientations.fromImageOrientationPatient(accessor);
    }

    private static boolean isMedioLateralOblique(ImageDicomValueAccessor accessor) {
        return getMammographyViewCode(accessor) == MammographyViewCode.MLO;
    }

    private static MammographyViewCode getMammographyViewCode(ImageDicomValueAccessor accessor) {
        return MammographyViewInspector.getMammographyView(accessor, false).getViewCode();
    }
}
