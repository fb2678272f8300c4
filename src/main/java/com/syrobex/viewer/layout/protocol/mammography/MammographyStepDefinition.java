/*
 * A step definition for mammography: a grid plus an ordered list of view definitions.
 * toProtocolStep turns it into a BasicProtocolStep with one DefaultMonitorLayout, converting each
 * view definition with toViewDescription in list order. The orientation argument is not used.
 * Equality and hash code cover the grid, the views and the options.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Layout.Grid;

import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DefaultMonitorLayout;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * A mammography step: view definitions filling a grid row by row on one monitor. A step whose
 * views are all blank yields no step.
 */
public class MammographyStepDefinition implements StepDefinition {
    private final Grid mGrid;
    private final List<MammographyViewDefinition> mViews;
    private final Set<StepOption> mStepOptions;

    public MammographyStepDefinition(Grid grid, List<MammographyViewDefinition> views, Set<StepOption> stepOptions) {
        // Stores the result of grid.copy() rather than the caller's grid.
        mGrid = grid.copy();
        mViews = Collections.unmodifiableList(new ArrayList<>(views));
        // EnumSet.copyOf would throw on an empty collection that is not an EnumSet, hence the
        // empty branch.
        mStepOptions = stepOptions.isEmpty() ? EnumSet.noneOf(StepOption.class) : EnumSet.copyOf(stepOptions);
    }

    public List<MammographyViewDefinition> getViews() {
        return mViews;
    }

    @Override
    public Set<StepOption> getStepOptions() {
        return Collections.unmodifiableSet(mStepOptions);
    }

    @Override
    public ProtocolStep toProtocolStep(UUID protocolId, int logicalStepIndex, AnatomicalOrientation orientation) {
        // allMatch is true for an empty stream, so a definition with no views also yields null.
        // For example, three blank views give null, while one non-blank view among them gives a
        // step with all three descriptions, blanks included.
        if (mViews.stream().allMatch(MammographyViewDefinition::isBlank)) {
            return null;
        }
        List<ViewDescription> views = new ArrayList<>();
        for (MammographyViewDefinition view : mViews) {
            views.add(view.toViewDescription());
        }
        // All views go onto a single monitor layout.
        List<MonitorLayout> layouts = Collections.singletonList(new DefaultMonitorLayout(mGrid, views));
        return new BasicProtocolStep(protocolId, layouts, mStepOptions, logicalStepIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MammographyStepDefinition)) {
            return false;
        }
        MammographyStepDefinition other = (MammographyStepDefinition) o;
        // The order of the views counts toward equality.
        return mGrid.equals(other.mGrid) && mViews.equals(other.mViews) && mStepOptions.equals(other.mStepOptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mGrid, mViews, mStepOptions);
    }
}
