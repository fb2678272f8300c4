/*
 * Holds three final fields that are set once by the constructor. Equality and hashing are
 * delegated to the computeHashCode and isEqual helpers, and equals accepts only objects of exactly
 * this class.
 */
package MelvaVo;

import java.util.Optional;

/**
 * A spine label's type and position, with its weight. getText() gives the position's display text.
 */
public class WeightedSpineLabel implements WeightedItem {

    private final LabelType type;
    private final LabelPosition position;
    private final Optional<Integer> weight;

    /**
     * The constructor takes position before type, the reverse of the field order.
     */
    public WeightedSpineLabel(LabelPosition position, LabelType type, Optional<Integer> weight) {
        this.position = position;
        this.type = type;
        this.weight = weight;
    }

    @Override
    public LabelType getType() {
        return type;
    }

    public LabelPosition getPosition() {
        return position;
    }

    @Override
    public String getText() {
        return position.getDisplayText();
    }

    @Override
    public Optional<Integer> getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        // With a weight of Optional.of(3) the text ends in ", w=3]"; with an empty weight it holds
        // only type and position.
        return "[" + type + ", " + position + (weight.isPresent() ? ", w=" + weight.get() : "") + "]";
    }

    @Override
    public int hashCode() {
        return computeHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing getClass() makes instances of any subclass unequal to instances of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        return isEqual(this, (WeightedSpineLabel) obj);
    }
}
