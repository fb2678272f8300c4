package Viewer.Layout;

import Viewer.Util.LogicalModality;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;

/**
 * A protocol of one layout: the series of the current study in a grid, either the user's own layout
 * for the modality (custom) or the plain default.
 */
public class BasicProtocol implements Protocol {
    private final String mName;
    private final LogicalModality mModality;
    private final Grid mGrid;
    private final boolean mCustomLayout;

    public BasicProtocol(String name, LogicalModality modality, Grid grid, boolean customLayout) {
        mName = Objects.requireNonNull(name);
        mModality = Objects.requireNonNull(modality);
        mGrid = Objects.requireNonNull(grid).copy();
        mCustomLayout = customLayout;
    }

    /** The same protocol always has the same id. */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes((mName + "/" + mModality.getName() + "/" + mCustomLayout)
                .getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public LogicalModality getLogicalModality() {
        return mModality;
    }

    public Grid getGrid() {
        return mGrid.copy();
    }

    @Override
    public boolean isSequence() {
        return false;
    }

    /** Whether the protocol uses the user's own layout for the modality. */
    public boolean usesCustomLayout() {
        return mCustomLayout;
    }

    @Override
    public String toString() {
        return "BasicProtocol " + mName + " " + mModality.getName() + " " + mGrid;
    }
}
