/*
 * Static helpers that turn dataset and study data into labelled attribute choices for capturing a
 * layout protocol step, and turn the captured choices back into search matches, chronology tags,
 * modalities and dataset types. Enum values become string lists through label-extractor functions,
 * and come back through label-to-enum maps in which unknown labels are dropped. Series description
 * terms go into MatchClauseAttributeInfo entries as parallel operator and value lists, and
 * extractSeriesDescriptionMatch rebuilds a single-clause Match from them. Protocols are saved
 * through the per-modality repository, with callbacks run on the event thread and the capture mode
 * switched off afterwards. The class holds no mutable state.
 */
package com.syrobex.viewer.layout.protocol.capture;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.LabeledEnum;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.DatasetInspector;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorManager;
import Viewer.Layout.alm3.Alm3DatasetType;
import Viewer.Layout.alm3.Alm3MgUtils;
import Viewer.Layout.alm3.Alm3Utils;
import Viewer.Layout.StudyTimelineEntry;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityConverter;

import com.archimed.dicom.DDict;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.imaging.transform.ViewOrientationInspector;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.layout.alm3.capture.StringMatchOperator;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionId;
import com.syrobex.viewer.layout.alm3.model.SequenceProtocolDefinitionWrapper;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.services.ProtocolRepositoryException;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.SequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.AbstractDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.persistence.AlmProtocolRepository;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JOptionPane;

/** Utilities for capturing data in the Viewer. */
public final class CaptureUtilities {
    /**
     * Evaluates to 4, so getAllChronologyTags offers the numbered priors prior(0) through
     * prior(3).
     */
    private static final int MAX_PRIOR_COUNT = Math.min(4, 50);
    /**
     * Alias of the dataset-type "any" label, so capture lists and dataset types compare against
     * the same string; addAnyToFront inserts it.
     */
    public static final String ANY_VALUE = AbstractDatasetType.ANY_LABEL;
    /**
     * Alias of the dataset-type "specific" label, appended by addSpecificToBack.
     */
    public static final String SPECIFIC_VALUE = AbstractDatasetType.SPECIFIC_LABEL;

    /**
     * The attribute names below are the lookup keys in attributeInfosToMap results, so they must
     * equal AttributeInfo.getName() exactly; only the series description is also matched by
     * substring.
     */
    public static final String ATTRIBUTE_MODALITY = "Modality";
    public static final String ATTRIBUTE_SERIES_DESCRIPTION = "Series Description";
    public static final String ATTRIBUTE_CHRONOLOGY = "Chronology";
    public static final String ATTRIBUTE_VIEW_ORIENTATION = "View Orientation";
    public static final String ATTRIBUTE_CONTRAST_PRESENCE = "Contrast Presence";

    /**
     * Single shared Match holding one empty clause; extractSeriesDescriptionMatch returns this
     * same instance whenever no usable term exists, so callers get an identical object.
     */
    public static final Match DEFAULT_DICOM_MATCH = new Match(new Clause());

    /**
     * Reads only the value of the first term of the first clause; any further terms or clauses are
     * ignored.
     */
    public static final Function<Match, String> SERIES_DESCRIPTION_MATCH_VALUE_EXTRACTOR =
        match -> match.getClause(0).getTerm(0).getValue();

    public static final Function<ChronologyTag, String> CHRONOLOGY_TAG_TO_STRING =
        chronologyTag -> ChronologyTags.toLabel(chronologyTag);

    public static final Function<LabeledEnum, String> SHORT_LABEL_ENUM_EXTRACTOR =
        labelEnum -> labelEnum.getShortLabel();

    /**
     * Rebuilds the label map on every call and returns null for an unknown label;
     * stringValuesToTypes relies on that null to drop the entry.
     */
    public static final Function<String, ViewOrientation> STRING_TO_VIEW_ORIENTATION =
        label -> mapLabelEnum(ViewOrientation::getShortLabel, ViewOrientation.values()).get(label);

    public static final Function<String, ReformatSlabbingAlgorithm> STRING_TO_SLABBING_ALGORITHM =
        label -> mapLabelEnum(ReformatSlabbingAlgorithm::getShortLabel, ReformatSlabbingAlgorithm.values()).get(label);

    /**
     * Keyed by getLabel, unlike the other lookups, which use the short label.
     */
    public static final Function<String, ReformatData.MprMode> STRING_TO_MPR_MODE =
        label -> mapLabelEnum(ReformatData.MprMode::getLabel, ReformatData.MprMode.values()).get(label);

    private static final Function<String, ContrastPresence> STRING_TO_CONTRAST_PRESENCE =
        label -> mapLabelEnum(ContrastPresence::getShortLabel, ContrastPresence.values()).get(label);

    /**
     * An empty Optional gives a new empty mutable list; a present value gives a one-element list
     * of its short label.
     */
    public static List<String> convertToStrings(Optional<? extends LabeledEnum> labeledEnum) {
        if (labeledEnum.isPresent()) {
            return convertToStrings(labeledEnum.get());
        }
        return Lists.newArrayList();
    }

    public static List<String> convertToStrings(LabeledEnum... labeledEnums) {
        return convertToStrings(Lists.newArrayList(labeledEnums));
    }

    public static List<String> convertToStrings(Collection<? extends LabeledEnum> labeledEnums) {
        return convertToStrings(SHORT_LABEL_ENUM_EXTRACTOR, labeledEnums);
    }

    public static <T> List<String> convertToStrings(Function<T, String> toString, T[] values) {
        return convertToStrings(toString, Lists.newArrayList(values));
    }

    /**
     * Output order follows the collection's iteration order, so a Set input gives no fixed order.
     */
    public static <T> List<String> convertToStrings(Function<T, String> toString, Collection<? extends T> values) {
        return values.stream().map(toString).collect(Collectors.toList());
    }

    /**
     * Adds {@link #ANY_VALUE} to the front of the provided List.
     *
     * Does nothing if the List is empty.
     */
    public static List<String> addAnyToFront(List<String> list) {
        // An empty input yields an empty list rather than one holding only ANY_VALUE, so an
        // attribute without choices does not offer "any"; the input list is never modified.
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> newList = Lists.newArrayList(ANY_VALUE);
        newList.addAll(list);
        return newList;
    }

    /**
     * Adds {@link #SPECIFIC_VALUE} to the back of the provided List.
     */
    public static List<String> addSpecificToBack(List<String> list) {
        // Copies first so the caller's list is untouched, and appends even when the input is
        // empty, giving a one-element list.
        List<String> newList = Lists.newArrayList(list);
        newList.add(SPECIFIC_VALUE);
        return newList;
    }

    /**
     * Looks up an orientation per image, drops images where the lookup returns null, and collects
     * into a Set so repeated orientations collapse to one.
     */
    private static Collection<ViewOrientation> getViewOrientations(DatasetInspector datasetInspector) {
        return datasetInspector.getImageIds().stream()
            .map(imageId -> {
                DicomValueAccessor valueAccessor = datasetInspector.getImageSource().getValueAccessor(imageId);
                return ViewOrientationInspector.lookup(valueAccessor);
            })
            .filter(Objects::nonNull)
            .collect(Collectors.toSet());
    }

    /**
     * Uses only the supported orientations, not every enum constant.
     */
    private static List<String> getAllViewOrientations() {
        return convertToStrings(SHORT_LABEL_ENUM_EXTRACTOR, ViewOrientation.getSupportedValues());
    }

    /**
     * Turns captured label strings back into orientations; labels with no matching short label are
     * dropped.
     */
    public static Collection<ViewOrientation> getViewOrientations(Optional<AttributeInfo> viewOrientationAttrOpt) {
        return toRawTypes(viewOrientationAttrOpt, STRING_TO_VIEW_ORIENTATION);
    }

    /**
     * Returns an empty List if the Dataset contains more than one View Orientation.
     */
    public static List<String> getCapturedViewOrientations(DatasetInspector datasetInspector) {
        // An empty list results both for several distinct orientations and for none, so only a
        // dataset with a single orientation is captured. Example: three images, two sharing one
        // orientation and one with another, form a set of size 2, so nothing is returned.
        Collection<ViewOrientation> viewOrientations = getViewOrientations(datasetInspector);
        if (viewOrientations.size() > 1) {
            return Lists.newArrayList();
        }
        return convertToStrings(viewOrientations);
    }

    public static List<String> getAvailableViewOrientations() {
        return addAnyToFront(getAllViewOrientations());
    }

    /**
     * Keeps every possible value whose contrast check passes against the header, so more than one
     * may be captured.
     */
    private static Collection<ContrastPresence> getContrastPresences(DicomValueAccessor valueAccessor) {
        return ContrastPresence.getPossibleValues().stream()
            .filter(contrastPresence -> DatasetTypeUtils.matchesContrast(contrastPresence, valueAccessor))
            .collect(Collectors.toSet());
    }

    /**
     * Unlike view orientations there is no single-value rule here: each matching contrast presence
     * is returned, in Set order.
     */
    public static List<String> getCapturedContrastPresences(DicomValueAccessor valueAccessor) {
        return convertToStrings(getContrastPresences(valueAccessor));
    }

    public static List<String> getAvailableContrastPresences() {
        return addAnyToFront(getAllContrastPresences());
    }

    /**
     * Built from values(), whereas the captured list is tested only against getPossibleValues().
     */
    private static List<String> getAllContrastPresences() {
        return convertToStrings(SHORT_LABEL_ENUM_EXTRACTOR, ContrastPresence.values());
    }

    public static Collection<ContrastPresence> getContrastPresences(Optional<AttributeInfo> contrastAttrOpt) {
        return toRawTypes(contrastAttrOpt, STRING_TO_CONTRAST_PRESENCE);
    }

    /**
     * Keeps input order and drops elements the function maps to null, which is how unknown labels
     * disappear.
     */
    public static <T> Collection<T> stringValuesToTypes(Collection<String> stringValues, Function<String, T> toType) {
        return stringValues.stream()
            .map(toType)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    /**
     * Collectors.toMap throws IllegalStateException if two values share a label, so labels must be
     * unique within the collection.
     */
    public static <T> Map<String, T> mapLabelEnum(Function<T, String> toLabel, Collection<T> values) {
        return values.stream().collect(Collectors.toMap(
            value -> toLabel.apply(value),
            value -> value
        ));
    }

    public static <T> Map<String, T> mapLabelEnum(Function<T, String> toLabel, T[] values) {
        return mapLabelEnum(toLabel, Lists.newArrayList(values));
    }

    /**
     * Throws IllegalStateException on two entries with the same name, so a captured list must hold
     * at most one AttributeInfo per attribute name.
     */
    public static Map<String, AttributeInfo> attributeInfosToMap(Collection<AttributeInfo> attributeInfoCollection) {
        return attributeInfoCollection.stream().collect(
            Collectors.toMap(
                AttributeInfo::getName, // Key Mapper
                attributeInfo -> attributeInfo)); // Value Mapper
    }

    /**
     * Private constructor; the class is used only through its static members.
     */
    private CaptureUtilities() {}

    /**
     * Possible chronologies: one in the past, 2 in the past, ...
     */
    public static Map<OrderId, ChronologyTag> computeStudiesTimeline(Study currentStudy, Set<Study> allPriors) {
        // The set merge ensures the current study appears once even when it is also among the
        // priors, so indexOf below always finds it.
        Set<Study> all = new HashSet<>(allPriors);
        all.add(currentStudy);
        List<Study> studies = new ArrayList<>(all);
        // Sorts by Study's natural ordering; entries before the current study are later tagged
        // NEWER and entries after it become numbered priors.
        Collections.sort(studies);

        int currentIndex = studies.indexOf(currentStudy);
        // Each study is wrapped in a StudyTimelineEntry, used here as its OrderId.
        List<OrderId> timeline = studies.stream()
            .map(StudyTimelineEntry::new)
            .collect(Collectors.toList());
        return mapOrderChronology(currentIndex, timeline);
    }

    @VisibleForTesting
    static Map<OrderId, ChronologyTag> mapOrderChronology(int currentIndex, List<OrderId> orderIds) {
        // Assign chronology: one (or more) current, n prior...
        int priorIndex = 0;
        // Walks the list in order. An id already tagged is skipped, so a duplicate keeps its first
        // tag and does not use up a prior number. Example: five ids with currentIndex 1 give
        // NEWER, CURRENT, prior(0), prior(1), prior(2); if the fourth id repeats the third, it is
        // skipped and the fifth becomes prior(1). A currentIndex of -1 makes every entry a prior.
        Map<OrderId, ChronologyTag> tagAssignments = new HashMap<>();
        for (int i = 0; i < orderIds.size(); i++) {
            OrderId orderId = orderIds.get(i);
            if (tagAssignments.containsKey(orderId)) {
                continue;
            }
            if (i < currentIndex) {
                tagAssignments.put(orderId, ChronologyTags.NEWER);
            } else if (i == currentIndex) {
                tagAssignments.put(orderId, ChronologyTags.CURRENT);
            } else {
                tagAssignments.put(orderId, ChronologyTags.prior(priorIndex));
                priorIndex++;
            }
        }
        return tagAssignments;
    }

    public static DatasetAttributeInfoBuilder addChronologyTag(DatasetAttributeInfoBuilder attributeBuilder,
                                                               List<ChronologyTag> availableChronologyTags,
                                                               ChronologyTag capturedChronologyTag,
                                                               LogicalModality logicalModality) {
        // Works on a copy, so the caller's list is not changed.
        List<ChronologyTag> allTags = Lists.newArrayList(availableChronologyTags);
        // The list is re-sorted only when the captured tag has to be added; otherwise the caller's
        // order is kept.
        if (!allTags.contains(capturedChronologyTag)) {
            allTags.add(capturedChronologyTag);
            Collections.sort(allTags, ChronologyTags.comparator());
        }

        List<String> capturedValues = ImmutableList.of(ChronologyTags.toLabel(capturedChronologyTag));
        // Chronology goes to the front of both the captured and the available lists, so it leads
        // the attribute lists while other attributes are appended after it.
        attributeBuilder.addToFrontOfCapturedAttributeInfos(new AttributeInfo(ATTRIBUTE_CHRONOLOGY, capturedValues));

        List<String> availableValues = allTags.stream()
            .map(chronology -> ChronologyTags.toLabel(chronology))
            .collect(Collectors.toList());
        attributeBuilder.addToFrontOfAvailableAttributeInfos(new AttributeInfo(ATTRIBUTE_CHRONOLOGY, availableValues));
        // Records the modality with the chronology; the same builder is returned for chaining.
        attributeBuilder.setChronologyModality(logicalModality);

        return attributeBuilder;
    }

    /**
     * Requires a non-null match with exactly one clause; otherwise a NullPointerException or
     * IllegalStateException is thrown before the builder is touched.
     */
    public static DatasetAttributeInfoBuilder addSeriesDescriptionMatch(DatasetAttributeInfoBuilder
                                                                            attributeBuilder,
                                                                        Match seriesDescriptionMatch,
                                                                        int bindingIndex) {
        Objects.requireNonNull(seriesDescriptionMatch);
        Preconditions.checkState(seriesDescriptionMatch.getNumberOfClauses() == 1);
        List<Term> terms = seriesDescriptionMatch.getClause(0).getTermList();
        // With no terms, the captured attribute is a disabled EQUALS with an empty value and the
        // available attribute offers every string operator, also disabled.
        // extractSeriesDescriptionMatch skips entries whose use flag is false.
        if (terms.isEmpty()) {
            AttributeInfo capturedAttribute = new MatchClauseAttributeInfo(ATTRIBUTE_SERIES_DESCRIPTION,
                Lists.newArrayList(Alm3Operator.EQUALS), Lists.newArrayList(""), false, bindingIndex);
            AttributeInfo availableAttribute = new MatchClauseAttributeInfo(ATTRIBUTE_SERIES_DESCRIPTION,
                StringMatchOperator.ALM3_STRING_MATCH_OPERATORS, Lists.newArrayList(""),
                false, bindingIndex);
            setBuilderDatasetAttributeInfo(capturedAttribute, availableAttribute, attributeBuilder);
            return attributeBuilder;
        }

        // Builds parallel lists in which index i of operators and values both come from term i;
        // createSeriesDescriptionTerms later pairs them back up by index.
        List<Alm3Operator> operators = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (Term term : terms) {
            // 97 is the Series Description entry in DDict
            Preconditions.checkState(term.getAttribute().equals(DDict.getDescription(97)));
            // A search operator with no mapped equivalent fails with NullPointerException,
            // aborting the whole capture rather than dropping that term.
            operators.add(Objects.requireNonNull(StringMatchOperator.SEARCH_TO_ALM3_OPERATORS.get(term.getOperator())));
            values.add(term.getValue());
        }

        // The captured entry keeps the match's own operators and values and is enabled; the
        // available entry offers every operator with one empty value.
        AttributeInfo capturedAttribute = new MatchClauseAttributeInfo(ATTRIBUTE_SERIES_DESCRIPTION,
            operators, values, true, bindingIndex);
        AttributeInfo availableAttribute = new MatchClauseAttributeInfo(ATTRIBUTE_SERIES_DESCRIPTION,
            StringMatchOperator.ALM3_STRING_MATCH_OPERATORS, Lists.newArrayList(""),
            true, bindingIndex);

        setBuilderDatasetAttributeInfo(capturedAttribute, availableAttribute, attributeBuilder);
        return attributeBuilder;
    }

    private static void setBuilderDatasetAttributeInfo(AttributeInfo capturedAttribute,
                                                      AttributeInfo availableAttribute,
                                                      DatasetAttributeInfoBuilder attributeBuilder) {
        // Appends to the end of both lists, after any chronology entry that addChronologyTag put
        // at the front.
        attributeBuilder.addToEndOfCapturedAttributeInfos(capturedAttribute);
        attributeBuilder.addToEndOfAvailableAttributeInfos(availableAttribute);
    }

    @VisibleForTesting
    static ImmutableList<AttributeInfo> addToFront(String attributeName,
                                                   Collection<String> frontList,
                                                   Collection<AttributeInfo> rest) {
        // Returns an immutable list with the new attribute first; Guava's builder rejects null
        // elements.
        return ImmutableList.<AttributeInfo>builder()
            .add(new AttributeInfo(attributeName, Lists.newArrayList(frontList)))
            .addAll(rest)
            .build();
    }

    @VisibleForTesting
    static ImmutableList<AttributeInfo> addToEnd(AttributeInfo last, Collection<AttributeInfo> rest) {
        // Immutable copy of rest with last appended; null elements are rejected by the builder.
        return ImmutableList.<AttributeInfo>builder()
            .addAll(rest)
            .add(last)
            .build();
    }

    public static List<ChronologyTag> getAllChronologyTags() {
        // Result order is CURRENT, prior(0)..prior(3), ANY_PRIOR: six tags, without NEWER. The
        // list stays mutable.
        List<ChronologyTag> chronologyTags = IntStream.range(0, MAX_PRIOR_COUNT)
            .mapToObj(i -> ChronologyTags.prior(i))
            .collect(Collectors.toList());
        chronologyTags.add(ChronologyTags.ANY_PRIOR);
        chronologyTags.add(0, ChronologyTags.CURRENT);
        return chronologyTags;
    }

    /**
     * Returns true at the first view whose chronology tag counts as a comparison; a step with no
     * layouts or views gives false.
     */
    public static boolean isComparisonStep(BasicProtocolStep complexStep) {
        for (MonitorLayout monitorLayout : complexStep.getMonitorLayouts()) {
            for (ViewDescription viewDescription : monitorLayout.getViewDescriptions()) {
                if (ChronologyTags.isComparison(viewDescription.getChronologyTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Match extractSeriesDescriptionMatch(Map<String, AttributeInfo> attributeInfos) {
        // Matches keys by substring, so any attribute name containing the series description name
        // qualifies. Only enabled MatchClauseAttributeInfo entries count, and all their terms are
        // merged into one clause in map iteration order.
        List<Term> terms = attributeInfos.entrySet().stream()
            .filter(entry -> entry.getKey().contains(ATTRIBUTE_SERIES_DESCRIPTION))
            .map(entry -> entry.getValue())
            .filter(value -> value instanceof MatchClauseAttributeInfo)
            .map(value -> (MatchClauseAttributeInfo) value)
            .filter(MatchClauseAttributeInfo::getUseAttribute)
            .map(info -> createSeriesDescriptionTerms(info.getOperators(), info.getValues()))
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
        // No usable term gives the shared default match rather than a clause with no terms built
        // here.
        if (terms.isEmpty()) {
            return DEFAULT_DICOM_MATCH;
        }
        return new Match(new Clause(terms));
    }

    @VisibleForTesting
    static List<Term> createSeriesDescriptionTerms(List<Alm3Operator> operators, List<String> values) {
        // A size mismatch or an empty list discards every pair instead of pairing a prefix.
        if (operators.isEmpty() ||
            values.isEmpty() ||
            operators.size() != values.size()) {
            return new ArrayList<>();
        }
        // Pairs operator i with value i; pairs with a blank value or an unmapped operator come
        // back as null and are filtered out. Example: operators [a, b] with values ["x", "  "]
        // give one term, for "x".
        return IntStream.range(0, operators.size())
            .boxed()
            .map(index -> createSeriesDescriptionTerm(operators.get(index), values.get(index)))
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
    }

    @VisibleForTesting
    static Term createSeriesDescriptionTerm(Alm3Operator operator, String value) {
        // Blank and whitespace-only values yield null, so an empty text field adds no term.
        if (StringCheck.isStringBlank(value) || StringCheck.isStringBlank(value.trim())) {
            return null;
        }
        Operator searchOperator = StringMatchOperator.ALM3_TO_SEARCH_OPERATORS.get(operator);
        // The stored value is trimmed, so "  abc " is matched as "abc".
        return searchOperator == null
            ? null
            : new Term(DDict.getDescription(97), searchOperator, value.trim());
    }

    /**
     * The captured list must hold a Chronology entry, because the lookup result is used without a
     * null check; only the first matched label is read.
     */
    public static Optional<ChronologyTag> extractChronologyTag(List<AttributeInfo> captured) {
        Map<String, AttributeInfo> attributeInfoMap = attributeInfosToMap(captured);
        AttributeInfo chronologyAttribute = attributeInfoMap.get(ATTRIBUTE_CHRONOLOGY);
        List<String> matches = chronologyAttribute.getMatches();
        if (matches == null || matches.isEmpty()) {
            return Optional.empty();
        }
        return ChronologyTags.fromLabel(matches.get(0));
    }

    /**
     * A missing Modality entry or one with no matches gives an empty result; otherwise the first
     * match is converted to a logical modality.
     */
    public static Optional<LogicalModality> extractModality(List<AttributeInfo> captured) {
        Map<String, AttributeInfo> attributeInfoMap = attributeInfosToMap(captured);
        AttributeInfo modalityAttribute = attributeInfoMap.get(ATTRIBUTE_MODALITY);
        if (modalityAttribute == null) {
            return Optional.empty();
        }
        List<String> matches = modalityAttribute.getMatches();
        if (matches == null || matches.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(ModalityConverter.getInstance().toLogicalModality(matches.get(0)));
    }

    public static DatasetType createDatasetType(DatasetViewDescriptionData viewDescriptionData,
                                                AlmRepositoryManager.AlmProtocolRepositoryProvider
                                                    almProtocolRepositoryProvider) {
        // An empty-viewport configuration wins over every attribute and always gives the empty
        // dataset type.
        if (viewDescriptionData.getExtraConfigurations().getEmptyViewport()) {
            return EmptyDatasetType.INSTANCE;
        }
        // Chronology is removed before building, so it never becomes part of the dataset type; a
        // view with only chronology therefore becomes empty.
        List<AttributeInfo> attributeInfos = viewDescriptionData.getAttributeInfos().stream()
            .filter(attribute -> !attribute.getName().equals(ATTRIBUTE_CHRONOLOGY))
            .collect(Collectors.toList());
        if (attributeInfos.isEmpty()) {
            return EmptyDatasetType.INSTANCE;
        }
        Optional<LogicalModality> modality = extractModality(attributeInfos);
        if (!modality.isPresent()) {
            return EmptyDatasetType.INSTANCE;
        }
        // Assumes the provider has a repository for the modality, since the inner Optional is read
        // without a check. The view attribute library repository Optional is passed on as a raw
        // type.
        Optional viewAttributeLibraryRepository =
            almProtocolRepositoryProvider.get(modality.get()).get().getViewAttributeLibraryRepository();
        Optional<DatasetTypeBuilder> typeBuilder =
            DatasetTypeBuilderFactory.createDatasetTypeBuilder(modality.get(), viewAttributeLibraryRepository);
        if (!typeBuilder.isPresent()) {
            return EmptyDatasetType.INSTANCE;
        }
        DatasetType datasetType = typeBuilder.get().createDatasetType(attributeInfos);

        // The mammography conversion below is attempted only when a view attribute library exists
        // and the builder produced an Alm3DatasetType; in every other case the built type is
        // returned as is.
        boolean isViewAttributeLibraryEnabled = viewAttributeLibraryRepository.isPresent() &&
            (datasetType instanceof Alm3DatasetType);

        if (!isViewAttributeLibraryEnabled) {
            return datasetType;
        }

        LinkedHashMap viewMatches = ((Alm3DatasetType) datasetType).getViewMatches();
        // View matches that qualify as regular MG are replaced by a mammography view dataset type;
        // others keep the built type.
        if (Alm3Utils.isRegularMG(viewMatches)) {
            return Alm3MgUtils.createMammographyViewDatasetType(viewMatches);
        } else {
            return datasetType;
        }
    }

    public static String getSeriesDescription(DatasetInspector inspector) {
        // Element 97 is the series description entry, as in the term checks above; an empty string
        // is passed as the fallback value.
        return inspector.getDicomHeader().getElementValueString(97, "");
    }

    /**
     * An absent attribute gives an empty mutable list; otherwise its matches are converted,
     * dropping those toRawType maps to null.
     */
    public static <T> Collection<T> toRawTypes(Optional<AttributeInfo> attributeInfoOpt, Function<String, T> toRawType) {
        if (!attributeInfoOpt.isPresent()) {
            return Lists.newArrayList();
        }
        return stringValuesToTypes(attributeInfoOpt.get().getMatches(), toRawType);
    }

    public static VirtualMonitorManager getVirtualMonitorManager(ViewingFrame viewingFrame) {
        return viewingFrame.getViewingArea().getVirtualMonitorManager();
    }

    public static void saveProtocolInRepository(Window parentWindow,
                                                AlmRepositoryManager.AlmProtocolRepositoryProvider
                                                    almProtocolRepositoryProvider,
                                                SequenceProtocolDefinitionWrapper protocolDefWrapper,
                                                ProtocolStepCaptureModel protocolStepCaptureModel,
                                                Consumer<SequenceProtocolDefinitionWrapper> onSuccess) {
        // Saves the restored copy, but the new-versus-existing choice below is made on the wrapper
        // as passed in.
        SequenceProtocolDefinitionWrapper restoredDefWrapper = Alm3Utils.restoreViewDefinitions(protocolDefWrapper);

        // The repository is chosen by the restored definition's modality and assumed to exist,
        // since the Optional is read without a check.
        AlmProtocolRepository protocolRepository =
            almProtocolRepositoryProvider.get(restoredDefWrapper.getProtocolDefinition().getModality()).get();

        // A wrapper that already has a definition id is updated; one without an id is created and
        // then activated.
        if (protocolDefWrapper.getProtocolDefinitionId().isPresent()) {
            saveExistingProtocolInRepository(parentWindow, protocolRepository, restoredDefWrapper,
                protocolStepCaptureModel, onSuccess);
        } else {
            saveNewProtocolInRepository(parentWindow, protocolRepository, restoredDefWrapper,
                protocolStepCaptureModel, onSuccess);
        }
    }

    private static void saveNewProtocolInRepository(Window parentWindow,
                                                    AlmProtocolRepository protocolRepository,
                                                    SequenceProtocolDefinitionWrapper protocolDefWrapper,
                                                    ProtocolStepCaptureModel protocolStepCaptureModel,
                                                    Consumer<SequenceProtocolDefinitionWrapper> onSuccess) {
        SequenceProtocolDefinition sequenceProtocolDefinition = protocolDefWrapper.getProtocolDefinition();
        // Logged only once activation succeeds, inside activateNewProtocolConsumer.
        String successMessage = MessageFormat.format("Successfully created protocol: UUID: {0} with name: {1}",
            sequenceProtocolDefinition.getUniqueId(),
            sequenceProtocolDefinition.getName());
        Consumer<Throwable> onException = createExceptionSavingProtocolConsumer(parentWindow,
            LayoutProtocolLocalization.getString(
                "ProtocolStepCaptureController.NewProtocol.Capture.Error.Message",
                sequenceProtocolDefinition.getName()),
            LayoutProtocolLocalization.getString(
                "ProtocolStepCaptureController.NewProtocol.Capture.Error.Title"));
        // Capture mode is switched off once the save finishes, on success or on failure.
        Runnable onFinally = () -> protocolStepCaptureModel.setMode(ProtocolStepCaptureModel.ProtocolStepCaptureMode.OFF);

        // On success the saved wrapper is activated before onSuccess runs; activation failures go
        // to the same error handler as save failures. Callbacks run through the event-thread
        // invoker.
        protocolRepository.setProtocol(protocolDefWrapper)
            .onSuccess(activateNewProtocolConsumer(protocolRepository, successMessage, onSuccess, onException))
            .onException(onException)
            .onFinally(onFinally)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    private static void saveExistingProtocolInRepository(Window parentWindow,
                                                         AlmProtocolRepository protocolRepository,
                                                         SequenceProtocolDefinitionWrapper protocolDefWrapper,
                                                         ProtocolStepCaptureModel protocolStepCaptureModel,
                                                         Consumer<SequenceProtocolDefinitionWrapper> onSuccess) {
        SequenceProtocolDefinition sequenceProtocolDefinition = protocolDefWrapper.getProtocolDefinition();
        String successMessage = MessageFormat.format("Successfully updated protocol: UUID: {0} with name: {1}",
            sequenceProtocolDefinition.getUniqueId(),
            sequenceProtocolDefinition.getName());
        Consumer<Throwable> onException = createExceptionSavingProtocolConsumer(parentWindow,
            LayoutProtocolLocalization.getString(
                "ProtocolStepCaptureController.ExistingProtocol.Capture.Error.Message",
                sequenceProtocolDefinition.getName()),
            LayoutProtocolLocalization.getString(
                "ProtocolStepCaptureController.ExistingProtocol.Capture.Error.Title"));
        // Unlike the new-protocol path, an update is not re-activated: success logs and hands the
        // saved wrapper straight to onSuccess.
        Consumer<SequenceProtocolDefinitionWrapper> onSuccessWrapper = wrapper -> {
            DebugUtilities.printTrace(successMessage);
            onSuccess.accept(wrapper);
        };
        Runnable onFinally = () -> protocolStepCaptureModel.setMode(ProtocolStepCaptureModel.ProtocolStepCaptureMode.OFF);

        // Same callback chain as for a new protocol, minus the activation step.
        protocolRepository.setProtocol(protocolDefWrapper)
            .onSuccess(onSuccessWrapper)
            .onException(onException)
            .onFinally(onFinally)
            .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    public static List<String> getExistingProtocolNames(AlmRepositoryManager.AlmProtocolRepositoryProvider
                                                        almProtocolRepositoryProvider,
                                                        LogicalModality modality) {
        // Lists only private protocols, in repository order; names are not de-duplicated.
        AlmProtocolRepository protocolRespository = almProtocolRepositoryProvider.get(modality).get();
        return protocolRespository.getPrivateProtocols().stream()
            .map(SequenceProtocolDefinitionWrapper::getProtocolDefinition)
            .map(SequenceProtocolDefinition::getName)
            .collect(Collectors.toList());
    }

    public static Optional<SequenceProtocol> getLatestProtocol(Window parentWindow,
                                                               AlmRepositoryManager.AlmProtocolRepositoryProvider
                                                                   almProtocolRepositoryProvider,
                                                               SequenceProtocol currentSequenceProtocol,
                                                               int protocolIndex,
                                                               AnatomicalOrientation anatomicalOrientation) {
        AlmProtocolRepository almProtocolRepository =
            almProtocolRepositoryProvider.get(currentSequenceProtocol.getLogicalModality()).get();
        Optional<SequenceProtocolDefinitionId> almProtocolDefinitionIdOpt =
            currentSequenceProtocol.getSequenceProtocolDefinitionWrapper().getProtocolDefinitionId();
        // A protocol that was never saved has no id, so no repository lookup is made.
        if (!almProtocolDefinitionIdOpt.isPresent()) {
            return Optional.empty();
        }

        Optional<SequenceProtocolDefinitionWrapper> latestProtocolOpt;
        try {
            latestProtocolOpt = almProtocolRepository.getLatestProtocol(almProtocolDefinitionIdOpt.get());
        } catch (ProtocolRepositoryException e) {
            DebugUtilities.printException("Failed to retrieve latest version of protocol: " +
                currentSequenceProtocol.getName(), e);
            String failToRespositionProtocolErrorTitle = LayoutProtocolLocalization.getString(
                "CaptureUtilities.RetrieveLatestProtocol.Error.Title");
            MultiMonitorOptionDialog.showMessageDialog(parentWindow,
                LayoutProtocolLocalization.getString(
                    "CaptureUtilities.RetrieveLatestProtocol.Error.Message",
                    currentSequenceProtocol.getName()),
                failToRespositionProtocolErrorTitle,
                JOptionPane.ERROR_MESSAGE);
            return Optional.empty();
        }

        // Empty when the repository has no latest version; otherwise the definition is converted
        // with the given orientation and protocol index.
        return latestProtocolOpt.map(
            new SequenceProtocolConverter(anatomicalOrientation, protocolIndex)::convert);
    }

    public static Consumer<SequenceProtocolDefinitionWrapper> activateNewProtocolConsumer(AlmProtocolRepository almProtocolRepository,
                                                                                          String successMessage,
                                                                                          Consumer<SequenceProtocolDefinitionWrapper> onSuccess,
                                                                                          Consumer<Throwable> onException) {
        // Requires the saved wrapper to carry a definition id, read here with Optional.get. The
        // wrapper the repository returned, not the one submitted, is passed to onSuccess after
        // activation.
        return almSequenceProtocolDefinitionWrapper -> {
            Consumer<Void> onSuccessUpdateActive = v -> {
                DebugUtilities.printTrace(successMessage);
                onSuccess.accept(almSequenceProtocolDefinitionWrapper);
            };
            almProtocolRepository
                .setProtocolActive(almSequenceProtocolDefinitionWrapper.getProtocolDefinitionId().get(), true)
                .onSuccess(onSuccessUpdateActive)
                .onException(onException)
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
        };
    }

    private static Consumer<Throwable> createExceptionSavingProtocolConsumer(Window parentWindow,
                                                                             String exceptionMessage,
                                                                             String exceptionTitle) {
        // Logs the message with the exception, then shows the same message in an error dialog over
        // parentWindow.
        return e -> {
            DebugUtilities.printException(exceptionMessage, e);
            MultiMonitorOptionDialog.showMessageDialog(parentWindow, exceptionMessage, exceptionTitle,
                JOptionPane.ERROR_MESSAGE);
        };
    }
}
