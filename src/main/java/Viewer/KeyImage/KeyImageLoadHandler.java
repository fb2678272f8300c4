package Viewer.KeyImage;

import MelvaVo.GraphicalAnnotationFactory;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.CompositeAnnotation;
import Viewer.Imaging.MeasurementTools.MeasurementModel;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.List;

/**
 * An implementation of ReferencedItemHandler that attempts to add items into a given {@link MeasurementModel} instance.
 * 
 */
class KeyImageLoadHandler implements ReferencedItemHandler
{
    /**
     * These fields are set once. seriesHeader resolves a SOP instance UID and frame number to the
     * ImageId used for links.
     */
    final ImageDataset dataset;
    final SeriesHeader seriesHeader;
    final MeasurementModel measurements;

    /**
     * Create a handler for the given annotation model.
     */
    KeyImageLoadHandler(ImageDataset dataset,
        SeriesHeader seriesHeader,
        MeasurementModel annotationModel)
    {
        this.dataset = dataset;
        this.seriesHeader = seriesHeader;
        this.measurements = annotationModel;
    }

    /**
     * Attempt to add this measurement to the model, use the {@link GraphicalAnnotationFactory} item factory if
     * the target series matches the current dataset.
     * 
     * @param status A status bit indicating what kind of key image note this is.
     * @param referencedImageIdentifiers A list of identifiers that make up a single series (but we only need the first one).
     * @param graphicalAnnotationFactory A factory for creating graphical annotations.
     * @param measurementUnitLocation For converting distance measurements to mm.
     * @param measurementStatus A status bit stating if this is a measurement or annotation.
     * @param keyImageCreatedInKep Only load in kep mode if created in kep mode.
     * @return True if the measurement can be converted, false otherwise.
     */
    @Override
    public boolean tryAddMeasurement(
        String status,
        List<ReferencedImageIdentifier> referencedImageIdentifiers,
        GraphicalAnnotationFactory graphicalAnnotationFactory,
        ImageGridTransform measurementUnitLocation,
        String measurementStatus,
        boolean keyImageCreatedInKep)
    {
        // Only the first identifier decides whether the note belongs to this dataset. The rest are
        // not checked for membership.
        ImageId imageId = findFirstImageId(referencedImageIdentifiers);
        // If the first image is not in the dataset, nothing is added and false tells the caller to
        // try elsewhere.
        if (dataset.getImageIds().contains(imageId))
        {
            // If we were in KEP mode then we should only be loading KEP key image notes
            if (keyImageCreatedInKep)
            {
                // Only notes created in KEP mode must pass the compatibility check. Other notes
                // are added without it.
                if (!KeyImageCompatibility.isCompatible(measurementStatus, measurementUnitLocation, dataset, imageId))
                {
                    return false;
                }
            }

            // We're working with the current dataset, so make sure that it can
            // support the units we're going to attempt to create.
            Viewer.Imaging.MeasurementTools.GraphicalAnnotation annotation = graphicalAnnotationFactory.create(dataset, imageId);
            // A single annotation instance, created for the first image, is attached to every
            // referenced image.
            for (ReferencedImageIdentifier imageIdentifier : referencedImageIdentifiers)
            {
                ImageId linkId = seriesHeader.findImageId(imageIdentifier.getSopInstanceUid(),
                    imageIdentifier.getFrameNumber());

                measurements.addImageAnnotation(linkId, annotation);
                if (annotation instanceof CompositeAnnotation && imageIdentifier == referencedImageIdentifiers.get(0))
                {
                    // A composite annotation also adds its label to the model, once, with the
                    // first referenced image.
                    measurements.addAnnotation(((CompositeAnnotation)annotation).getLabelAnnotation());
                }
            }
            return true;
        }
        return false;
    }

    private ImageId findFirstImageId(
        List<ReferencedImageIdentifier> referencedImageIdentifiers)
    {
        // The list must be non-empty, since get(0) throws on an empty list.
        ReferencedImageIdentifier imageIdentifier = referencedImageIdentifiers.get(0);
        return seriesHeader.findImageId(imageIdentifier.getSopInstanceUid(), imageIdentifier.getFrameNumber());
    }

    /**
     * Attempt to add this presentation to the model.
     * 
     * @return True if the presentation can be converted, false otherwise.
     */
    @Override
    public boolean tryAddPresentation(List<ReferencedImageIdentifier> referencedImageIdentifiers,
        GraphicalAnnotationFactory graphicalAnnotationFactory,
        ImageGridTransform measurementUnitLocation, String keyImageStatus, String keyImageScale)
        throws DicomException
    {
        ImageId imageId = findFirstImageId(referencedImageIdentifiers);

        // Only the first referenced image is checked for compatibility.
        if (KeyImageCompatibility.isCompatible(keyImageStatus, measurementUnitLocation, dataset, imageId))
        {
            // Created without a dataset or image and added as a model-wide annotation, not per
            // image.
            Viewer.Imaging.MeasurementTools.GraphicalAnnotation annotation = graphicalAnnotationFactory.create(null, null);
            measurements.addAnnotation(annotation);

            return true;
        }

        return false;
    }

    @Override
    public void applyScale(List<ReferencedImageIdentifier> referencedImageIdentifiers, double scale, ImageGridTransform measurementUnitLocation, String measurementStatus) throws DicomException {
        // make sure we have a valid scale; This mean it's no received, or Zero, which needs to be processed as no scale
        if (scale <= 0)
        {
            return;
        }
        // Each image is checked on its own, so incompatible images keep their current scale.
        for (ReferencedImageIdentifier imageIdentifier : referencedImageIdentifiers)
        {
            ImageId linkId = seriesHeader.findImageId(imageIdentifier.getSopInstanceUid(),
                    imageIdentifier.getFrameNumber());

            if (KeyImageCompatibility.isCompatible(measurementStatus, measurementUnitLocation, dataset, linkId))
            {
                dataset.getScaleModel().setScale(linkId, scale);
            }
        }
    }
}
