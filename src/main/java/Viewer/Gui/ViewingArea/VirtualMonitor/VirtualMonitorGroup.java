package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

/**
 * A virtual monitor set-up: the arrangement of the monitors and the grid each one shows. Built
 * from specs; a later spec of a kind replaces an earlier one.
 */
public final class VirtualMonitorGroup {

    private final VirtualMonitorSpec arrangement;
    private final VirtualMonitorSpec layout;

    private VirtualMonitorGroup(VirtualMonitorSpec arrangement, VirtualMonitorSpec layout) {
        this.arrangement = arrangement;
        this.layout = layout;
    }

    /** Starts a set-up with the default arrangement and one cell per monitor. */
    public static VirtualMonitorGroup create() {
        return new VirtualMonitorGroup(VirtualMonitorSpec.defaultArrangement(), null);
    }

    public VirtualMonitorGroup withSpec(VirtualMonitorSpec spec) {
        if (spec.getKind() == VirtualMonitorSpec.Kind.ARRANGEMENT) {
            return new VirtualMonitorGroup(spec, layout);
        }
        return new VirtualMonitorGroup(arrangement, spec);
    }

    /** Returns the finished set-up. */
    public VirtualMonitorGroup build() {
        return this;
    }

    /** The arrangement grid of the monitors; null means side by side, as many as available. */
    public Grid getArrangementGrid() {
        return arrangement.getGrid();
    }

    /** The grid of cells of each monitor; null means one cell. */
    public Grid getLayoutGrid() {
        return layout == null ? null : layout.getGrid();
    }
}
