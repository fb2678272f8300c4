package MelvaVo;

import java.util.Comparator;
import java.util.Optional;

/**
 * The chronology tags and their labels: {@link #CURRENT}, {@link #NEWER}, the priors
 * ({@link #prior(int)}, labelled "Prior 1" for the most recent), {@link #ANY_PRIOR},
 * {@link #DEFAULT} and {@link #NONE}.
 */
public final class ChronologyTags {
    private static final String PRIOR_LABEL_PREFIX = "Prior ";

    public static final ChronologyTag NEWER = new ChronologyTag(ChronologyTag.Kind.NEWER, -1, "Newer");
    public static final ChronologyTag CURRENT = new ChronologyTag(ChronologyTag.Kind.CURRENT, -1, "Current");
    public static final ChronologyTag ANY_PRIOR = new ChronologyTag(ChronologyTag.Kind.ANY_PRIOR, -1, "Any Prior");
    public static final ChronologyTag DEFAULT = new ChronologyTag(ChronologyTag.Kind.DEFAULT, -1, "Default");
    public static final ChronologyTag NONE = new ChronologyTag(ChronologyTag.Kind.NONE, -1, "None");

    private static final ChronologyTag[] NAMED = {NEWER, CURRENT, ANY_PRIOR, DEFAULT, NONE};

    private ChronologyTags() {
    }

    /** The tag of the prior at the index, 0 being the most recent prior. */
    public static ChronologyTag prior(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("Negative prior index: " + index);
        }
        return new ChronologyTag(ChronologyTag.Kind.PRIOR, index, PRIOR_LABEL_PREFIX + (index + 1));
    }

    public static String toLabel(ChronologyTag tag) {
        return tag.getLabel();
    }

    public static String getLabel(ChronologyTag tag) {
        return toLabel(tag);
    }

    /** Whether the tag names a prior: the n-th prior or any prior. */
    public static boolean isPrior(ChronologyTag tag) {
        return tag.getKind() == ChronologyTag.Kind.PRIOR || tag.getKind() == ChronologyTag.Kind.ANY_PRIOR;
    }

    /** Whether the tag names a study compared with the current one: a newer study or a prior. */
    public static boolean isComparison(ChronologyTag tag) {
        return tag.getKind() == ChronologyTag.Kind.NEWER || isPrior(tag);
    }

    /** The tag of the label, or empty when no tag has it. */
    public static Optional<ChronologyTag> fromLabel(String label) {
        if (label == null) {
            return Optional.empty();
        }
        for (ChronologyTag tag : NAMED) {
            if (tag.getLabel().equalsIgnoreCase(label.trim())) {
                return Optional.of(tag);
            }
        }
        String text = label.trim();
        if (text.regionMatches(true, 0, PRIOR_LABEL_PREFIX, 0, PRIOR_LABEL_PREFIX.length())) {
            try {
                int number = Integer.parseInt(text.substring(PRIOR_LABEL_PREFIX.length()).trim());
                if (number >= 1) {
                    return Optional.of(prior(number - 1));
                }
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    /** Orders tags newest first: newer, current, priors from the most recent, any prior, default, none. */
    public static Comparator<ChronologyTag> comparator() {
        return Comparator.comparing(ChronologyTag::getKind).thenComparingInt(ChronologyTag::getPriorIndex);
    }
}
