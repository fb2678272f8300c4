/*
 * Converts between the capture UI's AttributeInfo lists and the Alm3DatasetType, whose view
 * matches are keyed by view attribute UId, in both directions. createDatasetType turns each
 * AttributeInfo into either a reference to a predefined library match or an inline DICOM term over
 * series description or slice thickness. The createDatasetAttributeInfo and
 * createAnyDatasetAttributeInfo methods go the other way. They build parallel "available" and
 * "captured" AttributeInfo lists from the attribute library, seeded from a DICOM header, a saved
 * ViewDescription or defaults. Missing captured entries are padded, and the lists are handed to a
 * DatasetAttributeInfoBuilder with a grouper and display and reformat options. Multi-valued View
 * Modifiers infos are split into single-match infos on the way in and merged back on the way out.
 */
package com.syrobex.viewer.layout.alm3.capture;

import DataStructures.Pair;

import MelvaVo.DatasetInspector;

import StringUtilities.StringCheck;

import Viewer.Layout.alm3.Alm3DatasetType;
import Viewer.Layout.alm3.Alm3DatasetTypeUtils;
import Viewer.Layout.alm3.Alm3DicomMatchContext;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityConverter;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElement;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.matchengine.PredefinedViewAttributeMatchEvaluator;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3UIdBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3CompositeTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DereferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.alm3.viewattributematches.AnyModalityViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.SharedViewAttributeMatches;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.capture.AttributeGrouper;
import com.syrobex.viewer.layout.protocol.capture.AttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.capture.DatasetAttributeInfoBuilder;
import com.syrobex.viewer.layout.protocol.capture.DatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.capture.MatchClauseAttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.ValueRangeAttributeInfo;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsData;
import com.syrobex.viewer.layout.protocol.capture.displayoptions.DisplayOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsData;
import com.syrobex.viewer.layout.protocol.capture.reformat.ReformatOptionsDataUtils;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * All fields are assigned once in the constructor. Group lookups still go to the repository on
 * every call, while lookups of a view attribute by UId use the map taken at construction.
 */
public class Alm3DatasetTypeBuilder implements DatasetTypeBuilder {
   /**
    * Upper bound on series description match terms, reported by
    * getMaxSeriesDescriptionMatchTermCount and passed to every MatchClauseAttributeInfo built
    * here.
    */
   private static final int MAX_TERM_COUNT = 50;
   /**
    * Position where the wildcard entry is inserted into an available match list, and the default
    * selection index given to infos that offer the wildcard. Being 0, a wildcard always heads the
    * list. It is auto-unboxed where it is used as a list index.
    */
   private static final Integer INDEX_OF_ANY_MATCH = 0;
   /**
    * Slice thickness slider limits: 0 to 50 mm in steps of 0.1. Available infos start at the full
    * range, and captured values outside these limits fall back to it.
    */
   private static final double MINIMUM_SLICE_THICKNESS = 0;
   private static final double MAXIMUM_SLICE_THICKNESS = 50;
   private static final double STEP = 0.1;
   private static final String SLICE_THICKNESS_UNITS = "mm";
   /**
    * Contains the window-level modality name as well, so a window-level modality gets both
    * reformat options and window-level display options.
    */
   private static final Set<String> REFORMATTABLE_MODALITY_NAMES = Sets.newHashSet(LogicalModality.REFORMATTABLE_MODALITY.getName(),
         LogicalModality.WINDOW_LEVEL_MODALITY.getName());
   private static final Set<String> WINDOW_LEVEL_MODALITY_NAMES = Sets.newHashSet(LogicalModality.WINDOW_LEVEL_MODALITY.getName());

   /**
    * Modality used only by createAnyDatasetAttributeInfo: for the group query, the preselected
    * modality match, the required flag and the chronology modality. It must be non-null.
    */
   private final LogicalModality mAnyMatchingModality;
   private final ViewAttributeLibraryRepository mAttributeLibraryRepository;
   /**
    * Library attributes by UId, fetched once. createViewMatch requires every incoming UId to be
    * present here, while createCapturedAttributeInfos(Map, int) silently drops unknown ones.
    */
   private final Map<Alm3ViewAttributeUId, Alm3ViewAttribute> mAllViewAttributes;
   private final PrefixLogger mLogger = PrefixLogger.createWithSimpleName(this);

   /**
    * The repository is dereferenced on the next lines, so a null repository fails inside the
    * constructor.
    */
   public Alm3DatasetTypeBuilder(LogicalModality anyMatchingModality, ViewAttributeLibraryRepository attributeLibraryRepository) {
      mAnyMatchingModality = Preconditions.checkNotNull(anyMatchingModality);
      mAttributeLibraryRepository = attributeLibraryRepository;
      mAllViewAttributes = mAttributeLibraryRepository.getViewAttributes();
   }

   @Override
   public int getMaxSeriesDescriptionMatchTermCount() {
      return MAX_TERM_COUNT;
   }

   @Override
   public DatasetType createDatasetType(List<AttributeInfo> attributeInfos) {
      // Splitting first means a View Modifiers info with matches [A, B, C] becomes three entries,
      // and each one produces its own view match.
      List<AttributeInfo> attributeInfoList = Alm3DatasetTypeBuilder.splitViewModifiersAttributes(attributeInfos);

      // Insertion order is the order of the split infos, so the dataset type lists its view
      // matches in capture order.
      LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches = new LinkedHashMap<>();

      attributeInfoList.stream()
            .map(attributeInfo -> {
               // A null marks "no match" and is removed by the nonNull filter before the map is
               // filled.
               Optional<Alm3ViewMatch> viewMatch = createViewMatch(attributeInfo);
               if (!viewMatch.isPresent()) {
                  return null;
               }
               return Pair.newPair(viewMatch.get(), attributeInfo.getViewAttributeUId());
            })
            .filter(Objects::nonNull)
            .forEach(pair -> {
               viewMatches.put(pair.getFirst(), pair.getSecond());
            });

      // Reads the unsplit list. The modality name is the first match of the info carrying the
      // modality attribute UId, if there is one.
      Optional<Alm3ViewAttributeUId> modalityVeiwAttributeUid = extractViewTypeAttributeUId(attributeInfos);

      return new Alm3DatasetType(viewMatches, modalityVeiwAttributeUid);
   }

   /**
    * Resolves the modality name to a library group and returns that group's view-type attribute
    * UId. Each step can come up empty, and then the result is empty.
    */
   private Optional<Alm3ViewAttributeUId> extractViewTypeAttributeUId(List<AttributeInfo> attributeInfos) {
      Optional<String> modality = extractModalityName(attributeInfos);
      if (!modality.isPresent()) {
         return Optional.empty();
      }

      // A group qualifies when either its name or its modality equals the modality name. If
      // several groups qualify, findAny does not promise which one is used.
      Optional<Alm3ViewAttributeGroup> modalityGroup = mAttributeLibraryRepository.getLibrary().getViewAttributeGroups().stream()
            .filter(attributeGroup -> isModality(modality.get(), attributeGroup))
            .findAny();

      if (!modalityGroup.isPresent()) {
         return Optional.empty();
      }

      return modalityGroup.get().getViewTypeAttributeUId();
   }

   private static boolean isModality(String modality, Alm3ViewAttributeGroup attributeGroup) {
      return modality.equals(attributeGroup.getName()) || modality.equals(attributeGroup.getModality());
   }

   @Override
   public DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String message) {
      String modality = mAnyMatchingModality.getName();
      // Attributes come from the modality's group(s) followed by the "Any" group, with the
      // modality attribute moved to the front by getViewAttributes.
      List<Alm3ViewAttribute> viewAttributes = getViewAttributes(Lists.newArrayList(modality, "Any"));
      List<AttributeInfo> availableAttributeInfos = createAvailableAttributeInfos(viewAttributes, getMaxSeriesDescriptionMatchTermCount());
      List<AttributeInfo> capturedAttributeInfos = createAnyCapturedAttributeInfos(viewAttributes, getMaxSeriesDescriptionMatchTermCount());
      // Both lists map viewAttributes one-to-one without filtering, so the sizes agree as long as
      // neither mapping drops an entry.
      Preconditions.checkState(availableAttributeInfos.size() == capturedAttributeInfos.size());

      Optional<AttributeGrouper> grouper = createGrouper(viewAttributes);

      // The required flag is set only when the configured modality is the REQUIRED_MODALITY
      // constant. A null grouper means no grouping was found.
      DatasetAttributeInfoBuilder builder = DatasetAttributeInfoBuilder.create()
            .setRequired(LogicalModality.REQUIRED_MODALITY.equals(mAnyMatchingModality))
            .appendMessage(message)
            .addAvailableAttributeInfos(availableAttributeInfos)
            .addCapturedAttributeInfos(capturedAttributeInfos)
            .setChronologyModality(mAnyMatchingModality)
            .setGrouper(grouper.orElse(null));

      // Reformat options are added only for reformattable modalities. Display options are always
      // set, with window level only for the window-level modality.
      if (isReformattableModality(modality)) {
         builder.setCapturedReformatOptions(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS);
      }

      if (isWindowLevelSupported(modality)) {
         builder.setCapturedDisplayOptions(DisplayOptionsData.EMPTY_DISPLAY_OPTIONS_WITH_WINDOW_LEVEL);
      } else {
         builder.setCapturedDisplayOptions(DisplayOptionsData.EMPTY_DISPLAY_OPTIONS);
      }

      return builder;
   }

   @Override
   public DatasetAttributeInfoBuilder createDatasetAttributeInfo(DatasetInspector inspector) {
      // The DICOM header of the inspected dataset decides which library groups are queried and
      // which predefined matches are preselected.
      LogicalModality logicalModality = getLogicalModality(inspector);
      return createDatasetAttributeInfo(new Alm3DicomMatchContext(inspector), logicalModality, getMaxSeriesDescriptionMatchTermCount());
   }

   @Override
   public DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription) {
      // Saved matches whose attribute UId is no longer in the library, or whose form cannot be
      // shown, are dropped here.
      List<AttributeInfo> capturedAttributeInfos = createCapturedAttributeInfos(extractAlm3DatasetType(viewDescription).getViewMatches(), getMaxSeriesDescriptionMatchTermCount());

      List<String> queryAttributeNames = Lists.newArrayList();
      // If no saved match targets the modality attribute, only the "Any" group is queried, and no
      // display or reformat options are set further down.
      Optional<String> modality = extractModalityName(capturedAttributeInfos);
      if (modality.isPresent()) {
         queryAttributeNames.add(modality.get());
      }
      queryAttributeNames.add("Any");
      List<Alm3ViewAttribute> viewAttributes = getViewAttributes(queryAttributeNames);
      List<AttributeInfo> availableAttributeInfos = createAvailableAttributeInfos(viewAttributes, getMaxSeriesDescriptionMatchTermCount());

      // Both flags are computed before padding, so only saved matches count. A padded default for
      // a secondary-image attribute without a wildcard option would otherwise count as a
      // selection, and any padded entry would clear isAnyView.
      boolean isSecondaryImage = hasSecondaryImageMatch(viewAttributes, capturedAttributeInfos);
      boolean isAnyView = isAnyViewMatch(capturedAttributeInfos);
      // Attributes offered but absent from the saved matches get a default entry, so every
      // available attribute has a captured counterpart.
      List<AttributeInfo> capturedAttributesWithMissingItems = addMissingCapturedAttributeInfos(
            capturedAttributeInfos, viewAttributes, getMaxSeriesDescriptionMatchTermCount());

      // Merge the separate View Modifiers infos back into a single AttributeInfo
      resolveCapturedAttributeInfosViewModifiers(capturedAttributesWithMissingItems);

      // After merging, the View Modifiers attribute contributes one captured entry again. The
      // sizes then agree only when each captured entry belongs to an offered attribute.
      Preconditions.checkState(availableAttributeInfos.size() == capturedAttributesWithMissingItems.size(),
         MessageFormat.format("Available AttributeInfo size ({0}) must be the same as the Captured AttributeInfo size ({1}).",
            availableAttributeInfos.size(), capturedAttributesWithMissingItems.size()));

      Optional<AttributeGrouper> grouper = createGrouper(viewAttributes);

      DatasetAttributeInfoBuilder builder = DatasetAttributeInfoBuilder.create()
            .setRequired(viewDescription.isRequired())
            .addAvailableAttributeInfos(availableAttributeInfos)
            .addCapturedAttributeInfos(capturedAttributesWithMissingItems)
            .setAnyView(isAnyView)
            .setSecondaryImage(isSecondaryImage)
            .setGrouper(grouper.orElse(null));

      // Without a known modality, the builder is returned with no captured display or reformat
      // options.
      if (modality.isPresent()) {
         if (isReformattableModality(modality.get())) {
            // Saved reformat data is used when it can be turned into options, otherwise the empty
            // options are used.
            builder.setCapturedReformatOptions(ReformatOptionsDataUtils.buildReformatOptionsData(viewDescription.getReformatData())
               .orElse(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS));
         }
         builder.setCapturedDisplayOptions(DisplayOptionsDataUtils.buildDisplayOptionsData(viewDescription, isWindowLevelSupported(modality.get())));
      }

      // The saved chronology tag and modality are added on top of the builder, chosen from the
      // full list of chronology tags.
      return CaptureUtilities.addChronologyTag(builder, CaptureUtilities.getAllChronologyTags(), viewDescription.getChronologyTag(), viewDescription.getChronologyModality());
   }

   /**
    * A mammography view type wraps an Alm3DatasetType, which is unwrapped here. Any other type is
    * rejected with an IllegalStateException.
    */
   private static Alm3DatasetType extractAlm3DatasetType(ViewDescription viewDescription) {
      DatasetType type = viewDescription.getDatasetType();
      if (type instanceof Alm3DatasetType) {
         return (Alm3DatasetType) type;
      } else if (type instanceof MammographyViewDatasetType) {
         return ((MammographyViewDatasetType) type).getAlm3DatasetType();
      }
      throw new IllegalStateException("Unsupported Alm3 runtime dataset type: " + type);
   }

   /**
    * Returns a new list: the captured infos unchanged and in order, followed by one default info
    * for each offered attribute that has none. The input list is not modified.
    */
   private List<AttributeInfo> addMissingCapturedAttributeInfos(List<AttributeInfo> capturedAttributeInfos,
                                                                List<Alm3ViewAttribute> viewAttributes,
                                                                int maxTermCount) {
      List<AttributeInfo> result = Lists.newArrayList(capturedAttributeInfos);
      for (Alm3ViewAttribute viewAttribute : viewAttributes) {
         // Linear search by UId. Captured infos for attributes not in viewAttributes are kept but
         // never matched here.
         Optional<AttributeInfo> foundCaptureAttr = capturedAttributeInfos.stream()
               .filter(capturedAttributeInfo -> capturedAttributeInfo.getViewAttributeUId().equals(viewAttribute.getUId()))
               .findFirst();

         if (!foundCaptureAttr.isPresent()) {
            // The default is the wildcard when the attribute offers one, otherwise the name of its
            // first match. That match must have a name, since the Optional is read without a
            // check.
            String value = viewAttribute.hasAnAnyOption() ?
               CaptureUtilities.ANY_VALUE
               : viewAttribute.getViewAttributeMatches().get(0).getName().get();
            AttributeInfo missingAttributeInfo = createCapturedAttributeInfoFromMatches(
               viewAttribute, (path) -> Optional.empty(), ImmutableList.of(value), maxTermCount);
            result.add(missingAttributeInfo);
         }
      }

      return result;
   }

   /**
    * Looks up the info's attribute in the cached library map and builds the matching view match.
    * Each call gives the match a freshly generated UId.
    */
   private Optional<Alm3ViewMatch> createViewMatch(AttributeInfo attributeInfo) {
      Alm3ViewAttribute viewAttribute = mAllViewAttributes.get(attributeInfo.getViewAttributeUId());
      // Both checks fail fast on data the library cannot back: an unknown attribute UId, or an
      // attribute with no matches.
      Preconditions.checkNotNull(viewAttribute,
            MessageFormat.format("Capture web app returned an attribute ({0}) not found in the attribute library.", attributeInfo));
      Preconditions.checkState(!viewAttribute.getViewAttributeMatches().isEmpty(),
            MessageFormat.format("A view attribute must have at least one view attribute match value. The web app had returned {0}.",
                  attributeInfo));
      // Match clause and value range infos become inline DICOM terms. Any other info is a plain
      // pick from the attribute's predefined matches.
      if (attributeInfo instanceof MatchClauseAttributeInfo) {
         return createViewMatchFromMatchClauseAttributeInfo((MatchClauseAttributeInfo) attributeInfo, viewAttribute);
      } else if (attributeInfo instanceof ValueRangeAttributeInfo) {
         return createViewMatchFromValueRangeAttributeInfo((ValueRangeAttributeInfo) attributeInfo, viewAttribute);
      } else {
         // Only the first match is read. After splitting, each View Modifiers entry carries its
         // selection there.
         String matchName = attributeInfo.getMatches().get(0);
         if (CaptureUtilities.ANY_VALUE.equals(matchName)) {
            // We are looking for the wildcard option. Current data model does not contain any such view attribute match.
            return Optional.empty();
         } else {
            Optional<Alm3ViewAttributeMatch> viewAttributeMatch = findViewAttributeMatch(viewAttribute.getViewAttributeMatches(), matchName);
            Preconditions.checkState(viewAttributeMatch.isPresent(),
                  MessageFormat.format("The selected match name for an attribute does not exist in the attribute. {0}", attributeInfo));
            // A plain selection must name a predefined match. It is stored by reference through
            // Alm3DereferencedViewMatch rather than copied inline.
            Preconditions.checkState(viewAttributeMatch.get() instanceof Alm3PredefinedViewAttributeMatch);
            Alm3PredefinedViewAttributeMatch match = (Alm3PredefinedViewAttributeMatch) viewAttributeMatch.get();
            return Optional.of(new Alm3DereferencedViewMatch(Alm3UIdBuilder.generateViewMatchUId(), match));
         }
      }
   }

   /**
    * Builds an IN_RANGE term on the selected inline match's tag path from the info's lower and
    * upper bounds, keeping the match's name. The wildcard selection yields no view match.
    */
   private static Optional<Alm3ViewMatch> createViewMatchFromValueRangeAttributeInfo(
         ValueRangeAttributeInfo valueRangeInfo, Alm3ViewAttribute viewAttribute) {
      String matchName = valueRangeInfo.getMatches().get(0);
      if (CaptureUtilities.ANY_VALUE.equals(matchName)) {
         // We are looking for the wildcard option. Current data model does not contain any such view attribute match.
         return Optional.empty();
      }

      Optional<Alm3ViewAttributeMatch> viewAttributeMatch = findViewAttributeMatch(viewAttribute.getViewAttributeMatches(), matchName);
      // The selected name must exist in the attribute and must belong to an inline match, or an
      // IllegalStateException is thrown.
      Preconditions.checkState(viewAttributeMatch.isPresent());
      Preconditions.checkState(viewAttributeMatch.get() instanceof Alm3InlineViewAttributeMatch);
      Alm3InlineViewAttributeMatch match = (Alm3InlineViewAttributeMatch) viewAttributeMatch.get();

      Alm3DicomTerm term = createDicomTerm(valueRangeInfo, match);
      Optional<String> name = viewAttributeMatch.get().getName();
      return Optional.of(new Alm3InlineViewMatch(Alm3UIdBuilder.generateViewMatchUId(), name, term));
   }

   /**
    * The values list is [lower, upper] in that order, each as its toString form.
    * createCapturedInlineAttributeInfo parses index 0 as the minimum and index 1 as the maximum.
    */
   private static Alm3DicomTerm createDicomTerm(ValueRangeAttributeInfo valueRangeInfo,
                                                Alm3InlineViewAttributeMatch match) {
      return new Alm3DicomTerm(match.getTagPath(), Alm3Operator.IN_RANGE,
         Lists.newArrayList(valueRangeInfo.getLowerBound().toString(), valueRangeInfo.getUpperBound().toString()));
   }

   /**
    * An info marked as not using its attribute produces no view match. Otherwise the attribute's
    * first match, which must be inline, supplies the tag path and the name.
    */
   private static Optional<Alm3ViewMatch> createViewMatchFromMatchClauseAttributeInfo(MatchClauseAttributeInfo matchClauseInfo,
         Alm3ViewAttribute viewAttribute) {
      if (!matchClauseInfo.getUseAttribute()) {
         return Optional.empty();
      }
      Alm3ViewAttributeMatch viewAttributeMatch = viewAttribute.getViewAttributeMatches().get(0);
      Preconditions.checkState(viewAttributeMatch instanceof Alm3InlineViewAttributeMatch);
      Alm3MatchTerm matchTerm = createMatchTerm(matchClauseInfo, (Alm3InlineViewAttributeMatch) viewAttributeMatch);
      // A null term means every value was blank, and then no view match is stored.
      if (matchTerm == null) {
         return Optional.empty();
      }
      Optional<String> name = viewAttributeMatch.getName();
      return Optional.of(new Alm3InlineViewMatch(Alm3UIdBuilder.generateViewMatchUId(), name, matchTerm));
   }

   /**
    * Pairs operators and values by index into DICOM terms on one tag path, trims each value, skips
    * blank ones and joins the rest with AND. Returns null when nothing is left.
    */
   private static Alm3MatchTerm createMatchTerm(MatchClauseAttributeInfo matchClauseInfo,
         Alm3InlineViewAttributeMatch viewAttributeMatch) {
      List<Alm3Operator> operators = matchClauseInfo.getOperators();
      List<String> values = matchClauseInfo.getValues();
      // Operators and values are parallel lists and must have the same length.
      Preconditions.checkState(operators.size() == values.size());

      List<Alm3DicomTerm> dicomTerms = IntStream.range(0, operators.size()).boxed()
            .map(index -> {
               String operatorValue = values.get(index);
               // For example, operators [EQUALS, EQUALS] with values [" AX ", "  "] give one term,
               // EQUALS "AX". The second value is whitespace only and is dropped.
               if (StringCheck.isStringBlank(operatorValue) || StringCheck.isStringBlank(operatorValue.trim())) {
                  return null;
               }
               return new Alm3DicomTerm(viewAttributeMatch.getTagPath(), operators.get(index),
                     Lists.newArrayList(operatorValue.trim()));
            })
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

      if (dicomTerms.isEmpty()) {
         return null;
      }

      // The result is a composite even for a single term.
      // handleSeriesDescriptionCompositeMatchTerm expects that shape when reading it back.
      Alm3CompositeTermBuilder builder = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.AND);
      dicomTerms.forEach(term -> builder.add(term));

      return builder.build();
   }

   /**
    * Exact, case-sensitive name comparison. When names repeat, the earliest match wins.
    */
   private static Optional<Alm3ViewAttributeMatch> findViewAttributeMatch(List<Alm3ViewAttributeMatch> viewAttributeMatches, String viewAttributeMatchName) {
      return viewAttributeMatches.stream().filter(match -> match.getViewAttributeMatchName().equals(viewAttributeMatchName)).findFirst();
   }

   /**
    * The available list covers every offered attribute. The captured list holds only attributes
    * whose predefined matches hold for the DICOM context, and is then padded with defaults.
    */
   private DatasetAttributeInfoBuilder createDatasetAttributeInfo(Alm3DicomMatchContext context,
         LogicalModality modality, int maxSeriesDescriptionMatchTermCount) {
      List<Alm3ViewAttribute> viewAttributes = getViewAttributes(Lists.newArrayList(modality.getName(), "Any"));
      List<AttributeInfo> availableAttributeInfos = createAvailableAttributeInfos(viewAttributes, maxSeriesDescriptionMatchTermCount);
      List<AttributeInfo> capturedAttributeInfos = createCapturedAttributeInfos(viewAttributes, context, maxSeriesDescriptionMatchTermCount);
      // Computed before padding, so only a secondary-image match found in the header sets the
      // flag.
      boolean isSecondaryImage = hasSecondaryImageMatch(viewAttributes, capturedAttributeInfos);
      List<AttributeInfo> capturedAttributesWithMissingItems = addMissingCapturedAttributeInfos(
            capturedAttributeInfos, viewAttributes, maxSeriesDescriptionMatchTermCount);
      Preconditions.checkState(availableAttributeInfos.size() == capturedAttributesWithMissingItems.size());
      Optional<AttributeGrouper> grouper = createGrouper(viewAttributes);

      // Unlike the other two entry points, this one sets neither the required flag nor a
      // chronology modality.
      DatasetAttributeInfoBuilder builder = DatasetAttributeInfoBuilder.create()
            .addAvailableAttributeInfos(availableAttributeInfos)
            .addCapturedAttributeInfos(capturedAttributesWithMissingItems)
            .setSecondaryImage(isSecondaryImage)
            .setGrouper(grouper.orElse(null));

      if (isReformattableModality(modality.getName())) {
         builder.setCapturedReformatOptions(ReformatOptionsData.EMPTY_REFORMAT_OPTIONS);
      }

      if (isWindowLevelSupported(modality.getName())) {
         builder.setCapturedDisplayOptions(DisplayOptionsData.EMPTY_DISPLAY_OPTIONS_WITH_WINDOW_LEVEL);
      } else {
         builder.setCapturedDisplayOptions(DisplayOptionsData.EMPTY_DISPLAY_OPTIONS);
      }

      return builder;
   }

   /**
    * With a secondary-image attribute present, the grouper gets two name lists, each headed by
    * "Chronology". Otherwise there is no grouper.
    */
   private static Optional<AttributeGrouper> createGrouper(List<Alm3ViewAttribute> viewAttributes) {
      Optional<Alm3ViewAttribute> secondaryImageAttribute = getSecondaryImageViewAttribute(viewAttributes);
      if (!secondaryImageAttribute.isPresent()) {
         return Optional.empty();
      }

      Alm3ViewAttributeUId secondaryImageUId = secondaryImageAttribute.get().getUId();
      // The first group holds the secondary-image, modality and any-series-description attributes,
      // in library order.
      List<String> secondaryImageGroup = createSecondaryImageGroup(viewAttributes, secondaryImageUId);

      // The second group holds every other attribute, so modality and series description appear in
      // both groups. For example, attributes [Modality, Series Description, Secondary, Laterality]
      // give ["Chronology", Modality, Series Description, Secondary] and ["Chronology", Modality,
      // Series Description, Laterality].
      List<String> remainingGroupedAttributes = viewAttributes.stream()
            .filter(viewAttribute -> !viewAttribute.getUId().equals(secondaryImageUId))
            .map(Alm3ViewAttribute::getName)
            .collect(Collectors.toList());
      remainingGroupedAttributes.add(0, "Chronology");

      AttributeGrouper grouper = new AttributeGrouper(secondaryImageGroup, remainingGroupedAttributes);
      return Optional.of(grouper);
   }

   /**
    * True only if the captured list has an entry for the secondary-image attribute whose matches
    * do not include the wildcard. It is false when no such attribute is offered.
    */
   private static boolean hasSecondaryImageMatch(List<Alm3ViewAttribute> viewAttributes, List<AttributeInfo> capturedAttributeInfos) {
      Optional<Alm3ViewAttribute> optionalSecondaryImage = getSecondaryImageViewAttribute(viewAttributes);
      if (!optionalSecondaryImage.isPresent()) {
         return false;
      }
      Alm3ViewAttributeUId secondaryImageUId = optionalSecondaryImage.get().getUId();

      // only check for secondary image uid
      boolean secondaryImageAttributeSelected = capturedAttributeInfos.stream()
            .anyMatch(info ->
               info.getViewAttributeUId().equals(secondaryImageUId)
                     && !info.getMatches().contains(CaptureUtilities.ANY_VALUE));

      return secondaryImageAttributeSelected;
   }

   /**
    * True when every captured entry is the modality attribute, which includes an empty list.
    */
   private static boolean isAnyViewMatch(List<AttributeInfo> capturedAttributeInfos) {
      Optional<AttributeInfo> nonModalityAttr = capturedAttributeInfos.stream()
            .filter(attr -> !attr.getViewAttributeUId().equals(
               AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID))
            .findAny();
      return !nonModalityAttr.isPresent();
   }

   private static List<String> createSecondaryImageGroup(List<Alm3ViewAttribute> viewAttributes,
                                                         Alm3ViewAttributeUId secondaryImageUId) {
      List<String> secondaryImageGroup = viewAttributes.stream()
            .filter(viewAttribute -> {
               Alm3ViewAttributeUId uid = viewAttribute.getUId();
               boolean isSecondaryImage = uid.equals(secondaryImageUId);
               boolean isAnyModality = uid.equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID);
               boolean isAnySeriesDescription = uid.equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_SERIES_DESCRIPTION_ID);
               return isSecondaryImage || isAnyModality || isAnySeriesDescription;
            })
            .map(Alm3ViewAttribute::getName)
            .collect(Collectors.toList());
      secondaryImageGroup.add(0, "Chronology");
      return secondaryImageGroup;
   }

   /**
    * Returns the first attribute, in list order, that holds any of the shared secondary-image
    * matches. Matches are compared with equals through List.contains.
    */
   private static Optional<Alm3ViewAttribute> getSecondaryImageViewAttribute(List<Alm3ViewAttribute> viewAttributes) {
      List<Alm3ViewAttributeMatch> secondaryImageMatches = SharedViewAttributeMatches.getSecondaryImages();
      for (Alm3ViewAttribute viewAttribute : viewAttributes) {
         if (viewAttribute.getViewAttributeMatches().stream().anyMatch(match -> secondaryImageMatches.contains(match))) {
            return Optional.of(viewAttribute);
         }
      }
      return Optional.empty();
   }

   private static boolean isReformattableModality(String modality) {
      return REFORMATTABLE_MODALITY_NAMES.contains(modality);
   }

   private static boolean isWindowLevelSupported(String modality) {
      return WINDOW_LEVEL_MODALITY_NAMES.contains(modality);
   }

   /**
    * Reads the value string from the header with a null default, then maps it through
    * Modality.getInstance and ModalityConverter to a logical modality.
    */
   private static LogicalModality getLogicalModality(DatasetInspector inspector) {
      String modality = inspector.getDicomHeader().getElementValueString(81, null);
      return ModalityConverter.toLogicalModality(Modality.getInstance(modality));
   }

   /**
    * Concatenates the attributes of each named group in the order of the names given. The list
    * order fixes the order of the available and captured infos built from it.
    */
   private List<Alm3ViewAttribute> getViewAttributes(List<String> modalityNames) {
      List<Alm3ViewAttribute> viewAttributes = modalityNames.stream()
            .map(modalityName -> getViewAttributesForGroup(modalityName))
            .flatMap(Collection::stream)
            .collect(Collectors.toList());

      // The modality attribute is moved to index 0, so it comes first in every list derived from
      // this one. Only its first occurrence is moved.
      Optional<Alm3ViewAttribute> alm3ViewAttribute = viewAttributes.stream().filter(
         attr -> attr.getUId().equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID)).findAny();
      if (alm3ViewAttribute.isPresent()) {
         viewAttributes.remove(alm3ViewAttribute.get());
         viewAttributes.add(0, alm3ViewAttribute.get());
      }

      return viewAttributes;
   }

   /**
    * Collects the attributes of every group whose modality or name equals the given name. A null
    * name is rejected up front.
    */
   private List<Alm3ViewAttribute> getViewAttributesForGroup(String attributeGroupName) {
      Preconditions.checkNotNull(attributeGroupName);
      return mAttributeLibraryRepository.getLibrary().getViewAttributeGroups().stream()
            .filter(
               attributeGroup -> attributeGroupName.equals(attributeGroup.getModality()) || attributeGroupName.equals(attributeGroup.getName()))
            .map(Alm3ViewAttributeGroup::getViewAttributes)
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
   }

   /**
    * One captured info per attribute. The modality attribute is preset to the configured
    * modality's match, and every other attribute takes the same default as padding: the wildcard,
    * or its first match name.
    */
   private List<AttributeInfo> createAnyCapturedAttributeInfos(List<Alm3ViewAttribute> attributes, int maxTermCount) {
      return transformCollection(attributes, viewAttribute -> {
         ImmutableList<String> matches;
         if (viewAttribute.getUId().equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID)) {
            matches = ImmutableList.of(getMatchName(mAnyMatchingModality));
         } else {
            String value = viewAttribute.hasAnAnyOption() ?
               CaptureUtilities.ANY_VALUE
               : viewAttribute.getViewAttributeMatches().get(0).getName().get();

            matches = ImmutableList.of(value);
         }
         return createCapturedAttributeInfoFromMatches(viewAttribute, (path) -> Optional.empty(), matches, maxTermCount);
      });
   }

   /**
    * Falls back to the wildcard when the modality has no view attribute match.
    */
   private static String getMatchName(LogicalModality modality) {
      Optional<Alm3ViewAttributeMatch> attributeMatch = Alm3DatasetTypeUtils.getViewAttributeMatch(modality);
      if (!attributeMatch.isPresent()) {
         return CaptureUtilities.ANY_VALUE;
      }
      return attributeMatch.get().getViewAttributeMatchName();
   }

   private List<AttributeInfo> createAvailableAttributeInfos(List<Alm3ViewAttribute> attributes, int maxTermCount) {
      return transformCollection(attributes, attribute -> createAvailableAttributeInfo(attribute, maxTermCount));
   }

   /**
    * Lists every match name the UI may offer for the attribute, plus the names of matches not
    * meant for display. An inline last match gives a richer info when its tag is supported.
    */
   private AttributeInfo createAvailableAttributeInfo(Alm3ViewAttribute viewAttribute, int maxTermCount) {
      List<Alm3ViewAttributeMatch> viewAttributeMatches = viewAttribute.getViewAttributeMatches();

      List<String> matches = viewAttributeMatches.stream()
            .map(Alm3ViewAttributeMatch::getViewAttributeMatchName)
            .collect(Collectors.toList());
      // The wildcard is inserted after this list is built, so it never appears among the
      // non-display names.
      List<String> nonDisplayMatches = viewAttributeMatches.stream()
            .filter(match -> !match.getDisplayMatch())
            .map(Alm3ViewAttributeMatch::getViewAttributeMatchName)
            .collect(Collectors.toList());
      boolean hasAnAnyOption = viewAttribute.hasAnAnyOption();
      if (hasAnAnyOption) {
         // For example, matches [CC, MLO] with a wildcard option become [ANY, CC, MLO], with
         // default index 0.
         matches.add(INDEX_OF_ANY_MATCH, CaptureUtilities.ANY_VALUE);
      }

      // Only the last match of the attribute is checked for being inline
      Alm3ViewAttributeMatch inlineMatch = viewAttributeMatches.get(viewAttributeMatches.size() - 1);
      // When the inline helper returns null because the tag's element is unknown, the plain info
      // built below is used instead.
      if (inlineMatch instanceof Alm3InlineViewAttributeMatch) {
         AttributeInfo info = createAvailableInlineAttributeInfo(
            viewAttribute, matches, (Alm3InlineViewAttributeMatch) inlineMatch, maxTermCount);
         if (info != null) {
            return info;
         }
      }

      // The default index is set only when the wildcard was inserted, and it then points at it.
      return new AttributeInfo(viewAttribute.getName(), viewAttribute.getUId(), matches, nonDisplayMatches,
         hasAnAnyOption ? Optional.of(INDEX_OF_ANY_MATCH) : Optional.empty());
   }

   /**
    * The element is chosen from the last tag of the path. Series description gives an unused match
    * clause with one blank value. Slice thickness gives a full-range slider. Any other known
    * element throws an IllegalStateException.
    */
   private AttributeInfo createAvailableInlineAttributeInfo(Alm3ViewAttribute viewAttribute,
                                                            List<String> matches,
                                                            Alm3InlineViewAttributeMatch inlineViewAttributeMatch,
                                                            int maxTermCount) {
      List<DicomTag> path = inlineViewAttributeMatch.getTagPath();
      DicomTag tag = path.get(path.size() - 1);
      Optional<DicomElement> element = DicomElement.getElement(tag);
      if (!element.isPresent()) {
         mLogger.printWarning("Unsupported DICOM element for tag: " + tag);
         return null;
      }
      if (element.get().equals(DicomElements.SeriesDescription)) {
         return new MatchClauseAttributeInfo(viewAttribute.getName(), viewAttribute.getUId(), matches, INDEX_OF_ANY_MATCH,
            StringMatchOperator.ALM3_STRING_MATCH_OPERATORS, ImmutableList.of(""),
            false, maxTermCount);
      } else if (element.get().equals(DicomElements.SliceThickness)) {
         // Current bounds and limits are both 0 to 50, so nothing is narrowed until a value is
         // captured.
         return new ValueRangeAttributeInfo(viewAttribute.getName(), viewAttribute.getUId(), matches, INDEX_OF_ANY_MATCH,
            MINIMUM_SLICE_THICKNESS, MAXIMUM_SLICE_THICKNESS,
            MINIMUM_SLICE_THICKNESS, MAXIMUM_SLICE_THICKNESS, STEP, SLICE_THICKNESS_UNITS);
      } else {
         throw new IllegalStateException(MessageFormat
            .format("Unsupported DICOM tag {0} used in an InlineViewAttributeMatch."
                  + "Only SeriesDescription and SliceThickness are allowed.", element.get().getDescription()));
      }
   }

   private List<AttributeInfo> createCapturedAttributeInfos(List<Alm3ViewAttribute> viewAttributes, Alm3DicomMatchContext context, int maxTermCount) {
      return transformCollection(viewAttributes, attr -> createCapturedAttributeInfo(attr, context, maxTermCount), Objects::nonNull);
   }

   /**
    * Attributes not marked to be captured, or with no predefined match that holds, return null and
    * are dropped by the caller. addMissingCapturedAttributeInfos later fills them with defaults.
    */
   private AttributeInfo createCapturedAttributeInfo(Alm3ViewAttribute viewAttribute, Alm3DicomMatchContext context, int maxTermCount) {
      List<String> matches = viewAttribute.toBeCaptured() ? getCapturedMatchNames(viewAttribute, context) : ImmutableList.of();
      if (matches.isEmpty()) {
         return null;
      }
      // The getter reads the inline tag path from the inspector's DICOM header.
      return createCapturedAttributeInfoFromMatches(viewAttribute,
         (path) -> context.getInspector().getAnyDicomHeader().getValue(path), matches, maxTermCount);
   }

   /**
    * The getter supplies the current DICOM value for an inline attribute. Callers without a
    * dataset pass one that always returns empty.
    */
   private AttributeInfo createCapturedAttributeInfoFromMatches(Alm3ViewAttribute viewAttribute,
                                                                Function<List<DicomTag>, Optional<Object>> attributeValueGetter,
                                                                List<String> matches, int maxTermCount) {
      List<Alm3ViewAttributeMatch> viewAttributeMatches = viewAttribute.getViewAttributeMatches();

      // Only the last match of the attribute is checked for being inline
      Alm3ViewAttributeMatch inlineMatch = viewAttributeMatches.get(viewAttributeMatches.size() - 1);
      if (inlineMatch instanceof Alm3InlineViewAttributeMatch) {
         AttributeInfo info = createCapturedInlineAttributeInfo(
            viewAttribute, attributeValueGetter, matches, (Alm3InlineViewAttributeMatch) inlineMatch, maxTermCount);
         if (info != null) {
            return info;
         }
      }

      return new AttributeInfo(viewAttribute.getName(), viewAttribute.getUId(), matches);
   }

   /**
    * The header value is fetched before the element check, and only the last tag of the path
    * decides the element.
    */
   private AttributeInfo createCapturedInlineAttributeInfo(Alm3ViewAttribute viewAttribute,
                                                           Function<List<DicomTag>, Optional<Object>> attributeValueGetter,
                                                           List<String> matches,
                                                           Alm3InlineViewAttributeMatch inlineViewAttributeMatch,
                                                           int maxTermCount) {
      List<DicomTag> path = inlineViewAttributeMatch.getTagPath();
      Optional<Object> originalValue = attributeValueGetter.apply(path);

      DicomTag tag = path.get(path.size() - 1);
      Optional<DicomElement> element = DicomElement.getElement(tag);
      if (!element.isPresent()) {
         mLogger.printWarning("Unsupported DICOM element for tag: " + tag);
         return null;
      }

      if (element.get().equals(DicomElements.SeriesDescription)) {
         // A series description value must be a String. It becomes a single EQUALS clause, or an
         // EQUALS clause on an empty string when the value is absent.
         Preconditions.checkState(!originalValue.isPresent() || originalValue.get() instanceof String);
         return new MatchClauseAttributeInfo(viewAttribute.getName(), viewAttribute.getUId(), matches,
            ImmutableList.of(Alm3Operator.EQUALS), ImmutableList.of((String) originalValue.orElse("")),
            false, maxTermCount);
      } else if (element.get().equals(DicomElements.SliceThickness)) {
         // A slice thickness value must be a Double, or a ClassCastException-free check fails
         // first with IllegalStateException.
         Preconditions.checkState(!originalValue.isPresent() || originalValue.get() instanceof Double);

         // A value outside the allowed range falls back to the full range
         if (originalValue.isPresent() && ((Double) originalValue.get() > MAXIMUM_SLICE_THICKNESS ||
               (Double) originalValue.get() < MINIMUM_SLICE_THICKNESS)) {
            originalValue = Optional.empty();
         }

         // The captured value becomes both bounds. For example, 2.5 gives the range 2.5 to 2.5,
         // while 60 is out of range and gives 0 to 50.
         return new ValueRangeAttributeInfo(viewAttribute.getName(), viewAttribute.getUId(), matches, INDEX_OF_ANY_MATCH,
            (Double) originalValue.orElse(MINIMUM_SLICE_THICKNESS), (Double) originalValue.orElse(MAXIMUM_SLICE_THICKNESS),
            MINIMUM_SLICE_THICKNESS, MAXIMUM_SLICE_THICKNESS, STEP, SLICE_THICKNESS_UNITS);
      } else {
         throw new IllegalStateException(MessageFormat
               .format("Unsupported DICOM tag {0} used in an InlineViewAttributeMatch."
                     + "Only SeriesDescription and SliceThickness are allowed.", element.get().getDescription()));
      }
   }

   /**
    * Runs a new evaluator for each predefined match against the DICOM context and keeps the names
    * of those that hold. The evaluator's result must be a non-null Boolean.
    */
   private static List<String> getCapturedMatchNames(Alm3ViewAttribute viewAttribute, Alm3DicomMatchContext context) {
      return viewAttribute.getViewAttributeMatches().stream()
            .filter(match -> match instanceof Alm3PredefinedViewAttributeMatch)
            .map(match -> (Alm3PredefinedViewAttributeMatch) match)
            .filter(predefinedMatch ->
               (Boolean) new PredefinedViewAttributeMatchEvaluator().apply(predefinedMatch, context).getResult())
            .map(predefinedMatch -> predefinedMatch.getViewAttributeMatchName())
            .collect(Collectors.toList());
   }

   /**
    * Follows the map's iteration order. Entries whose attribute UId is not in the cached library,
    * or whose match cannot be converted, are dropped.
    */
   private List<AttributeInfo> createCapturedAttributeInfos(Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches, int maxTermCount) {
      return transformCollection(viewMatches.entrySet(), entry -> {
         Alm3ViewAttribute viewAttribute = mAllViewAttributes.get(entry.getValue());
         if (viewAttribute == null) {
            return null;
         }
         return createCapturedAttributeInfo(entry.getKey(), viewAttribute, maxTermCount);
      }, Objects::nonNull);
   }

   /**
    * Dereferenced matches become a plain info holding the match name, which must be present.
    * Inline matches are converted by term. Any other view match type gives null.
    */
   private AttributeInfo createCapturedAttributeInfo(Alm3ViewMatch viewMatch, Alm3ViewAttribute viewAttribute, int maxTermCount) {
      AttributeInfo attributeInfo = null;
      if (viewMatch instanceof Alm3DereferencedViewMatch) {
         attributeInfo = new AttributeInfo(viewAttribute.getName(), viewAttribute.getUId(), Lists.newArrayList(viewMatch.getName().get()));
      } else if (viewMatch instanceof Alm3InlineViewMatch) {
         attributeInfo = createCapturedInlineAttributeInfo((Alm3InlineViewMatch)viewMatch, viewAttribute, maxTermCount);
      }

      return attributeInfo;
   }
   /**
    * Unwraps any number of nested negations and returns the innermost composite. Returns null for
    * a plain DICOM term or any other term type.
    */
   public static Alm3CompositeTerm getSeriesDescriptionCompositeMatchTerm(Alm3MatchTerm matchTerm) {
      Alm3CompositeTerm compositeTerm = null;
      if (matchTerm instanceof Alm3CompositeTerm) {
         compositeTerm = (Alm3CompositeTerm) matchTerm;
      } else if (matchTerm instanceof Alm3NegationTerm) {
         compositeTerm = getSeriesDescriptionCompositeMatchTerm(((Alm3NegationTerm) matchTerm).getMatchTerm());
      }
      return compositeTerm;
   }

   /**
    * Reads a composite back into a match clause. Only direct DICOM terms on series description are
    * collected, each contributing its operator and first value.
    */
   private static AttributeInfo handleSeriesDescriptionCompositeMatchTerm(Alm3MatchTerm matchTerm,
                                                                          Alm3ViewAttribute viewAttribute,
                                                                          int maxTermCount) {
      Alm3CompositeTerm compositeTerm = getSeriesDescriptionCompositeMatchTerm(matchTerm);
      if (compositeTerm == null) {
         return null;
      }
      List<Alm3Operator> operators = new ArrayList<>();
      List<String> values = new ArrayList<>();
      // Nested composites and terms on other elements are skipped, and the composite's joiner is
      // not read.
      compositeTerm.getMatchTerms().stream()
            .filter(term -> (term instanceof Alm3DicomTerm))
            .map(term -> (Alm3DicomTerm) term)
            .filter(term -> {
               List<DicomTag> path = term.getTagPath();
               DicomTag tag = path.get(path.size() - 1);
               Optional<DicomElement> element = DicomElement.getElement(tag);
               if (!element.isPresent()) {
                  return false;
               }

               return element.get().equals(DicomElements.SeriesDescription);
            })
            .forEach((term) -> {
               operators.add(term.getOperator());
               values.add(term.getValues().get(0));
            });

      // For example, a composite of [SeriesDescription EQUALS "AX", SliceThickness IN_RANGE ...]
      // gives operators [EQUALS] and values ["AX"]. With no series description term the result is
      // null, and the caller tries the single-term path.
      return values.isEmpty() ? null : new MatchClauseAttributeInfo(viewAttribute.getName(), viewAttribute.getUId(),
         ImmutableList.of(), operators, values, true, maxTermCount);
   }

   /**
    * Composite or negated terms are tried first. Otherwise the term must be a single DICOM term on
    * series description or slice thickness. Anything else is logged and returns null, so the match
    * is dropped.
    */
   private AttributeInfo createCapturedInlineAttributeInfo(Alm3InlineViewMatch viewMatch, Alm3ViewAttribute viewAttribute, int maxTermCount) {
      Alm3MatchTerm matchTerm = viewMatch.getMatchTerm();
      AttributeInfo attributeInfo = handleSeriesDescriptionCompositeMatchTerm(matchTerm, viewAttribute, maxTermCount);
      if (attributeInfo != null) {
         return attributeInfo;
      }

      if (!(matchTerm instanceof Alm3DicomTerm)) {
         mLogger.printWarning(MessageFormat
               .format("Alm3DatasetTypeBuilder.createCapturedInlineAttributeInfo(): InlineViewMatch matchTerm must be a DicomTerm. Ignoring MatchTerm of class {0}.",
                     matchTerm.getClass()));
         return null;
      }
      Alm3DicomTerm term = (Alm3DicomTerm) matchTerm;
      List<DicomTag> path = term.getTagPath();
      DicomTag tag = path.get(path.size() - 1);
      Optional<DicomElement> element = DicomElement.getElement(tag);
      if (!element.isPresent()) {
         mLogger.printWarning("Unsupported DICOM element for tag: " + tag);
         return null;
      }
      // A single series description term becomes a one-clause info marked as using its attribute.
      if (element.get().equals(DicomElements.SeriesDescription)) {
         Alm3Operator operator = term.getOperator();
         String value = term.getValues().get(0);
         return new MatchClauseAttributeInfo(viewAttribute.getName(), viewAttribute.getUId(), ImmutableList.of(),
            ImmutableList.of(operator), ImmutableList.of(value), true, maxTermCount);
      } else if (element.get().equals(DicomElements.SliceThickness)) {
         // Index 0 is the minimum and index 1 the maximum, as written by createDicomTerm. An
         // unparsable bound drops the whole match after logging both values.
         double min;
         double max;
         try {
            min = Double.parseDouble(term.getValues().get(0));
            max = Double.parseDouble(term.getValues().get(1));
         } catch (NumberFormatException e) {
            mLogger.printException(MessageFormat
                  .format("Alm3DatasetTypeBuilder.createCapturedInlineAttributeInfo(): Could not parse Slice Thickness bounds \"{0}\", \"{1}\". Ignoring ViewMatch.",
                        term.getValues().get(0), term.getValues().get(1)), e);
            return null;
         }
         // The match list holds the view match's persistence name, and the slider limits stay at 0
         // to 50 whatever the stored bounds are.
         return new ValueRangeAttributeInfo(viewAttribute.getName(), viewAttribute.getUId(), ImmutableList.of(viewMatch.getPersistenceName()),
            min, max, MINIMUM_SLICE_THICKNESS, MAXIMUM_SLICE_THICKNESS, STEP, SLICE_THICKNESS_UNITS);
      } else {
         mLogger.printWarning(MessageFormat
               .format("Unsupported DICOM tag {0} used in an InlineViewMatch."
                     + "Only SeriesDescription and SliceThickness are allowed. Ignoring InlineViewMatch.", element.get().getDescription()));
         return null;
      }
   }

   /**
    * Reverses the split. When more than one View Modifiers entry exists, their first matches are
    * merged into one entry at the position of the first. The list is edited in place.
    */
   private static void resolveCapturedAttributeInfosViewModifiers(List<AttributeInfo> capturedAttributesWithMissingItems) {
      List<Integer> viewModifiersAttributeIndex = new ArrayList<>();
      for (int i = 0; i < capturedAttributesWithMissingItems.size(); i++) {
         AttributeInfo attributeInfo = capturedAttributesWithMissingItems.get(i);
         if (attributeInfo.getName().equals("View Modifiers")) {
            viewModifiersAttributeIndex.add(i);
         }
      }

      // For example, entries at indices 3 and 5 with matches [A] and [B] are removed, and one
      // entry [A, B] is inserted at index 3. A single entry is left untouched.
      if (viewModifiersAttributeIndex.size() > 1) {
         List<String> allViewModifiersMatches = new ArrayList<>();
         for (Integer index : viewModifiersAttributeIndex) {
            AttributeInfo info = capturedAttributesWithMissingItems.get(index);
            allViewModifiersMatches.add(info.getMatches().get(0));
         }
         AttributeInfo referenceAttributeInfo = capturedAttributesWithMissingItems.get(viewModifiersAttributeIndex.get(0));
         // The merged entry takes the name and UId of the first entry and loses any match beyond
         // the first of each.
         AttributeInfo mergedViewModifierInfo = new AttributeInfo(referenceAttributeInfo.getName(),
                                                                  referenceAttributeInfo.getViewAttributeUId(),
                                                                  allViewModifiersMatches);

         // Remove from the highest index down so the remaining indices stay valid
         for (int i = viewModifiersAttributeIndex.size() - 1; i >= 0; i--) {
            capturedAttributesWithMissingItems.remove(viewModifiersAttributeIndex.get(i).intValue());
         }

         capturedAttributesWithMissingItems.add(viewModifiersAttributeIndex.get(0), mergedViewModifierInfo);
      }
   }

   /**
    * Keeps every info as is and, after a View Modifiers info with several matches, appends one
    * single-match info for each match after the first. For example, [A, B, C] gives the original,
    * then [B], then [C].
    */
   private static List<AttributeInfo> splitViewModifiersAttributes(List<AttributeInfo> attributeInfos) {
      List<AttributeInfo> splitAttributeInfoList = new ArrayList<>();
      for (AttributeInfo attributeInfo : attributeInfos) {
         splitAttributeInfoList.add(attributeInfo);

         // The original keeps all its matches, but createViewMatch reads only its first, so each
         // value is used exactly once.
         if (attributeInfo.getName().equals("View Modifiers") && attributeInfo.getMatches().size() > 1) {
            for (int i = 1; i < attributeInfo.getMatches().size(); i++) {
               List<String> singleMatch = new ArrayList<>();
               singleMatch.add(attributeInfo.getMatches().get(i));
               AttributeInfo viewModifierInfo = new AttributeInfo(attributeInfo.getName(), attributeInfo.getViewAttributeUId(), singleMatch);
               splitAttributeInfoList.add(viewModifierInfo);
            }
         }
      }

      return splitAttributeInfoList;
   }

   /**
    * Returns the first match of the first info carrying the modality attribute UId. That info must
    * have at least one match.
    */
   private static Optional<String> extractModalityName(List<AttributeInfo> attributeInfos) {
      Optional<AttributeInfo> modalityAttributeInfo = findModalityAttributeInfo(attributeInfos);
      return modalityAttributeInfo.isPresent() ? Optional.of(modalityAttributeInfo.get().getMatches().get(0)) : Optional.empty();
   }

   private static Optional<AttributeInfo> findModalityAttributeInfo(List<AttributeInfo> attributeInfos) {
      for (AttributeInfo attributeInfo : attributeInfos) {
         if (attributeInfo.getViewAttributeUId().equals(AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID)) {
            return Optional.of(attributeInfo);
         }
      }
      return Optional.empty();
   }

   /**
    * Keeps every result, nulls included. Callers whose mapping can return null use the
    * three-argument form with a nonNull filter.
    */
   private static <I, R> List<R> transformCollection(Collection<I> collection, Function<I, R> function) {
      return transformCollection(collection, function, (i) -> true);
   }

   /**
    * Maps first and filters the mapped results, keeping the collection's iteration order.
    */
   private static <I, R> List<R> transformCollection(Collection<I> collection, Function<I, R> function,
                                                     Predicate<R> predicate) {
      return collection.stream()
            .map(function)
            .filter(predicate)
            .collect(Collectors.toList());
   }
}
