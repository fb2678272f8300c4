package MelvaVo;

/**
 * How a viewer controller lays out the studies it shows (its frame's layout strategy); each
 * kind of viewer (teaching file, worklist, key images) gives its own.
 */
public interface ViewerLayoutStrategy {
}
