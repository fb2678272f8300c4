/*
 * Turns presentation DICOM objects into markup factories once, at construction, and later
 * instantiates them against a given image, either straight into a slice display's measurements or
 * as an immutable list. parseMarkups runs every object through a PresentationParser whose filter
 * shares one result list and one set of spine label positions across all objects, so that state
 * accumulates over the whole input. createMarkupItem wraps a factory so that it yields a tool only
 * when matchesReference finds the referenced image loaded in the current study, with the same
 * frame of reference, and ReferenceMatcher accepts it.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.LabelMarkupTool;
import MelvaVo.MarkupFactory;
import MelvaVo.SpineLabel;

import Viewer.Imaging.Annotation.SpineLabeling.Common.SpineLabelType;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.KeyImage.MarkupFilter;
import Viewer.KeyImage.PresentationParser;
import Viewer.KeyImage.ReferenceMatcher;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class returns markup items corresponding to the complete set of markups
 * found in the presentation objects that match a given image. The markups can be
 * passed back to the application layer. The markups can also be applied
 * immediately to a viewer associated with a single image.
 */
public class PresentationMarkups {

	/**
	 * Filled once by the constructor; tools are created anew from these factories on every apply
	 * or get call.
	 */
	private final List<MarkupFactory> items;

	public PresentationMarkups(List<DicomObject> dicomObjects) {
		this.items = parseMarkups(dicomObjects);
	}

	public void applyMarkups(SliceDisplayState sliceDisplayState) {
		for (MarkupFactory factory : items) {
			// Read inside the loop, so each factory is evaluated against the image the display
			// holds at that moment.
			ImageDataset currentImage = sliceDisplayState.getImageDataset();
			MeasurementTool markupTool = factory.create(currentImage, currentImage.getImageId());
			// A null tool means the factory's reference did not match this image; nothing is
			// added.
			if (markupTool != null) {
				sliceDisplayState.getMeasurements().add(markupTool);
			}
		}
	}

	public ImmutableList<MeasurementTool> getMarkups(ImageDataset image) {
		Builder<MeasurementTool> builder = ImmutableList.<MeasurementTool>builder();
		for (MarkupFactory factory : items) {
			MeasurementTool markup = factory.create(image, image.getImageId());
			if (markup != null) {
				builder.add(markup);
			}
		}
		return builder.build();
	}

	@VisibleForTesting
	static List<MarkupFactory> parseMarkups(List<DicomObject> dicomObjects) {
		ArrayList<MarkupFactory> items = new ArrayList<MarkupFactory>();
		// This one set is handed to the filter for every object, so positions recorded while
		// parsing one object are still present when the next is parsed.
		Set<SpineLabelType> positions = new HashSet<SpineLabelType>();

		for (DicomObject dicomObject : dicomObjects) {
			PresentationParser presentation;
			try {
				presentation = new PresentationParser(dicomObject, false);
				presentation.parse(createFilter(items, positions), false);
			} catch (DicomException e) {
				PresentationFeature.log.printException("Unable to parse presentation DICOM object", e);
			}
		}

		return items;
	}

	/**
	 * Only spine labels and label markup tools count as supported.
	 */
	private static boolean isSupportedMarkup(MeasurementTool item) {
		return (item instanceof SpineLabel) || (item instanceof LabelMarkupTool);
	}

	private static MarkupFilter createFilter(final List<MarkupFactory> result, final Set<SpineLabelType> usedPositions) {
		return new MarkupItemFilter(result, usedPositions);
	}

	static MarkupFactory createMarkupItem(final List<ReferencedImageIdentifier> refs,
			final MarkupFactory factory, final ImageGridTransform imageIdTransform, final String refKey, final String refSeries) {
		return new MarkupFactory() {
			@Override
			public MeasurementTool create(ImageDataset current, ImageId currentImageId) {
				// Without an image or image id there is nothing to match, so no markup is
				// produced.
				if (current == null || currentImageId == null) {
					return null;
				}

				// Matching is redone on each create call against the current image's study and
				// frame of reference, so the result follows whatever series is loaded at that
				// moment.
				boolean matched = matchesReference(refKey, imageIdTransform, current.getSeries().getStudy(),
						refSeries, refs, current.getFrameOfReference());
				if (matched) {
					return factory.create(current, currentImageId);
				} else {
					return null;
				}
			}
		};
	}

	static boolean matchesReference(String refKey, ImageGridTransform imageIdTransform, Study study,
			String refSeries, List<ReferencedImageIdentifier> refs, FrameOfReference markupFrameOfReference) {

		// Only the first referenced image is checked; an empty refs list throws
		// IndexOutOfBoundsException.
		ReferencedImageIdentifier ref = refs.get(0);
		LoadedSeries series = findSeries(study, refSeries);
		// The referenced series must be present in the study and already loaded; otherwise the
		// markup does not apply.
		if (series == null || !series.isLoaded()) {
			return false;
		}

		ImageId imageId = series.createImageId(ref.getSopInstanceUid(), ref.getFrameNumber());
		ImageDataset dicomDocument = series.findImage(imageId);
		if (dicomDocument == null) {
			return false;
		}

		// The frames of reference are compared by identity, so they must be the same
		// FrameOfReference instance.
		if (dicomDocument.getFrameOfReference() != markupFrameOfReference) {
			return false;
		}

		return ReferenceMatcher.matches(refKey, imageIdTransform, dicomDocument, imageId);
	}

	/**
	 * Linear scan that returns the first series whose UID equals refSeries, or null when none
	 * does.
	 */
	private static LoadedSeries findSeries(Study study, String refSeries) {
		for (LoadedSeries series : study.getSeries()) {
			if (series.getSeriesInstanceUid().equals(refSeries)) {
				return series;
			}
		}

		return null;
	}

	/** For unit test. */
	@VisibleForTesting
	public int size() {
		return items.size();
	}
}
