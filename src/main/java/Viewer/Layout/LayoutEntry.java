package Viewer.Layout;

/**
 * One cell of a saved layout.
 */
public final class LayoutEntry {
    private final boolean mUsesDefaultOrder;

    /**
     * @param usesDefaultOrder whether the cell shows the default order rather than the frame's own
     */
    public LayoutEntry(boolean usesDefaultOrder) {
        mUsesDefaultOrder = usesDefaultOrder;
    }

    public boolean usesDefaultOrder() {
        return mUsesDefaultOrder;
    }
}
