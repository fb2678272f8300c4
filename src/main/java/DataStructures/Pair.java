/*
 * Holds two values, either of which may be null, with equality and hash code taken from both
 * values so that pairs can serve as map keys or set elements.
 */
package DataStructures;

import java.util.Objects;

/**
 * An immutable pair of two values.
 */
public class Pair<F, S> {

    private final F first;
    private final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> newPair(F first, S second) {
        return new Pair<F, S>(first, second);
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair<?, ?> pair = (Pair<?, ?>) other;
        // Objects.equals treats two nulls as equal, so (null, 1) equals (null, 1). An instance of
        // a subclass can also equal a plain pair.
        return Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        // For example, newPair("a", 2) prints as "(a, 2)".
        return "(" + first + ", " + second + ")";
    }
}
