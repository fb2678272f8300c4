/*
 * Builds the attribute forms used to capture or edit a CT dataset type, and turns a filled-in
 * attribute list back into a CTDatasetType. A form can start from a live dataset inspector, from a
 * blank "any" request with a message, or from an existing view description; each path feeds a
 * private assembler that adds the same attributes under the same names. Slice thickness is both a
 * list of named choices and a numeric range bounded by 0..50 mm with a 0.1 step, and captured or
 * stored ranges are checked against or clipped to that span. The attribute name constants are
 * shared between building and reading back, so both sides must use the same keys.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ChronologyTag;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Range;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.alm3.capture.StringMatchOperator;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.ValueRangeAttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsDataUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CtDatasetTypeBuilder implements DatasetTypeBuilder {

	/**
	 * Maps a stored short label back to a slice thickness; used by getSliceThickness when the
	 * attribute is not a value range.
	 */
	private static final Function<String, DatasetTypeSliceThickness> STRING_TO_SLICE_THICKNESS =
			(label -> DatasetTypeSliceThickness.fromShortLabel(label));

	/**
	 * Rebuilds the short-label-to-level map on each call and looks up the given label in it.
	 */
	private static final Function<String, ViewWindowLevel> STRING_TO_WINDOW_LEVEL =
			(label -> CaptureUtilities.mapLabelEnum(ViewWindowLevel::getShortLabel, ViewWindowLevel.PREDEFINED_WINDOW_LEVELS).get(label));

	/**
	 * Window level choices are stored under this attribute name, so createDatasetType must read
	 * them back under the same key.
	 */
	private static final String ATTRIBUTE_WINDOW_LEVEL = "Reconstruction Algorithm";

	private static final String ATTRIBUTE_SLICE_THICKNESS = "Slice Thickness";

	/**
	 * Bounds and step are passed to addValueRange as the editable limits of the slice thickness
	 * range.
	 */
	private static final double MINIMUM_SLICE_THICKNESS = 0;
	private static final double MAXIMUM_SLICE_THICKNESS = 50;
	private static final double STEP = 0.1;
	private static final String SLICE_THICKNESS_UNITS  = "mm";

	private static final Range<Double> DEFAULT_SLICE_THICKNESS_RANGE = Range.closed(MINIMUM_SLICE_THICKNESS, MAXIMUM_SLICE_THICKNESS);

	/**
	 * Same span as the default; captured ranges must lie fully inside it, and stored ranges are
	 * intersected with it.
	 */
	private static final Range<Double> MAX_SLICE_THICKNESS_RANGE = DEFAULT_SLICE_THICKNESS_RANGE;

	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(DatasetInspector inspector) {
		// Generic datasets get no captured orientation, thickness or contrast, and only they have
		// the series description flag set to true.
		boolean isGeneric = DatasetTypeUtils.isGenericDataset(inspector);
		return createDatasetAttributeInfoFromCapturedData(
			"",
			isGeneric ? Lists.newArrayList() : CaptureUtilities.getCapturedViewOrientations(inspector),
			isGeneric ? Optional.empty() : getCapturedSliceThicknessRange(inspector),
			isGeneric ? Lists.newArrayList() : CaptureUtilities.getCapturedContrastPresences(inspector.getDicomValueAccessor()),
			isGeneric, CaptureUtilities.getSeriesDescription(inspector), getMaxSeriesDescriptionMatchTermCount());
	}

	@Override
	public DatasetType createDatasetType(List<AttributeInfo> attributes) {
		// Each attribute is optional: a missing or empty one leaves its field null in the
		// resulting CTDatasetType, and when several values are present only the first one from the
		// iterator is used.
		Map<String, AttributeInfo> attributeMap = CaptureUtilities.attributeInfosToMap(attributes);
		ViewOrientation viewOrientation = null;
		ContrastPresence contrastPresence = null;
		DatasetTypeSliceThickness sliceThickness = null;
		ViewWindowLevel windowLevel = null;
		Match seriesDescription = CaptureUtilities.extractSeriesDescriptionMatch(attributeMap);


		Collection<ViewOrientation> viewOrientations = CaptureUtilities.getViewOrientations(Optional.ofNullable(attributeMap.get("View Orientation")));
		if (!viewOrientations.isEmpty()) {
			viewOrientation = viewOrientations.iterator().next();
		}

		// A value range attribute yields a single range-based thickness; other attribute kinds go
		// through the label lookup.
		Collection<DatasetTypeSliceThickness> sliceThicknesses = getSliceThickness(Optional.ofNullable(attributeMap.get(ATTRIBUTE_SLICE_THICKNESS)));
		if (!sliceThicknesses.isEmpty()) {
			sliceThickness = sliceThicknesses.iterator().next();
		}

		Collection<ContrastPresence> contrastPresences = CaptureUtilities.getContrastPresences(Optional.ofNullable(attributeMap.get("Contrast Presence")));
		if (!contrastPresences.isEmpty()) {
			contrastPresence = contrastPresences.iterator().next();
		}

		Collection<ViewWindowLevel> windowLevels = getWindowLevels(Optional.ofNullable(attributeMap.get(ATTRIBUTE_WINDOW_LEVEL)));
		if (!windowLevels.isEmpty()) {
			windowLevel = windowLevels.iterator().next();
		}

		return new CTDatasetType(seriesDescription, viewOrientation, contrastPresence, sliceThickness, windowLevel);
	}

	@Override
	public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String message) {
		// Blank form: nothing captured, no series description text, and the series description
		// flag is false.
		return createDatasetAttributeInfoFromCapturedData(message, Lists.newArrayList(), Optional.empty(), Lists.newArrayList(), false, "", getMaxSeriesDescriptionMatchTermCount());
	}

	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
		DatasetType datasetType = viewDescription.getDatasetType();
		// Throws IllegalStateException when the view's dataset type is not a CT type, so the cast
		// below cannot fail.
		Preconditions.checkState(datasetType instanceof CTDatasetType);
		CTDatasetType ctDatasetType = (CTDatasetType)datasetType;
		DisplayOptionsData displayOptionsData = DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription, true);
		// Absent reformat data falls back to EMPTY_REFORMAT_OPTIONS further down.
		Optional<ReformatOptionsData> reformatOptionsData = ReformatOptionsDataUtils.buildReformatOptionsData(viewDescription.getReformatData());
		return createDatasetAttributeInfoFromExistingStepData(
			"",
			viewDescription.getChronologyTag(),
			Optional.ofNullable(ctDatasetType.getViewOrientation()),
			Optional.ofNullable(ctDatasetType.getSliceThickness()),
			Optional.ofNullable(ctDatasetType.getContrastPresence()),
			Optional.ofNullable(ctDatasetType.getWindowLevel()),
			datasetType.getDicomMatch(),
			viewDescription.isRequired(),
			displayOptionsData,
			reformatOptionsData.orElse(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS),
			getMaxSeriesDescriptionMatchTermCount());
	}

	/**
	 * Assembles the attribute builder, then wraps it in addChronologyTag and then
	 * addSeriesDescriptionMatch. A named thickness or no thickness gives the default 0..50 range
	 * with the final flag false; a numeric thickness gives its clipped range with the flag true.
	 */
	private static DatasetAttributeInfoBuilder createDatasetAttributeInfoFromExistingStepData(
		String message, ChronologyTag chronologyTag, Optional<ViewOrientation> viewOrientation, Optional<DatasetTypeSliceThickness> sliceThickness,
		Optional<ContrastPresence> contrastPresence, Optional<ViewWindowLevel> windowLevel, Match seriesDescription, boolean required,
		DisplayOptionsData displayOptionsData, ReformatOptionsData reformatOptionsData, int maxSeriesDescriptionTerms) {
		Optional<Range<Double>> thicknessRange = extractSliceThicknessRange(sliceThickness);
		return CaptureUtilities.addSeriesDescriptionMatch(
				CaptureUtilities.addChronologyTag(
						DatasetAttributeInfoBuilder.create()
				.appendMessage(message)
				.setRequired(required)
				.setCapturedDisplayOptions(displayOptionsData)
				.setCapturedReformatOptions(reformatOptionsData)
				.add("Modality", LogicalModality.CT.getLabel())
				.add("View Orientation",
					CaptureUtilities.getAvailableViewOrientations(),
					CaptureUtilities.convertToStrings(viewOrientation))
				.addValueRange(ATTRIBUTE_SLICE_THICKNESS,
					getAvailableSliceThicknesses(),
					CaptureUtilities.convertToStrings(sliceThickness),
					thicknessRange.orElse(DEFAULT_SLICE_THICKNESS_RANGE),
					MINIMUM_SLICE_THICKNESS,
					MAXIMUM_SLICE_THICKNESS,
					STEP,
					SLICE_THICKNESS_UNITS,
					thicknessRange.isPresent())
				.add("Contrast Presence",
					CaptureUtilities.getAvailableContrastPresences(),
					CaptureUtilities.convertToStrings(contrastPresence))
				.add(ATTRIBUTE_WINDOW_LEVEL, getAvailableWindowLevels(),
					CaptureUtilities.convertToStrings(windowLevel)), CaptureUtilities.getAllChronologyTags(), chronologyTag, LogicalModality.CT),
						seriesDescription, maxSeriesDescriptionTerms);
	}

	/**
	 * Example: limits 40..60 give [40, 50] after intersection with 0..50. Guava's intersection
	 * requires the two ranges to be connected, so limits wholly above 50 or below 0 raise
	 * IllegalArgumentException.
	 */
	private static Optional<Range<Double>> extractSliceThicknessRange(Optional<DatasetTypeSliceThickness> sliceThickness) {
		if (!sliceThickness.isPresent()) {
			return Optional.empty();
		}
		if (sliceThickness.get().isNamedSliceThickness()) {
			return Optional.empty();
		}
		Range<Double> thicknessRange = Range.closed(
			sliceThickness.get().getLowerLimitInclusive(), sliceThickness.get().getUpperLimitInclusive());
		return Optional.of(MAX_SLICE_THICKNESS_RANGE.intersection(thicknessRange));
	}

	/**
	 * True only when the whole range lies within 0..50 mm; [2, 60] fails.
	 */
	private static boolean isThicknessRangeValid(Range<Double> thicknessRange) {
		return MAX_SLICE_THICKNESS_RANGE.encloses(thicknessRange);
	}

	/**
	 * Reads one optional thickness per image id, in the inspector's order, and reduces them to a
	 * span.
	 */
	static Optional<Range<Double>> getCapturedSliceThicknessRange(DatasetInspector inspector) {
		return getCapturedSliceThicknessRange(
			inspector.getImageIds().stream()
				.map(imageId -> getSliceThickness(inspector, imageId))
				.collect(Collectors.toList()));
	}

	static Optional<Double> getSliceThickness(DatasetInspector inspector, ImageId imageId) {
		ImageDicomValueAccessor valueAccessor = inspector.getImageSource().getValueAccessor(imageId);
		// Images without a slice thickness value give empty, which makes the whole captured range
		// empty.
		if (!CTDatasetType.hasSliceThickness(valueAccessor)) {
			return Optional.empty();
		}
		return Optional.of(CTDatasetType.getSliceThickness(valueAccessor));
	}

	@VisibleForTesting
	static Optional<Range<Double>> getCapturedSliceThicknessRange(Collection<Optional<Double>> thicknessOptionalCollection) {
		Optional<Range<Double>> thicknessRange = Optional.empty();
		Iterator<Optional<Double>> iter = thicknessOptionalCollection.iterator();
		while(iter.hasNext()) {
			Optional<Double> thicknessOptional = iter.next();
			if (!thicknessOptional.isPresent()) {
				return Optional.empty();
			}
			Range<Double> singleton = Range.singleton(thicknessOptional.get());
			if (thicknessRange.isPresent()) {
				thicknessRange = Optional.of(thicknessRange.get().span(singleton));
			} else {
				thicknessRange = Optional.of(singleton);
			}
		}
		if (!thicknessRange.isPresent() || !isThicknessRangeValid(thicknessRange.get())) {
			return Optional.empty();
		}
		return thicknessRange;
	}

	private static List<String> getAvailableWindowLevels() {
		// The predefined window levels' short labels, passed through addAnyToFront.
		return CaptureUtilities.addAnyToFront(getAllWindowLevels());
	}

	private static List<String> getAllWindowLevels() {
		return CaptureUtilities.convertToStrings(
			CaptureUtilities.SHORT_LABEL_ENUM_EXTRACTOR, ViewWindowLevel.PREDEFINED_WINDOW_LEVELS);
	}

	private static Collection<ViewWindowLevel> getWindowLevels(Optional<AttributeInfo> attributeInfo) {
		return CaptureUtilities.toRawTypes(attributeInfo, STRING_TO_WINDOW_LEVEL);
	}

	private static List<String> getAllSliceThicknesses() {
		return CaptureUtilities.convertToStrings(
			CaptureUtilities.SHORT_LABEL_ENUM_EXTRACTOR, DatasetTypeSliceThickness.getValues());
	}

	private static List<String> getAvailableSliceThicknesses() {
		// Named thickness labels passed through addAnyToFront and then addSpecificToBack.
		return CaptureUtilities.addSpecificToBack(CaptureUtilities.addAnyToFront(getAllSliceThicknesses()));
	}

	private static Collection<DatasetTypeSliceThickness> getSliceThickness(Optional<AttributeInfo> attributeInfo) {
		// A value range attribute is read by its lower and upper bounds rather than by its
		// selected labels.
		if (attributeInfo.isPresent() && attributeInfo.get() instanceof ValueRangeAttributeInfo) {
			ValueRangeAttributeInfo rangeAttribute = (ValueRangeAttributeInfo)attributeInfo.get();
			return Lists.newArrayList(DatasetTypeSliceThickness.range(
				rangeAttribute.getLowerBound(), rangeAttribute.getUpperBound()));
		}
		return CaptureUtilities.toRawTypes(attributeInfo, STRING_TO_SLICE_THICKNESS);
	}

	/**
	 * Captured slice thickness only seeds the range: the selected-values list is empty and the
	 * range flag is false. Window level starts with no selection, and the series description uses
	 * the ALM3 string operators with EQUALS as the default.
	 */
	private static DatasetAttributeInfoBuilder createDatasetAttributeInfoFromCapturedData(
			String message, List<String> viewOrientations, Optional<Range<Double>> sliceThickness,
			List<String> contrastPresences, boolean includeSeriesDescription, String seriesDescription,
			int maxSeriesDescriptionTerms) {
		 return DatasetAttributeInfoBuilder.create()
			.appendMessage(message)
			.setCapturedDisplayOptions(DisplayOptionsData.EMPTY_DISPLAY_OPTIONS_WITH_WINDOW_LEVEL)
			.setCapturedReformatOptions(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS)
			.add("Modality", LogicalModality.CT.getLabel())
			.add("View Orientation",
				CaptureUtilities.getAvailableViewOrientations(),
				viewOrientations)
			.addValueRange(ATTRIBUTE_SLICE_THICKNESS,
				getAvailableSliceThicknesses(),
				Lists.newArrayList(),
				sliceThickness.orElse(DEFAULT_SLICE_THICKNESS_RANGE),
				MINIMUM_SLICE_THICKNESS,
				MAXIMUM_SLICE_THICKNESS,
				STEP,
				SLICE_THICKNESS_UNITS,
				false)
			.add("Contrast Presence",
				CaptureUtilities.getAvailableContrastPresences(),
				contrastPresences)
			.add(ATTRIBUTE_WINDOW_LEVEL, getAvailableWindowLevels(), Lists.newArrayList())
			.add("Series Description",
					StringMatchOperator.ALM3_STRING_MATCH_OPERATORS,
					ImmutableList.of(Alm3Operator.EQUALS), seriesDescription, includeSeriesDescription, maxSeriesDescriptionTerms)
			.setChronologyModality(LogicalModality.CT);
	}
}
