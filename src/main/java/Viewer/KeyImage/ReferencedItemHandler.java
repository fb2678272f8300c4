package Viewer.KeyImage;

import MelvaVo.GraphicalAnnotationFactory;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

/**
 * Receives the measurements, key image presentations and scales read from a key image note, and
 * says whether they belong to the images it handles.
 */
interface ReferencedItemHandler {

    /** @return true when the measurement was added */
    boolean tryAddMeasurement(String status, List<ReferencedImageIdentifier> referencedImageIdentifiers,
            GraphicalAnnotationFactory graphicalAnnotationFactory, ImageGridTransform measurementUnitLocation,
            String measurementStatus, boolean keyImageCreatedInKep);

    /** @return true when the presentation was added */
    boolean tryAddPresentation(List<ReferencedImageIdentifier> referencedImageIdentifiers,
            GraphicalAnnotationFactory graphicalAnnotationFactory, ImageGridTransform measurementUnitLocation,
            String keyImageStatus, String keyImageScale) throws DicomException;

    void applyScale(List<ReferencedImageIdentifier> referencedImageIdentifiers, double scale,
            ImageGridTransform measurementUnitLocation, String measurementStatus) throws DicomException;
}
