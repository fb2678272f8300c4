/*
 * Represents one presentation series of a study, reading its identity and dates from a DataModel,
 * and applies its presentation states to viewing panes. It is built either already loaded via
 * fromDicomObjects or unloaded via fromDataSource. load fills presentationSources, the appliers
 * and the parsed markups, and must run before applyTo, unapplyFrom, findPresentation,
 * getPresentations or the markup accessors, which otherwise fail. Before loading, the description
 * falls back to the series description and every dataset counts as visible. Equality and hashing
 * use only the series and study instance UIDs, and dateComparator puts the newest first and
 * undated ones last.
 */
package com.syrobex.viewer.presentation;

import DateUtilities.DateUtilities;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.Preferences.SearchPaneSettings;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParserUtilities;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;
import com.syrobex.viewer.datasource.ImageDataSource;
import com.syrobex.viewer.presentation.PresentationItems.PresentationItem;

import java.util.Comparator;
import java.util.Date;
import java.util.Set;

public class StudyPresentation {

	private final DataModel dataModel;
	private final ImageDataSource dataSource;

	// This field is null until a presentation state has completely loaded.
	private PresentationSources presentationSources = null;

	private PresentationMarkups markups;
	private ImmutableList<PresentationApplier> appliers;

	public static StudyPresentation fromDicomObjects(
			DataModel dataModel, ImmutableList<DicomObject> presentationStates,
			ImmutableList<PresentationApplier> appliers) throws DicomException {
		// Presentations built from DICOM objects have no data source.
		StudyPresentation studyPresentation = new StudyPresentation(dataModel, null);
		studyPresentation.load(presentationStates, appliers);
		return studyPresentation;
	}

	public static StudyPresentation fromDataSource(DataModel dataModel, ImageDataSource dataSource) {
		return new StudyPresentation(dataModel, dataSource);
	}

	private StudyPresentation(final DataModel dataModel, ImageDataSource dataSource) {
		this.dataModel = dataModel;
		this.dataSource = dataSource;
	}

	public void load(ImmutableList<DicomObject> presentationStates, ImmutableList<PresentationApplier> appliers) throws DicomException {

		// Assigned before the loop, so if checkSameStudy throws partway, isPresentationLoaded
		// already reports true with only the earlier sources added, while appliers and markups
		// keep their previous values.
		presentationSources = new PresentationSources();
		for (DicomObject dicomObject : presentationStates) {
			checkSameStudy(dicomObject);
			presentationSources.add(new DicomPresentationSource(dicomObject));
		}

		this.appliers = appliers;
		// Markups are parsed from every state passed in, independently of the per-image sources
		// above.
		markups = new PresentationMarkups(presentationStates);
	}

	private void checkSameStudy(DicomObject dicomObject) throws DicomException {
		String studyInstanceUID = getStudyInstanceUid();
		// 425 is the tag id of the study instance UID
		String presentationUID = (String) dicomObject.get(425);
		// A study UID missing from the object makes equals false and raises DicomException; a
		// missing UID on this model throws NullPointerException instead.
		if (!studyInstanceUID.equals(presentationUID)) {
			throw new DicomException("DICOM object belongs to a different study.  My study instance UID is "
					+ studyInstanceUID + ", not " + presentationUID);
		}
	}

	ImageDataSource getDataSource() {
		return dataSource;
	}

	public String getAccessionNumber() {
		return (String) dataModel.getProperty(DicomAttribute.AccessionNumber);
	}

	public boolean isPresentationLoaded() {
		return presentationSources != null;
	}

	public String getStudyInstanceUid() {
		return (String) dataModel.getProperty(DicomAttribute.StudyInstanceUID);
	}

	public String getSeriesInstanceUid() {
		return (String) dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
	}

	public String getDisplayTitle(SearchPaneSettings settings) {
		// The formatted series date-time, a space and the description, all upper-cased.
		return (settings.formatDateTime(getSeriesDateTime()) + " " + getDescription()).toUpperCase();
	}

	public Date getSeriesDateTime() {
		return DateUtilities.getDate(getSeriesDate(), getSeriesTime());
	}

	public String getDescription() {
		// Loaded presentations describe themselves; otherwise the series description is converted
		// through PresentationFeature.
		if (isPresentationLoaded()) {
			return presentationSources.getDescription();
		} else {
			return getFallbackDescription();
		}
	}

	/**
	 * if {@link #isPresentationLoaded()} false, return empty string
	 */
	public String getPresentationLabel() {
		if (isPresentationLoaded()) {
			return presentationSources.getPresentationLabel();
		} else {
			return "";
		}
	}

	public boolean isThirdParty() {
		// Before loading, the label is the empty string, so the result then depends on how the
		// utility treats "".
		return DicomPresentationStateParserUtilities.isThirdParty(getPresentationLabel());
	}

	private String getFallbackDescription() {
		String seriesDescription = (String) dataModel.getProperty(DicomAttribute.SeriesDescription);
		return PresentationFeature.fromPresentationLabel(seriesDescription);
	}

	/**
	 * A dataset is visible while no presentation is loaded; once the presentation has been loaded, only if the
	 * presentation relates to that dataset.
	 */
	public boolean isVisibleFor(ImageDataset dataset) {
		// Once loaded, a dataset is visible only if a source matches both its series UID and its
		// SOP instance UID.
		return !isPresentationLoaded() || findPresentation(dataset) != null;
	}

	/**
	 * if present in {@link #presentationSources}, attempt to apply a presentation to the viewing pane. Otherwise, try to
	 * apply markups from PR.
	 */
	public void applyTo(SeriesView viewDetails,
			Set<PresentationItem> appliedItems,
			Optional<DisplayParametersConstraintsBuilder> displayParameterConstraints) throws Exception {
		// This early return comes before the state checks, so an empty selection succeeds even on
		// an unloaded presentation.
		if (appliedItems.isEmpty()) {
			return;
		}

		Preconditions.checkState(isPresentationLoaded(), "Cannot apply an incomplete study presentation.");
		// The pane must already show an image; the per-image lookup below depends on it.
		Preconditions.checkState(!viewDetails.getSliceDisplayState().getImageDataset().isEmpty());

		SliceDisplayState sliceDisplayState = viewDetails.getSliceDisplayState();

		// Every applier runs on the pane, whatever items were selected.
		for (PresentationApplier applier : appliers) {
			applier.apply(viewDetails);
		}


		// A source matching this exact image takes precedence and applies the selected items
		// itself; in that case the generic markups are not added.
		PresentationSource presentation = findPresentation(sliceDisplayState.getImageDataset());
		if (presentation != null) {
			presentation.applyTo(sliceDisplayState, appliedItems, displayParameterConstraints);
		} else {
			// if we can find a presentation that applies to the given image, then use that.
			// otherwise, we can still apply markups which are generically applicable.
			boolean applyMarkups = appliedItems.contains(PresentationItem.MARKUP_TOOLS);
			// The markup fallback needs both parsed markups and MARKUP_TOOLS among the selected
			// items.
			if (markups != null && applyMarkups) {
				markups.applyMarkups(sliceDisplayState);
			}
		}
	}

	public void unapplyFrom(SeriesView viewDetails) throws Exception {
		if (!isPresentationLoaded()) {
			throw new IllegalStateException("Cannot unapply an incomplete study presentation.");
		}

		for (PresentationApplier applier : appliers) {
			applier.unapply(viewDetails);
		}
	}

	ImmutableList<MeasurementTool> getMarkupTools(ImageDataset dataset) {
		return markups.getMarkups(dataset);
	}

	public PresentationSource findPresentation(ImageDataset image) {
		// Looked up by the image's series UID and SOP instance UID; this throws
		// NullPointerException before load.
		return presentationSources.find(image.getSeriesInstanceUid(), image.getSopInstanceUid());
	}

	public ImmutableSet<PresentationSource> getPresentations() {
		return presentationSources.all();
	}

	final Date getSeriesDate() {
		return (Date) dataModel.getProperty(DicomAttribute.SeriesDate);
	}

	final String getSeriesTime() {
		return (String) dataModel.getProperty(DicomAttribute.SeriesTime);
	}

	@VisibleForTesting
	public int getMarkupCount() {
		return markups.size();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Built from the same two UIDs that equals compares, so equal presentations hash alike.
		result = prime * result + (getSeriesInstanceUid() == null ? 0 : getSeriesInstanceUid().hashCode());
		result = prime * result + (getStudyInstanceUid() == null ? 0 : getStudyInstanceUid().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison means a subclass instance never equals a StudyPresentation.
		if (getClass() != obj.getClass()) {
			return false;
		}

		StudyPresentation other = (StudyPresentation) obj;
		if (getSeriesInstanceUid() == null) {
			if (other.getSeriesInstanceUid() != null) {
				return false;
			}
		} else if (!getSeriesInstanceUid().equals(other.getSeriesInstanceUid())) {
			return false;
		}

		if (getStudyInstanceUid() == null) {
			if (other.getStudyInstanceUid() != null) {
				return false;
			}
		} else if (!getStudyInstanceUid().equals(other.getStudyInstanceUid())) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Uses Date.toString in place of user settings, then appends the series instance UID.
		return getDisplayTitle(new SearchPaneSettings() {

			@Override
			public String formatDate(Date date) {
				return formatDateTime(date);
			}

			@Override
			public String formatDateTime(Date dateTime) {
				return dateTime.toString();
			}

			@Override
			public String formatTime(Date date) {
				return formatDateTime(date);
			}
		}) + " " + dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
	}

	/**
	 * Sorts newest first, with nulls last. For example, if date1 is earlier than date2,
	 * date2.compareTo(date1) is positive, so date1 sorts after date2. A null date1 gives 1, and a
	 * null date2 gives -1.
	 */
	static int compareDates(Date date1, Date date2) {
		if (date1 == null) {
			return date2 == null ? 0 : 1;
		}

		if (date2 == null) {
			return -1;
		}

		return date2.compareTo(date1);
	}

	/**
	 * Raw comparator: every element must be a StudyPresentation, or the cast throws
	 * ClassCastException.
	 */
	public static Comparator dateComparator() {
		return new Comparator() {
			@Override
			public int compare(Object obj1, Object obj2) {
				StudyPresentation series1 = (StudyPresentation) obj1;
				StudyPresentation series2 = (StudyPresentation) obj2;
				return compareDates(series1.getSeriesDateTime(), series2.getSeriesDateTime());
			}
		};
	}
}
