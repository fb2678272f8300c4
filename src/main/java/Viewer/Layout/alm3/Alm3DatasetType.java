/*
 * Describes a dataset type as an ordered map from view matches to view attribute ids, and decides
 * whether a dataset fits it. The constructor removes matches that are equal when UIDs are ignored,
 * keeping the first of each. It then computes the view-type label, the modality label and the
 * modality once, and sets the matching weight to the number of matches left. matches() turns each
 * view match into a match term, drops terms that cannot be evaluated, adds the localizer negation
 * when no localizer term is present, and evaluates the combined term through an
 * Alm3DicomMatchContext. Display labels, equality and hashing are all derived from the same view
 * matches, with UIDs ignored when comparing.
 */
package Viewer.Layout.alm3;

import MelvaVo.MatchContext;
import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.alm3.capture.StringMatchOperator;
import com.syrobex.viewer.layout.alm3.matchengine.BooleanResult;
import com.syrobex.viewer.layout.alm3.matchengine.MatchTermEvaluator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3CompositeTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DereferencedViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.viewattributematches.AnyModalityViewAttributeMatches;
import com.syrobex.viewer.layout.alm3.viewattributematches.SharedViewAttributeMatches;
import com.syrobex.viewer.layout.protocol.datasettype.AbstractDatasetType;

import java.text.MessageFormat;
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

import org.apache.commons.lang.StringUtils;

public class Alm3DatasetType extends AbstractDatasetType {

	/**
	 * Kept in insertion order, which sets the order of label parts and decides which duplicate
	 * optimize keeps; values classify each match as a modality or view-type match.
	 */
	private final Map<Alm3ViewMatch, Alm3ViewAttributeUId> mViewMatches;
	private final Optional<Alm3ViewAttributeUId> mViewTypeAttributeUId;

	private final String mViewTypeLabel;
	private final String mModalityLabel;

	private final Optional<LogicalModality> mModality;

	public Alm3DatasetType(
			final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches,
			final Optional<Alm3ViewAttributeUId> viewTypeAttributeUId) {
		super();

		// Duplicates are removed before anything else reads the map, so the labels, weight and
		// modality all see the deduplicated matches.
		final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> optimizedViewMatches =
				optimize(Objects.requireNonNull(viewMatches));
		mViewMatches = new LinkedHashMap<>(optimizedViewMatches);
		mViewTypeAttributeUId = Objects.requireNonNull(viewTypeAttributeUId);
		// Both label helpers read mViewMatches, and the view-type helper also reads
		// mViewTypeAttributeUId, so these two calls must stay after those assignments.
		mViewTypeLabel = extractViewTypeLabel();
		mModalityLabel = makeModalityLabel();

		// Weight is the deduplicated count: three matches where two are equal ignoring UIDs give a
		// weight of 2.
		setMatchingWeight(optimizedViewMatches.size());

		mModality = Alm3DatasetTypeUtils.extractModality(optimizedViewMatches);
	}

	public LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> getViewMatches() {
		// Returns a copy, so callers cannot change the stored matches.
		return new LinkedHashMap<>(mViewMatches);
	}

	public Optional<Alm3ViewAttributeUId> getViewTypeAttributeUId() {
		return mViewTypeAttributeUId;
	}

	@Override
	public Optional<LogicalModality> getModality() {
		return mModality;
	}

	@Override
	public boolean isAny() {
		// True when no match is anything other than a modality match, which also holds for an
		// empty map; a type with only a modality match is therefore "any".
		return !mViewMatches.keySet().stream() //
				.filter(match -> !isModalityMatch(match)) //
				.findAny().isPresent();
	}

	private boolean isModalityMatch(final Alm3ViewMatch match) {
		return AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID.equals(mViewMatches.get(match));
	}

	private boolean isViewTypeMatch(final Alm3ViewMatch match) {
		// Always false when no view-type attribute id was given.
		return getViewTypeAttributeUId().isPresent()
				&& getViewTypeAttributeUId().get().equals(mViewMatches.get(match));
	}

	@Override
	public String getLabel() {
		// Matches with no displayable label add nothing, so a modality-only type yields the any
		// prefix followed by the modality match label, if it has one.
		final String prefix = isAny() ? ANY_LABEL + " " : "";
		return prefix + createLabel(mViewMatches.keySet());
	}

	private String extractViewTypeLabel() {
		// Returns an empty string when no view-type id is set or no entry carries it; if several
		// entries carry it, findAny picks one of them.
		if (! getViewTypeAttributeUId().isPresent()) {
			return "";
		}
		final Optional<Alm3ViewMatch> viewMatch = mViewMatches.entrySet().stream() //
				.filter(entry -> entry.getValue().equals(getViewTypeAttributeUId().get())) //
				.map(entry -> entry.getKey()) //
				.findAny();
		if (!viewMatch.isPresent()) {
			return "";
		}
		return viewMatch.get().getName().orElse("");
	}

	@Override
	public String getViewTypeLabel() {
		return mViewTypeLabel;
	}

	private String makeModalityLabel() {
		// Uses the same modality id test as isModalityMatch and falls back to an empty string when
		// no modality match exists or it has no name.
		final Optional<Alm3ViewMatch> viewMatch = mViewMatches.keySet().stream() //
				.filter(match -> isModalityMatch(match)) //
				.findAny();
		if (!viewMatch.isPresent()) {
			return "";
		}
		return viewMatch.get().getName().orElse("");
	}

	@Override
	public String getModalityLabel() {
		return mModalityLabel;
	}

	@Override
	public String makeViewOptionsLabel(
			final String editLabel,
			final String geometryLabel,
			final String interpolationLabel,
			final String thicknessLabel,
			final String labelLabel) {

		// First part is "non-ref" view options
		final String nonRefPart = Joiner.on(" ") //
				.skipNulls() //
				.join(filterBlanks(Lists.newArrayList(new String[] { editLabel, geometryLabel, interpolationLabel }))) //
				.trim();

		// Second part is the matching criteria
		final boolean refWasChecked = ! StringUtils.isBlank(editLabel);
		// Modality matches are always left out; the view-type match is listed only when editLabel
		// is not blank. With a blank editLabel and matches for modality, view type and slice
		// thickness, only the thickness label remains.
		final List<String> matchingLabels = mViewMatches.keySet().stream() //
				.filter(match -> !isModalityMatch(match)) //
				.filter(match -> refWasChecked || !isViewTypeMatch(match)) //
				.map(Alm3DatasetType::getLabel) //
				.filter(Optional::isPresent) //
				.map(Optional::get) //
				.collect(Collectors.toList());
		final String matchingPart = getMatchingParametersString(matchingLabels);

		// Merge parts
		return Joiner.on("\n") //
				.join(filterBlanks(Lists.newArrayList(new String[] { nonRefPart, matchingPart }))) //
				.trim();
	}

	/**
	 * Calls the MatchTermEvaluator to check if dataset inspector/context match to match terms.
	 *
	 * @see BooleanResult
	 */
	@Override
	protected boolean matches(
			final DatasetInspector datasetInspector,
			final Collection<DatasetInspector> datasetInspectorContext,
			final MatchContext alm2Context) {
		// Used only to report the evaluation time in the debug line below.
		final long start = System.currentTimeMillis();

		// Works on a copy of the keys, so adding the localizer negation below never touches the
		// stored matches.
		final List<Alm3MatchTerm> matchTerms = extractMatchTerms(getViewMatches().keySet());
		// The negation is added only when the shared localizer term is not among the extracted
		// terms, so a type that tests for localizers is not also given its negation.
		if (!matchTerms.contains(SharedViewAttributeMatches.localizerTerm)) {
			// If there's no localizer test in the match terms, add the localizer negation.
			matchTerms.add(SharedViewAttributeMatches.LOCALIZER_NEGATION);
		}

		// Combines the match terms into a single term
		final Optional<Alm3MatchTerm> combinedViewAttribute = Alm3Utils.combineMatchTerms(matchTerms);

		// If the terms cannot be combined into one, the dataset is treated as matching.
		if (!combinedViewAttribute.isPresent()) {
			return true;
		}

		// The context gets the full term list, including any added negation, along with the
		// dataset and its related datasets.
		final BooleanResult results = new MatchTermEvaluator().apply(combinedViewAttribute.get(),
				new Alm3DicomMatchContext(datasetInspector, datasetInspectorContext, matchTerms));

		DebugUtilities.printDebug(
				mViewTypeLabel + " -> " + results.getDescription().orElse("***") + " >>> " + results.getResult() + " ("
						+ (System.currentTimeMillis() - start) + " ms)");

		return results.getResult();
	}

	private static List<Alm3MatchTerm> extractMatchTerms(final Collection<Alm3ViewMatch> viewMatches) {
		// Null terms are logged at trace level and removed, so view matches that cannot be
		// evaluated never affect the result.
		return extractItems(viewMatches, createMatchTermExtractor()) //
				.stream() //
				// Null terms can't be evaluated by the match engine, so they are dropped.
				.filter(term -> {
					if (term instanceof Alm3NullTerm) {
						DebugUtilities.printTrace("Match term dropped -> " + ((Alm3NullTerm) term).getDescription());
						return false;
					} else {
						return true;
					}
				}) //
				.collect(Collectors.toList());
	}

	/**
	 * A simple match term extractor.<br>
	 * Returns a nullTerm for every view match that can't be evaluated.
	 */
	private static Function<Alm3ViewMatch, Alm3MatchTerm> createMatchTermExtractor() {
		// Dereferenced matches use the term of the attribute match they point to, and inline
		// matches use their own term. Null view matches, and any other match type, become
		// Alm3NullTerm objects whose description names the match persistence UId.
		return match -> {
			if (match instanceof Alm3DereferencedViewMatch) {
				final Alm3DereferencedViewMatch dereferencedViewMatch = (Alm3DereferencedViewMatch) match;
				return dereferencedViewMatch.getViewAttributeMatch().getMatchTerm();

			} else if (match instanceof Alm3InlineViewMatch) {
				final Alm3InlineViewMatch inlineViewMatch = (Alm3InlineViewMatch) match;
				return inlineViewMatch.getMatchTerm();

			} else if (match instanceof Alm3NullViewMatch ) {
				return new Alm3NullTerm(match.getDescription() //
						.orElse(MessageFormat.format("Unable to evaluate match term for view match viewMatchUId[{0}]", //
								match.getUId().getPersistenceUId())));

			} else {
				return new Alm3NullTerm(MessageFormat.format(
						"Unexpected view match[{0}] type, viewMatchUId[{1}]", //
						match.getClass().getSimpleName(), //
						match.getUId().getPersistenceUId()));
			}
		};
	}

	private static <I, O> List<O> extractItems(final Collection<I> items, final Function<I, O> extractor) {
		// Keeps every extracted item and returns it unchanged.
		return extractItems(items, extractor, item -> true, Function.identity());
	}

	private static <I, O, R> List<R> extractItems(
			final Collection<I> items,
			final Function<I, O> extractor,
			final Predicate<O> filter,
			final Function<O, R> mapper) {

		// Extracts, filters and maps each item in the collection's iteration order, so results
		// follow the map's insertion order.
		return items.stream() //
				.map(extractor) //
				.filter(filter) //
				.map(mapper) //
				.collect(Collectors.toList());
	}

	private static String createLabel(final Collection<Alm3ViewMatch> viewMatches) {
		// Only matches whose getLabel result is present appear, separated by single spaces.
		return Joiner.on(" ") //
				.join(extractItems(viewMatches, Alm3DatasetType::getLabel, Optional::isPresent, Optional::get));
	}

	/**
	 * A simple match label extractor.<br>
	 * Returns an empty optional for every view match without a displayable label.
	 */
	private static Optional<String> getLabel(final Alm3ViewMatch viewMatch) {
		if (viewMatch instanceof Alm3DereferencedViewMatch) {
			final Alm3DereferencedViewMatch dereferencedViewMatch = (Alm3DereferencedViewMatch) viewMatch;
			// A dereferenced match is labelled by its name only when its attribute match is
			// flagged for display.
			return dereferencedViewMatch.getViewAttributeMatch().getDisplayMatch() ? //
					dereferencedViewMatch.getName() : //
					Optional.empty();

		} else if (viewMatch instanceof Alm3InlineViewMatch) {
			final Alm3InlineViewMatch inlineViewMatch = (Alm3InlineViewMatch) viewMatch;
			final Alm3MatchTerm matchTerm = inlineViewMatch.getMatchTerm();

			if (matchTerm instanceof Alm3CompositeTerm) {
				//Need to handle composite term, one or more match dicom element becomes label suffix
				return handleCompositeTerm((Alm3CompositeTerm) matchTerm);
			}

			if (!(matchTerm instanceof Alm3DicomTerm)) {
				return Optional.empty();
			}

			final Alm3DicomTerm term = (Alm3DicomTerm) matchTerm;
			final List<String> values = term.getValues();
			// One value gives the operator label followed by the quoted value, such as <operator
			// label> "T1". Two values give a range, so ["2", "5"] becomes [2-5] mm. Any other
			// count gives no label.
			if (values.size() == 1) {
				String operatorLabel = StringMatchOperator.getLabel(term.getOperator());
				return Optional.of(MessageFormat.format("{0} \"{1}\"", operatorLabel, values.get(0)));
			} else if (values.size() == 2) {
				return Optional.of(MessageFormat.format("[{0}-{1}] mm", values.get(0), values.get(1)));
			}

		}
		return Optional.empty();
	}

	/**
	 *  Find first valid Dicom match term and use it as operation,
	 *  subsequent dicom elements become label suffix
	 */
	private static Optional<String> handleCompositeTerm(Alm3CompositeTerm term) {
		// Only Dicom terms with exactly one value count, and other kinds of nested term are
		// ignored; if none qualify, no label is produced.
		final List<Alm3DicomTerm> dicomMatchTerms = term.getMatchTerms().stream()
				.filter(item -> item instanceof Alm3DicomTerm)
				.map(item -> (Alm3DicomTerm) item)
				.filter(item -> item.getValues().size() == 1)
				.collect(Collectors.toList());

		if (dicomMatchTerms.isEmpty()) {
			return Optional.empty();
		}

		final Alm3DicomTerm mainTerm = dicomMatchTerms.get(0); //First element to be reflected
		final String mainLabel = MessageFormat.format("{0} \"{1}\"",
				StringMatchOperator.getLabel(mainTerm.getOperator()), mainTerm.getValues().get(0));

		//Optional add-on to reflect the other present dicom elements
		String secondaryLabel = dicomMatchTerms.size() == 1  ? "" :  " [+" + (dicomMatchTerms.size() - 1) + "]";
		return Optional.of(mainLabel + secondaryLabel);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((mModality == null) ? 0 : mModality.hashCode());
		// Uses the UID-ignoring hash, so equal objects hash alike under the equals below.
		result = prime * result + ((mViewMatches == null) ? 0 : hashCodeIgnoreUid(mViewMatches));
		result = prime * result + ((mViewTypeAttributeUId == null) ? 0 : mViewTypeAttributeUId.hashCode());
		return result;
	}

	private static int hashCodeIgnoreUid(final Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {
		// Summing makes the hash independent of map order, matching equalsIgnoreUid, which ignores
		// order too.
		return viewMatches.keySet().stream() //
				.mapToInt(Alm3ViewMatch::hashCodeIgnoreUid) //
				.sum();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Alm3DatasetType other = (Alm3DatasetType) obj;
		if (mModality == null) {
			if (other.mModality != null) {
				return false;
			}
		} else if (!mModality.equals(other.mModality)) {
			return false;
		}
		if (mViewMatches == null) {
			if (other.mViewMatches != null) {
				return false;
			}
		} else if (!equalsIgnoreUid(mViewMatches, other.mViewMatches)) {
			return false;
		}
		if (mViewTypeAttributeUId == null) {
			if (other.mViewTypeAttributeUId != null) {
				return false;
			}
		} else if (!mViewTypeAttributeUId.equals(other.mViewTypeAttributeUId)) {
			return false;
		}
		return true;
	}

	private static boolean equalsIgnoreUid(
			final Map<Alm3ViewMatch, Alm3ViewAttributeUId> left,
			final Map<Alm3ViewMatch, Alm3ViewAttributeUId> right) {

		// After the size check, each left key must have some right key that is equal when UIDs are
		// ignored. This takes a number of comparisons proportional to the product of the two
		// sizes.
		if (left.size() != right.size()) {
			return false;
		}
		for (final Alm3ViewMatch leftMatch : left.keySet()) {
			boolean hasEquivalent = false;
			for (final Alm3ViewMatch rightMatch : right.keySet()) {
				if (leftMatch.equalsIgnoreUid(rightMatch)) {
					hasEquivalent = true;
					break;
				}
			}
			if (!hasEquivalent) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		return MessageFormat.format(
				"Alm3DatasetType [viewMatches={0}, viewTypeAttributeUId={1}, viewTypeLabel={2}, modalityLabel={3}]",
				mViewMatches, mViewTypeAttributeUId, mViewTypeLabel, mModalityLabel);
	}

	/**
	 * Wraps a view match so that HashSet membership uses the UID-ignoring hashCode and equals;
	 * optimize relies on this to find duplicates.
	 */
	private static class Alm3ViewMatchIdentityIgnoreUid {
		private final Alm3ViewMatch mViewMatch;

		public Alm3ViewMatchIdentityIgnoreUid(final Alm3ViewMatch viewMatch) {
			mViewMatch = Objects.requireNonNull(viewMatch);
		}

		public Alm3ViewMatch getViewMatch() {
			return mViewMatch;
		}

		@Override
		public int hashCode() {
			return mViewMatch.hashCodeIgnoreUid();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final Alm3ViewMatchIdentityIgnoreUid other = (Alm3ViewMatchIdentityIgnoreUid) obj;
			return mViewMatch.equalsIgnoreUid(other.mViewMatch);
		}
	}

	/**
	 * Checks for duplicates in the dataset type match list. If there any, takes the first one in the list.
	 */
	private static LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> optimize(
			final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {

		// An empty map, or one without duplicates, is returned as the same object; only a map with
		// duplicates produces a new map.
		final Collection<Alm3ViewMatch> allViewMatches = viewMatches.keySet();

		if (allViewMatches.isEmpty()) {
			return viewMatches;
		}

		final Set<Alm3ViewMatchIdentityIgnoreUid> uniqueViewMatches = allViewMatches.stream() //
				.map(Alm3ViewMatchIdentityIgnoreUid::new) //
				.collect(Collectors.toSet());

		if (uniqueViewMatches.size() == allViewMatches.size()) {
			return viewMatches;
		}

		final LinkedHashMap<Alm3ViewMatch, Alm3ViewAttributeUId> optimizedMatches = new LinkedHashMap<>();
		viewMatches.entrySet().forEach(entry -> {
			// remove succeeds only for the first key in each equivalence group. With keys A, B,
			// A2, where A2 equals A ignoring UIDs, A and B are kept and A2 is dropped, so the
			// first occurrence wins.
			if (uniqueViewMatches.remove(new Alm3ViewMatchIdentityIgnoreUid(entry.getKey()))) {
				optimizedMatches.put(entry.getKey(), entry.getValue());
			}
		});
		return optimizedMatches;
	}
}
