package MelvaVo;

/**
 * Where a study stands in a patient's timeline relative to the current study, as used by hanging
 * protocols: newer, current, the n-th prior, any prior, the default study or none. Tags are equal
 * when their kind and prior index are; {@link ChronologyTags} holds the instances.
 */
public final class ChronologyTag {
    /** The kinds of tag, in timeline order (newest first). */
    enum Kind {
        NEWER, CURRENT, PRIOR, ANY_PRIOR, DEFAULT, NONE
    }

    private final Kind kind;
    private final int priorIndex;
    private final String label;

    ChronologyTag(Kind kind, int priorIndex, String label) {
        this.kind = kind;
        this.priorIndex = priorIndex;
        this.label = label;
    }

    Kind getKind() {
        return kind;
    }

    /** For a prior tag, 0 for the most recent prior; -1 otherwise. */
    int getPriorIndex() {
        return priorIndex;
    }

    /** The label that protocols store and editors show, e.g. "Current" or "Prior 2". */
    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChronologyTag)) {
            return false;
        }
        ChronologyTag other = (ChronologyTag) o;
        return kind == other.kind && priorIndex == other.priorIndex;
    }

    @Override
    public int hashCode() {
        return kind.hashCode() * 31 + priorIndex;
    }

    @Override
    public String toString() {
        return label;
    }
}
