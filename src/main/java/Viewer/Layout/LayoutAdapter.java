package Viewer.Layout;

/**
 * A {@link LayoutListener} to extend for the calls of interest.
 */
public abstract class LayoutAdapter implements LayoutListener {
}
