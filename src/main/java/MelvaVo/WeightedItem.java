package MelvaVo;

import java.util.Objects;
import java.util.Optional;

/**
 * An item with a type, a display text and an optional weight; two items are equal when all three
 * are.
 */
public interface WeightedItem {

    Object getType();

    String getText();

    Optional<Integer> getWeight();

    default int computeHashCode(WeightedItem item) {
        return Objects.hash(item.getType(), item.getText(), item.getWeight());
    }

    default boolean isEqual(WeightedItem a, WeightedItem b) {
        return Objects.equals(a.getType(), b.getType())
            && Objects.equals(a.getText(), b.getText())
            && Objects.equals(a.getWeight(), b.getWeight());
    }
}
