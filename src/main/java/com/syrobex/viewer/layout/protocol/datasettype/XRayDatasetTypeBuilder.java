/*
 * Converts X-ray datasets and saved view descriptions into editable attribute sets, and rebuilds
 * XRayDatasetType objects from edited attributes. Only four view directions are offered. A
 * dataset's direction is found by looking up its DICOM view position and keeping each supported
 * direction whose positions contain it. Live capture checks for a generic dataset before that
 * lookup, and view-description capture maps the stored position set back to one direction.
 * createDatasetType turns the first selected direction into a type or falls back to an
 * any-labelled type with no positions.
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
import com.syrobex.datamodels.dicom.ViewPosition;
import com.syrobex.datamodels.dicom.ViewPositionInspector;
import com.syrobex.viewer.layout.alm3.capture.StringMatchOperator;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.ViewDirection;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class XRayDatasetTypeBuilder implements DatasetTypeBuilder {

    /**
     * Decodes a short label to its ViewDirection through a map built by mapLabelEnum from all
     * ViewDirection values on each call. Labels of directions outside SUPPORTED_VIEW_DIRECTIONS
     * therefore also decode.
     */
    @VisibleForTesting
    static final Function<String, ViewDirection> STRING_TO_VIEW_DIRECTION =
        (String label) -> CaptureUtilities.mapLabelEnum(ViewDirection::getShortLabel, ViewDirection.values())
            .get(label);

    /**
     * The directions offered as choices and the only ones a live dataset can be captured as. List
     * order sets both the choice order and the order of captured matches.
     */
    @VisibleForTesting
    static final ImmutableList<ViewDirection> SUPPORTED_VIEW_DIRECTIONS = ImmutableList.of(
            ViewDirection.PA_AP,
            ViewDirection.LAT,
            ViewDirection.LDECUBITUS,
            ViewDirection.LOBLIQUE
            );

    /**
     * Attribute name written by both capture forms and read back by createDatasetType, so the two
     * sides must agree on it.
     */
    private static final String ATTRIBUTE_VIEW_DIRECTION = "View Orientation";

    /**
     * The generic check runs first inside the supplier overload, so the view-position lookup in
     * getCapturedViewDirections happens only for non-generic datasets.
     */
    @Override
    public DatasetAttributeInfoBuilder createDatasetAttributeInfo(DatasetInspector datasetInspector) {

        return XRayDatasetTypeBuilder.createDatasetAttributeInfo(
                () -> DatasetTypeUtils.isGenericDataset(datasetInspector),
                () -> getCapturedViewDirections(datasetInspector),
                CaptureUtilities.getSeriesDescription(datasetInspector),
                getMaxSeriesDescriptionMatchTermCount());
    }

    /**
     * The series description attribute becomes the DICOM match. Without a View Orientation
     * attribute, or when none of its values decodes, the result is an any-labelled type with no
     * positions. Otherwise only the first decoded direction is used, supplying its UI label and
     * positions.
     */
    @Override
    public DatasetType createDatasetType(List<AttributeInfo> attributeInfos) {

        Map<String, AttributeInfo> attributeInfoMap = CaptureUtilities.attributeInfosToMap(attributeInfos);
        Match seriesDescriptionMatch = CaptureUtilities.extractSeriesDescriptionMatch(attributeInfoMap);

        if (!attributeInfoMap.containsKey(ATTRIBUTE_VIEW_DIRECTION)) {
            return XRayDatasetTypeBuilder.createSeriesDescriptionMatchDatasetType(seriesDescriptionMatch);
        }

        Collection<ViewDirection> viewDirections = getViewDirections(
                Optional.ofNullable(attributeInfoMap.get(ATTRIBUTE_VIEW_DIRECTION)));

        if (viewDirections.isEmpty()) {
            return XRayDatasetTypeBuilder.createSeriesDescriptionMatchDatasetType(seriesDescriptionMatch);
        }

        ViewDirection viewDirection = viewDirections.iterator().next();
        return new XRayDatasetType(viewDirection.getUiLabel(), seriesDescriptionMatch, viewDirection.getViewPositions());

    }

    /**
     * The empty position list means XRayDatasetType adds no view-position weight bonus.
     */
    private static DatasetType createSeriesDescriptionMatchDatasetType(Match seriesDescriptionMatch) {
        return new XRayDatasetType(AbstractDatasetType.ANY_LABEL, seriesDescriptionMatch, Lists.newArrayList());
    }

    /**
     * When fallbackSupplier reports true, the direction supplier is never invoked, the selection
     * is empty and the series description is flagged with anyServiceTags. Otherwise the captured
     * direction labels are preselected and the flag is false.
     */
    @VisibleForTesting
    static DatasetAttributeInfoBuilder createDatasetAttributeInfo(Supplier<Boolean> fallbackSupplier,
                                                                  Supplier<List<String>> supplier,
                                                                  String seriesDescription,
                                                                  int seriesDescriptionMatchTermCount) {

        boolean fallback = fallbackSupplier.get();
        return XRayDatasetTypeBuilder.createDatasetAttributeInfo("", fallback ?
                Lists.newArrayList() :
                supplier.get(), fallback, seriesDescription, seriesDescriptionMatchTermCount);
    }

    /**
     * Blank form: no direction selected, empty series description, and anyServiceTags false.
     */
    @Override
    public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String message) {

        return XRayDatasetTypeBuilder.createDatasetAttributeInfo(message,
                Lists.newArrayList(),
                false,
                "",
                getMaxSeriesDescriptionMatchTermCount());
    }

    /**
     * Precondition: the view's type must be an XRayDatasetType, or checkState throws
     * IllegalStateException. The stored position set is mapped back with ViewDirection.lookup, and
     * a null result becomes an empty Optional, so no direction is preselected.
     */
    @Override
    public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
        DatasetType datasetType = viewDescription.getDatasetType();
        Preconditions.checkState(datasetType instanceof XRayDatasetType);
        XRayDatasetType xRayDatasetType = (XRayDatasetType)datasetType;
        DisplayOptionsData displayOptionsData = DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription);
        return XRayDatasetTypeBuilder.createDatasetAttributeInfo("",
                viewDescription.getChronologyTag(),
                Optional.ofNullable(ViewDirection.lookup(xRayDatasetType.getViewPositions())),
                datasetType.getDicomMatch(),
                viewDescription.isRequired(),
                displayOptionsData,
                getMaxSeriesDescriptionMatchTermCount());
    }

    /**
     * Builds the view-description form in order. First come the base attributes with message,
     * required flag, display options, modality and direction. Then the chronology tag is chosen
     * among all tags for X-ray, and last the series description match is capped at the term count.
     * Each helper receives the builder returned by the step before, and the last one is returned.
     */
    private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String message, ChronologyTag chronologyTag,
            Optional<ViewDirection> viewDirection, Match seriesDescriptionMatch, boolean required,
            DisplayOptionsData displayOptionsData, int seriesDescriptionMatchTermCount) {

        DatasetAttributeInfoBuilder datasetAttributeInfoBuilder =
                DatasetAttributeInfoBuilder.create().appendMessage(message)
                        .setRequired(required)
                        .setCapturedDisplayOptions(displayOptionsData)
                        .add("Modality",
                                LogicalModality.XRAY.getName())
                        .add(XRayDatasetTypeBuilder.ATTRIBUTE_VIEW_DIRECTION,
                                XRayDatasetTypeBuilder.getAvailableViewDirections(),
                                CaptureUtilities.convertToStrings(viewDirection));

        // Package ChronologyTag.
        DatasetAttributeInfoBuilder dataSetAttributeBuilder = CaptureUtilities.addChronologyTag(datasetAttributeInfoBuilder,
                CaptureUtilities.getAllChronologyTags(),
                chronologyTag,
                LogicalModality.XRAY);
        // Package the series description match.
        return CaptureUtilities.addSeriesDescriptionMatch(dataSetAttributeBuilder, seriesDescriptionMatch,
                seriesDescriptionMatchTermCount);
    }

    /**
     * Labels of every supported direction whose positions include the dataset's position; the list
     * can be empty or hold several labels.
     */
    private static List<String> getCapturedViewDirections(DatasetInspector datasetInspector) {
        return CaptureUtilities.convertToStrings(getViewDirections(datasetInspector));
    }

    private static List<String> getAllViewDirections() {
        return CaptureUtilities.convertToStrings(CaptureUtilities.SHORT_LABEL_ENUM_EXTRACTOR,
                SUPPORTED_VIEW_DIRECTIONS);
    }

    /**
     * Choices for View Orientation: short labels of the supported directions only, passed through
     * addAnyToFront.
     */
    private static List<String> getAvailableViewDirections() {
        return CaptureUtilities.addAnyToFront(getAllViewDirections());
    }

    /**
     * Uses the same fallback decision as XRayDatasetType.matches, so capture and matching look up
     * the dataset's position the same way.
     */
    private static Collection<ViewDirection> getViewDirections(DatasetInspector dataset) {
        boolean fallback = XRayDatasetType.fallbackToImageSeriesDescription(dataset);
        ViewPosition viewPosition = ViewPositionInspector.lookup(dataset.getDicomValueAccessor(), fallback);
        return SUPPORTED_VIEW_DIRECTIONS.stream()
                .filter(viewDirection -> viewDirection.getViewPositions().contains(viewPosition))
                .collect(Collectors.toList());
    }

    private static Collection<ViewDirection> getViewDirections(Optional<AttributeInfo> viewDirection) {
        return CaptureUtilities.toRawTypes(viewDirection, STRING_TO_VIEW_DIRECTION);
    }

    /**
     * The second list holds the preselected values, while the choices always come from
     * getAvailableViewDirections. Adds a Series Description attribute offering ALM3 string
     * operators with EQUALS preselected, and sets X-ray as the chronology modality instead of
     * adding a chronology tag.
     */
    private static DatasetAttributeInfoBuilder createDatasetAttributeInfo(String message,
                                                                          List<String> availableViewDirections,
                                                                          boolean anyServiceTags,
                                                                          String serviceTagSeriesDescription,
                                                                          int seriesDescriptionMatchTermCount) {

        return DatasetAttributeInfoBuilder.create().appendMessage(message)
                .add("Modality",
                        LogicalModality.XRAY.getName())
                .add(XRayDatasetTypeBuilder.ATTRIBUTE_VIEW_DIRECTION,
                        XRayDatasetTypeBuilder.getAvailableViewDirections(),
                        availableViewDirections)
                .add("Series Description",
                        StringMatchOperator.ALM3_STRING_MATCH_OPERATORS,
                        ImmutableList.of(Alm3Operator.EQUALS),
                        serviceTagSeriesDescription,
                        anyServiceTags,
                        seriesDescriptionMatchTermCount)
                .setChronologyModality(LogicalModality.XRAY);

    }
}
