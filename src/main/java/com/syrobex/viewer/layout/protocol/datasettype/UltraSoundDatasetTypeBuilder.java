/*
 * Turns ultrasound datasets and saved view descriptions into editable attribute sets, and turns
 * edited attribute sets back into an UltraSoundDatasetType. Capture from a live dataset goes
 * through the supplier-based factory, which checks for a generic dataset first and only then asks
 * the DICOM accessor whether the series is cine or scalar. Capture from a view description reads
 * the stored type, match, chronology tag and display options instead. Both paths add a Modality
 * attribute fixed to ultrasound and an UltraSound Type attribute, and createDatasetType reads that
 * same attribute name back.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.ChronologyTag;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.viewer.layout.alm3.capture.StringMatchOperator;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public class UltraSoundDatasetTypeBuilder implements DatasetTypeBuilder {

    /**
     * Maps a short label back to its UltraSoundType by building a label-to-enum map with
     * mapLabelEnum on each call and looking the label up in it. getUltraSoundTypes uses it to
     * decode the captured attribute values.
     */
    @VisibleForTesting
    static final Function<String, UltraSoundType> STRING_TO_ULTRASOUND_TYPE =
        (String label) -> CaptureUtilities.mapLabelEnum(UltraSoundType::getShortLabel, UltraSoundType.values())
            .get(label);

    /**
     * Attribute name shared by both capture forms and by createDatasetType, so it must stay
     * identical on the writing and reading sides.
     */
    private static final String ATTRIBUTE_ULTRA_SOUND_TYPE = "UltraSound Type";

    /**
     * The generic-dataset check runs first inside the supplier overload, and the cine/scalar
     * lookup runs only when the dataset is not generic. The series description is read eagerly and
     * becomes the default Series Description value.
     */
    @Override
    public DatasetAttributeInfoBuilder createDatasetAttributeInfo(DatasetInspector datasetInspector) {

        return UltraSoundDatasetTypeBuilder.createDatasetAttributeInfo(
                () -> DatasetTypeUtils.isGenericDataset(datasetInspector),
                () -> getCapturedUltraSoundTypes(datasetInspector.getDicomValueAccessor()),
                CaptureUtilities.getSeriesDescription(datasetInspector),
                getMaxSeriesDescriptionMatchTermCount());
    }

    /**
     * Rebuilds the dataset type from an attribute list in the shape the capture forms produce: the
     * series description attribute becomes the DICOM match and the UltraSound Type values are
     * decoded to enum constants.
     */
    @Override
    public DatasetType createDatasetType(List<AttributeInfo> attributeInfos) {

        Map<String, AttributeInfo> attributeInfoMap = CaptureUtilities.attributeInfosToMap(attributeInfos);
        Match seriesDescriptionMatch = CaptureUtilities.extractSeriesDescriptionMatch(attributeInfoMap);

        Collection<UltraSoundType> ultraSoundTypes = getUltraSoundTypes(
                Optional.ofNullable(attributeInfoMap.get(ATTRIBUTE_ULTRA_SOUND_TYPE)));

        // Only the first decoded type is kept; when nothing decodes, the type is built with null.
        UltraSoundType type = ultraSoundTypes.stream().findFirst().orElse(null);
        return new UltraSoundDatasetType(type, seriesDescriptionMatch);
    }

    /**
     * Blank form: no type selected, empty series description, and anyServiceTags false, unlike the
     * generic-dataset path.
     */
    @Override
    public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String message) {

        return UltraSoundDatasetTypeBuilder.createDatasetAttributeInfo(message,
                Lists.newArrayList(),
                false,
                "",
                getMaxSeriesDescriptionMatchTermCount());
    }

    /**
     * Precondition: the view's dataset type must be an UltraSoundDatasetType, otherwise checkState
     * throws IllegalStateException before any builder work. A null stored type becomes an empty
     * Optional, so no type is preselected.
     */
    @Override
    public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
        DatasetType datasetType = viewDescription.getDatasetType();
        Preconditions.checkState(datasetType instanceof UltraSoundDatasetType);
        UltraSoundDatasetType ultraSoundDatasetType = (UltraSoundDatasetType)datasetType;
        DisplayOptionsData displayOptionsData = DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription);
        return UltraSoundDatasetTypeBuilder.createDatasetAttributeInfo("",
                viewDescription.getChronologyTag(),
                Optional.ofNullable(ultraSoundDatasetType.getType()),
                datasetType.getDicomMatch(),
                viewDescription.isRequired(),
                displayOptionsData,
                getMaxSeriesDescriptionMatchTermCount());
    }

    /**
     * Builds the view-description form in three steps: base attributes with message, required
     * flag, display options, modality and type; then the chronology tag chosen among all tags for
     * ultrasound; then the series description match limited to the term count. Each helper
     * receives the builder returned by the step before, and the last one is returned.
     */
    private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String message, ChronologyTag chronologyTag,
            Optional<UltraSoundType> ultraSoundType, Match datasetTypeMatch, boolean required,
            DisplayOptionsData displayOptionsData, int datasetTypeSeriesDescriptionMatchTermCount) {
        DatasetAttributeInfoBuilder datasetAttributeInfoBuilder = DatasetAttributeInfoBuilder.create()
                .appendMessage(message)
                .setRequired(required)
                .setCapturedDisplayOptions(displayOptionsData)
                .add("Modality",
                        LogicalModality.ULTRASOUND.getName())
                .add(UltraSoundDatasetTypeBuilder.ATTRIBUTE_ULTRA_SOUND_TYPE,
                        getAvailableUltraSoundTypes(),
                        CaptureUtilities.convertToStrings(ultraSoundType));
        // Package ChronologyTag.
        DatasetAttributeInfoBuilder dataSetAttributeBuilder = CaptureUtilities.addChronologyTag(datasetAttributeInfoBuilder,
                CaptureUtilities.getAllChronologyTags(),
                chronologyTag,
                LogicalModality.ULTRASOUND);
        // Package the Series Description Match.
        return CaptureUtilities.addSeriesDescriptionMatch(dataSetAttributeBuilder, datasetTypeMatch,
                datasetTypeSeriesDescriptionMatchTermCount);
    }

    /**
     * When fallbackSupplier reports true, the type supplier is never invoked, the selection is
     * empty and anyServiceTags is true. Otherwise the supplier's labels are preselected with the
     * flag false.
     */
    @VisibleForTesting
    static DatasetAttributeInfoBuilder createDatasetAttributeInfo(Supplier<Boolean> fallbackSupplier,
            Supplier<List<String>> supplier, String seriesDescription, int datasetTypeSeriesDescriptionMatchTermCount) {
        boolean fallback = fallbackSupplier.get();
        return UltraSoundDatasetTypeBuilder.createDatasetAttributeInfo("", fallback ?
                Lists.newArrayList() :
                supplier.get(), fallback, seriesDescription, datasetTypeSeriesDescriptionMatchTermCount);
    }

    /**
     * Every non-generic dataset gets exactly one type: CINE when ImagingDicomUtils.isCine reports
     * true, SCALAR otherwise.
     */
    private static UltraSoundType getUltraSoundType(DicomValueAccessor dicomValueAccessor) {
        return ImagingDicomUtils.isCine(dicomValueAccessor) ?
                UltraSoundType.CINE :
                UltraSoundType.SCALAR;
    }

    private static List<String> getCapturedUltraSoundTypes(DicomValueAccessor dicomValueAccessor) {
        return CaptureUtilities.convertToStrings(UltraSoundDatasetTypeBuilder.getUltraSoundType(dicomValueAccessor));
    }

    private static List<String> getAllUltraSoundTypes() {
        return CaptureUtilities.convertToStrings(CaptureUtilities.SHORT_LABEL_ENUM_EXTRACTOR, UltraSoundType.values());
    }

    /**
     * Choices offered for the type attribute: short labels of every UltraSoundType value, passed
     * through addAnyToFront.
     */
    private static List<String> getAvailableUltraSoundTypes() {
        return CaptureUtilities.addAnyToFront(getAllUltraSoundTypes());
    }

    private static Collection<UltraSoundType> getUltraSoundTypes(Optional<AttributeInfo> ultraSoundTypeAttributeInfo) {
        return CaptureUtilities.toRawTypes(ultraSoundTypeAttributeInfo, STRING_TO_ULTRASOUND_TYPE);
    }

    /**
     * The capture form has no required flag, display options or chronology tag. Instead it adds a
     * Series Description attribute offering the ALM3 string operators with EQUALS preselected, and
     * sets ultrasound as the chronology modality.
     */
    private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String message, List<String> ultraSoundTypes,
            boolean anyServiceTags, String serviceTagSeriesDescription, int datasetTypeSeriesDescriptionMatchTermCount) {
        return DatasetAttributeInfoBuilder.create()
                .appendMessage(message)
                .add("Modality",
                        LogicalModality.ULTRASOUND.getName())
                .add(UltraSoundDatasetTypeBuilder.ATTRIBUTE_ULTRA_SOUND_TYPE,
                        getAvailableUltraSoundTypes(),
                        ultraSoundTypes)
                .add("Series Description",
                        StringMatchOperator.ALM3_STRING_MATCH_OPERATORS,
                        ImmutableList.of(Alm3Operator.EQUALS),
                        serviceTagSeriesDescription,
                        anyServiceTags,
                        datasetTypeSeriesDescriptionMatchTermCount)
                .setChronologyModality(LogicalModality.ULTRASOUND);
    }
}
