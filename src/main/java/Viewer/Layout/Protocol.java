package Viewer.Layout;

/**
 * A hanging protocol that can be matched to a study: a basic protocol (one layout) or a sequence
 * of steps.
 */
public interface Protocol extends LayoutProtocol {

    /** Whether the protocol is a sequence of steps. */
    boolean isSequence();
}
