package MelvaVo;

import java.util.Optional;

/**
 * Field names are crossed with their types: labelText holds the LabelType and labelType holds the
 * LabelPosition. getType() returns the former, while getText() and getPosition() use the latter.
 */
public class WeightedSpineLabel implements WeightedItem {

    private final LabelType labelText;
    private final LabelPosition labelType;
    private final Optional<Integer> weight;

    public WeightedSpineLabel(LabelPosition labelType, LabelType labelText, Optional<Integer> weight) {
        this.labelType = labelType;
        this.labelText = labelText;
        this.weight = weight;
    }

    @Override
    public LabelType getType() {
        return labelText;
    }

    public LabelPosition getPosition() {
        return labelType;
    }

    @Override
    public String getText() {
        return labelType.getDisplayText();
    }

    @Override
    public Optional<Integer> getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        // Example: "[type, position, w=3]", or "[type, position]" with no weight. weight must not
        // be null.
        return "[" + labelText + ", " + labelType + (weight.isPresent() ? ", w=" + weight.get() : "") + "]";
    }

    @Override
    public int hashCode() {
        return computeHashCode(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so an instance never equals a subclass instance.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        return isEqual(this, (WeightedSpineLabel) obj);
    }
}
