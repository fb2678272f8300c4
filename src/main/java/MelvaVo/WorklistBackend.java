package MelvaVo;

/**
 * The worklist service as the viewer reads it (its entries and their studies).
 *
 * @param <E> the kind of worklist entry
 */
public interface WorklistBackend<E> {
}
