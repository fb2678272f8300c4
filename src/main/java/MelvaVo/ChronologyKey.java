/*
 * Pairs a modality with a chronology tag so the pair can serve as a key in maps and sets. Two keys
 * are equal when both parts are equal, and two null parts also count as equal. The string form
 * joins the modality and the tag's label with a slash.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;

import java.util.Objects;

/** A modality and a chronology tag together: which study of which timeline a view shows. */
public final class ChronologyKey {
    private final LogicalModality modality;
    private final ChronologyTag chronologyTag;

    public ChronologyKey(LogicalModality modality, ChronologyTag chronologyTag) {
        this.modality = modality;
        this.chronologyTag = chronologyTag;
    }

    public LogicalModality getModality() {
        return modality;
    }

    public ChronologyTag getChronologyTag() {
        return chronologyTag;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChronologyKey)) {
            return false;
        }
        ChronologyKey other = (ChronologyKey) o;
        // This relies on the tags' own equality, so two Prior 2 tags built separately still match.
        return Objects.equals(modality, other.modality) && Objects.equals(chronologyTag, other.chronologyTag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(modality, chronologyTag);
    }

    @Override
    public String toString() {
        return modality + "/" + chronologyTag;
    }
}
