package MelvaVo;

/**
 * Selects the datasets of one kind that match a condition.
 *
 * @param <T> the kind of dataset tested
 */
public interface DatasetFilter<T> {

    boolean matches(T dataset);
}
