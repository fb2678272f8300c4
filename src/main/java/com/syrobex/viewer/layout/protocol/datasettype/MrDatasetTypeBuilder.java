/*
 * Converts MR datasets to and from editable attribute lists. Capture from a DatasetInspector tests
 * DICOM values for view orientation, sequence, fat-sat, contrast presence and 3D. The
 * ViewDescription path fills the same attributes from a stored MRDatasetType's modifiers.
 * createDatasetType reads the edited attributes back into a new MRDatasetType. The attribute keys
 * ("View Orientation", "Contrast Presence", ATTRIBUTE_SEQUENCE, ATTRIBUTE_FAT_SAT, ATTRIBUTE_3D)
 * are shared between the builders and the reader, so a key changed on one side only breaks the
 * round trip. Sequences are tested in capture priority but listed to the user in display priority.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ChronologyTag;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.alm3.capture.StringMatchOperator;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsDataUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class MrDatasetTypeBuilder implements DatasetTypeBuilder {
	/**
	 * Maps a short label back to a sequence modifier, searching only MRViewModifier.sequences();
	 * mapLabelEnum is called anew on each apply.
	 */
	private static final Function<String, MRViewModifier> STRING_TO_MR_SEQUENCE = mr -> CaptureUtilities.mapLabelEnum(
			MRViewModifier::getShortLabel, MRViewModifier.sequences()).get(mr);
	/**
	 * Same lookup, but over MRViewModifier.options(), used to parse the fat-sat and 3D attributes.
	 */
	private static final Function<String, MRViewModifier> STRING_TO_MR_OPTION = mr -> CaptureUtilities.mapLabelEnum(
			MRViewModifier::getShortLabel, MRViewModifier.options()).get(mr);
	private static final String ATTRIBUTE_SEQUENCE = "Sequence";
	/**
	 * The fat-sat and 3D keys use the modifiers' UI labels, while the values offered under them
	 * use the short labels.
	 */
	private static final String ATTRIBUTE_FAT_SAT = MRViewModifier.FAT_SAT.getUiLabel();
	private static final String ATTRIBUTE_3D = MRViewModifier.THREED.getUiLabel();
	/**
	 * Order in which sequences are tested during capture; getMatchedMRModifiers keeps this order,
	 * so a dataset matching both FLAIR and T2 captures FLAIR before T2.
	 */
	private static final ImmutableList<MRViewModifier> SEQUENCES_CAPTURE_PRIORITY = ImmutableList.of(
			MRViewModifier.EXP_ADC, MRViewModifier.ADC, MRViewModifier.DWI, MRViewModifier.FLAIR, MRViewModifier.STIR,
			MRViewModifier.T2_GRE, MRViewModifier.T1_GRE, MRViewModifier.PD, MRViewModifier.T2, MRViewModifier.T1);
	/**
	 * Order in which sequences are offered under the Sequence attribute, passed through
	 * addAnyToFront.
	 */
	private static final ImmutableList<MRViewModifier> SEQUENCES_DISPLAY_PRIORITY = ImmutableList.of(
			MRViewModifier.T1, MRViewModifier.T2, MRViewModifier.PD, MRViewModifier.T1_GRE, MRViewModifier.T2_GRE,
			MRViewModifier.STIR, MRViewModifier.FLAIR, MRViewModifier.DWI, MRViewModifier.ADC, MRViewModifier.EXP_ADC);

	/**
	 * For a generic dataset all five captured lists stay empty and only the series description is
	 * captured. isGenericDataset is also passed as the required flag, so the series description is
	 * required only for generic datasets.
	 */
	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(DatasetInspector inspector) {
		boolean isGenericDataset = DatasetTypeUtils.isGenericDataset(inspector);
		ImageDicomValueAccessor dicomValueAccessor = inspector.getDicomValueAccessor();
		// Options are matched once here and split afterwards into the fat-sat and 3D lists.
		Collection<MRViewModifier> options = getCapturedMROptions(dicomValueAccessor);

		List<String> orientations;
		List<String> sequences;
		List<String> fatSats;
		List<String> contrastPresence;
		List<String> threeDs;

		if (isGenericDataset) {
			orientations = Lists.newArrayList();
			sequences = Lists.newArrayList();
			fatSats = Lists.newArrayList();
			contrastPresence = Lists.newArrayList();
			threeDs = Lists.newArrayList();
		}
		else {
			orientations = CaptureUtilities.getCapturedViewOrientations(inspector);
			sequences = getCapturedMRSequences(dicomValueAccessor);
			fatSats = getCapturedFatSat(options);
			contrastPresence = CaptureUtilities.getCapturedContrastPresences(dicomValueAccessor);
			threeDs = getCaptured3D(options);
		}

		return createDatasetAttributeInfo("", orientations, sequences, fatSats, contrastPresence, threeDs,
				isGenericDataset, CaptureUtilities.getSeriesDescription(inspector),
				getMaxSeriesDescriptionMatchTermCount());
	}

	/**
	 * Each attribute contributes only the first value its collection yields. Orientation and
	 * contrast presence stay null when their attribute is missing or parses to nothing. At most
	 * one sequence enters the modifier set, e.g. parsed sequences [T2, FLAIR] keep only T2, while
	 * every parsed fat-sat and 3D option is added. ImmutableSet drops duplicates.
	 */
	@Override
	public DatasetType createDatasetType(List<AttributeInfo> attributeInfos) {
		Map<String, AttributeInfo> attributeInfoMap = CaptureUtilities.attributeInfosToMap(attributeInfos);

		ViewOrientation orientation = null;
		ContrastPresence contrastPresence = null;

		Match match = CaptureUtilities.extractSeriesDescriptionMatch(attributeInfoMap);

		// Optional.ofNullable covers a key absent from the map, so a list without this attribute
		// still builds.
		Collection<ViewOrientation> orientations = CaptureUtilities.getViewOrientations(Optional
				.ofNullable(attributeInfoMap.get("View Orientation")));

		if (!orientations.isEmpty()) {
			orientation = orientations.iterator().next();
		}

		Collection<ContrastPresence> contrastPresences = CaptureUtilities.getContrastPresences(Optional
				.ofNullable(attributeInfoMap.get("Contrast Presence")));

		if (!contrastPresences.isEmpty()) {
			contrastPresence = contrastPresences.iterator().next();
		}

		// The set is built from sequence first, then fat-sat, then 3D, which is the iteration
		// order ImmutableSet keeps.
		ImmutableSet.Builder<MRViewModifier> options = ImmutableSet.builder();

		Collection<MRViewModifier> sequences = getMRSequences(Optional.ofNullable(attributeInfoMap
				.get(ATTRIBUTE_SEQUENCE)));

		if (!sequences.isEmpty()) {
			options.add(sequences.iterator().next());
		}

		options.addAll(getMROptions(Optional.ofNullable(attributeInfoMap.get(ATTRIBUTE_FAT_SAT))));
		options.addAll(getMROptions(Optional.ofNullable(attributeInfoMap.get(ATTRIBUTE_3D))));

		return new MRDatasetType(match, orientation, contrastPresence, options.build());
	}

	/**
	 * Produces the "match anything" form: every captured list and the series description are
	 * empty, the series description is not required, and only the existing message is carried
	 * over.
	 */
	@Override
	public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String existingMessage) {
		return createDatasetAttributeInfo(existingMessage, Lists.newArrayList(), Lists.newArrayList(),
				Lists.newArrayList(), Lists.newArrayList(), Lists.newArrayList(), false, "",
				getMaxSeriesDescriptionMatchTermCount());
	}

	/**
	 * checkState throws IllegalStateException before the cast when the view's dataset type is not
	 * an MRDatasetType. When no reformat data can be built, EMPTY_REFORMAT_OPTIONS is used
	 * instead. The stored modifiers are split into sequence, fat-sat and 3D, and getSequence fails
	 * if more than one sequence is present.
	 */
	@Override
	public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
		DatasetType datasetType = viewDescription.getDatasetType();
		Preconditions.checkState(datasetType instanceof MRDatasetType);

		MRDatasetType mrDatasetType = (MRDatasetType)datasetType;
		DisplayOptionsData displayOptionsData = DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription);
		ReformatOptionsData reformatOptionsData = ReformatOptionsDataUtils
				.buildReformatOptionsData(viewDescription.getReformatData())
				.orElse(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS);

		return createDatasetAttributeInfo("", viewDescription.getChronologyTag(),
				Optional.ofNullable(mrDatasetType.getViewOrientation()), getSequence(mrDatasetType.getModifiers()),
				getOption(MRViewModifier.FAT_SAT, mrDatasetType.getModifiers()),
				Optional.ofNullable(mrDatasetType.getContrastPresence()),
				getOption(MRViewModifier.THREED, mrDatasetType.getModifiers()), datasetType.getDicomMatch(),
				viewDescription.isRequired(), displayOptionsData, reformatOptionsData,
				getMaxSeriesDescriptionMatchTermCount());
	}

	/**
	 * Unlike the capture overload, this one also sets the required flag and display options on the
	 * builder. The attribute chain is wrapped first by addChronologyTag with LogicalModality.MR,
	 * then by addSeriesDescriptionMatch with the stored match. Each Optional value is turned into
	 * a string list by convertToStrings.
	 */
	private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String existingMessage,
			ChronologyTag chronologyTag, Optional<ViewOrientation> orientation, Optional<MRViewModifier> sequence,
			Optional<MRViewModifier> fatSat, Optional<ContrastPresence> contrastPresence,
			Optional<MRViewModifier> threeD, Match match, boolean isRequired, DisplayOptionsData displayOptionsData,
			ReformatOptionsData reformatOptionsData, int maxSeriesDescriptionTermCount) {
		return CaptureUtilities.addSeriesDescriptionMatch(
				CaptureUtilities.addChronologyTag(
						DatasetAttributeInfoBuilder
								.create()
								.appendMessage(existingMessage)
								.setRequired(isRequired)
								.setCapturedDisplayOptions(displayOptionsData)
								.setCapturedReformatOptions(reformatOptionsData)
								.add("Modality", LogicalModality.MR.getLabel())
								.add("View Orientation", CaptureUtilities.getAvailableViewOrientations(),
										CaptureUtilities.convertToStrings(orientation))
								.add(ATTRIBUTE_SEQUENCE, getAvailableMRSequences(),
										CaptureUtilities.convertToStrings(sequence))
								.add(ATTRIBUTE_FAT_SAT, getAvailableFatSat(), CaptureUtilities.convertToStrings(fatSat))
								.add("Contrast Presence", CaptureUtilities.getAvailableContrastPresences(),
										CaptureUtilities.convertToStrings(contrastPresence))
								.add(ATTRIBUTE_3D, getAvailable3D(), CaptureUtilities.convertToStrings(threeD)),
						CaptureUtilities.getAllChronologyTags(), chronologyTag, LogicalModality.MR), match,
				maxSeriesDescriptionTermCount);
	}

	private static Optional<MRViewModifier> getSequence(Collection<MRViewModifier> modifiers) {
		/*
		 * Keeps the single sequence among the modifiers and ignores the other
		 * options.
		 */
		List<MRViewModifier> modifiersFound = modifiers.stream()
				.filter(m -> MRViewModifier.sequences().contains(m))
				.collect(Collectors.toList());

		// More than one sequence among the modifiers fails here: {T2, FAT_SAT} yields T2, while
		// {T1, T2} throws IllegalStateException.
		Preconditions.checkState(modifiersFound.size() <= 1);

		return modifiersFound.size() == 0 ? Optional.empty() : Optional.of(modifiersFound.get(0));
	}

	private static Optional<MRViewModifier> getOption(MRViewModifier modifier, Collection<MRViewModifier> modifiers) {
		return modifiers.contains(modifier) ? Optional.of(modifier) : Optional.empty();
	}

	/**
	 * Yields a captured value only when THREED is among the matched options; otherwise an empty
	 * mutable list.
	 */
	private static List<String> getCaptured3D(Collection<MRViewModifier> mrModifiers) {
		return mrModifiers.contains(MRViewModifier.THREED)
				? CaptureUtilities.convertToStrings(MRViewModifier.THREED)
				: Lists.newArrayList();
	}

	private static List<String> getCapturedFatSat(Collection<MRViewModifier> mrModifiers) {
		return mrModifiers.contains(MRViewModifier.FAT_SAT)
				? CaptureUtilities.convertToStrings(MRViewModifier.FAT_SAT)
				: Lists.newArrayList();
	}

	/**
	 * Two choices in fixed order: "No " plus the short label, then the short label, so a short
	 * label X gives ["No X", "X"].
	 */
	private static List<String> getAvailable3D() {
		String label = MRViewModifier.THREED.getShortLabel();

		return ImmutableList.of("No " + label, label);
	}

	private static List<String> getAvailableFatSat() {
		String label = MRViewModifier.FAT_SAT.getShortLabel();

		return ImmutableList.of("No " + label, label);
	}

	/**
	 * Runs the DICOM tests in capture priority and turns the matches into strings, so the captured
	 * order follows SEQUENCES_CAPTURE_PRIORITY.
	 */
	private static List<String> getCapturedMRSequences(DicomValueAccessor dicomValueAccessor) {
		return CaptureUtilities.convertToStrings(getMatchedMRSequences(dicomValueAccessor));
	}

	private static List<String> getAvailableMRSequences() {
		return CaptureUtilities.addAnyToFront(getAllMRSequences());
	}

	private static Collection<MRViewModifier> getMatchedMRSequences(DicomValueAccessor dicomValueAccessor) {
		return getMatchedMRModifiers(dicomValueAccessor, SEQUENCES_CAPTURE_PRIORITY);
	}

	private static List<String> getAllMRSequences() {
		return CaptureUtilities.convertToStrings(CaptureUtilities.SHORT_LABEL_ENUM_EXTRACTOR,
				SEQUENCES_DISPLAY_PRIORITY);
	}

	private static Collection<MRViewModifier> getMRSequences(Optional<AttributeInfo> optionalInfo) {
		return CaptureUtilities.toRawTypes(optionalInfo, STRING_TO_MR_SEQUENCE);
	}

	private static Collection<MRViewModifier> getCapturedMROptions(DicomValueAccessor dicomValueAccessor) {
		return getMatchedMRModifiers(dicomValueAccessor, MRViewModifier.options());
	}

	private static Collection<MRViewModifier> getMROptions(Optional<AttributeInfo> optionalInfo) {
		return CaptureUtilities.toRawTypes(optionalInfo, STRING_TO_MR_OPTION);
	}

	/**
	 * Every modifier is tested on its own, so several can match. The stream filter keeps the input
	 * order, which is why callers pass a priority list.
	 */
	private static List<MRViewModifier> getMatchedMRModifiers(DicomValueAccessor dicomValueAccessor,
			Collection<MRViewModifier> modifiers) {
		return modifiers.stream()
				.filter(modifier -> MRDatasetTypeModifierUtils.matchModifier(modifier, dicomValueAccessor))
				.collect(Collectors.toList());
	}

	/**
	 * Capture-side builder: it sets no display options and no builder-level required flag.
	 * isRequired only reaches the Series Description attribute, which offers the ALM3 string
	 * operators with EQUALS as the selected one. Reformat options are always empty here.
	 */
	private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String existingMessage,
			List<String> capturedOrientations, List<String> capturedSequences, List<String> capturedFatSats,
			List<String> capturedContrastPresences, List<String> captured3Ds, boolean isRequired,
			String capturedSeriesDescription, int maxSeriesDescriptionTermCount) {
		return DatasetAttributeInfoBuilder
				.create()
				.appendMessage(existingMessage)
				.setCapturedReformatOptions(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS)
				.add("Modality", LogicalModality.MR.getLabel())
				.add("View Orientation", CaptureUtilities.getAvailableViewOrientations(), capturedOrientations)
				.add(ATTRIBUTE_SEQUENCE, getAvailableMRSequences(), capturedSequences)
				.add(ATTRIBUTE_FAT_SAT, getAvailableFatSat(), capturedFatSats)
				.add("Contrast Presence", CaptureUtilities.getAvailableContrastPresences(), capturedContrastPresences)
				.add(ATTRIBUTE_3D, getAvailable3D(), captured3Ds)
				.add("Series Description", StringMatchOperator.ALM3_STRING_MATCH_OPERATORS,
						ImmutableList.of(Alm3Operator.EQUALS), capturedSeriesDescription, isRequired,
						maxSeriesDescriptionTermCount);
	}
}
