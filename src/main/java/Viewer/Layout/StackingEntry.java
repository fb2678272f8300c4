package Viewer.Layout;

/**
 * How a saved layout stacks one group of series: linked scrolling, and linked scrolling of the
 * volume views.
 */
public final class StackingEntry {
    private final boolean mLinked;
    private final boolean mVcLinked;

    public StackingEntry(boolean linked, boolean vcLinked) {
        mLinked = linked;
        mVcLinked = vcLinked;
    }

    public boolean isLinked() {
        return mLinked;
    }

    public boolean isVcLinked() {
        return mVcLinked;
    }
}
