/*
 * Holds a fixed protocol step: its protocol id, the monitor layouts it shows, its step options and
 * its logical index, all fixed at construction. Realizers read the layouts to test each view
 * against the loaded studies, and the match predicate compares two steps by id, index and layouts.
 */
package com.syrobex.viewer.layout.protocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * A protocol step with fixed monitor layouts.
 */
public class BasicProtocolStep implements ProtocolStep {
    private final UUID mProtocolId;
    private final List<MonitorLayout> mMonitorLayouts;
    private final Set<StepOption> mStepOptions;
    private final int mLogicalStepIndex;

    public BasicProtocolStep(UUID protocolId, List<MonitorLayout> monitorLayouts, Set<StepOption> stepOptions,
            int logicalStepIndex) {
        mProtocolId = protocolId;
        // Copies the caller's list and then wraps it, so later changes to the passed list do not
        // reach the step, and callers cannot change the step through the getter.
        mMonitorLayouts = Collections.unmodifiableList(new ArrayList<>(monitorLayouts));
        // EnumSet.copyOf throws on an empty collection that is not an EnumSet, so the empty case
        // takes noneOf instead. Either way the step keeps its own set, apart from the caller's.
        mStepOptions = stepOptions.isEmpty() ? EnumSet.noneOf(StepOption.class) : EnumSet.copyOf(stepOptions);
        mLogicalStepIndex = logicalStepIndex;
    }

    @Override
    public UUID getProtocolId() {
        return mProtocolId;
    }

    public List<MonitorLayout> getMonitorLayouts() {
        return mMonitorLayouts;
    }

    @Override
    public Set<StepOption> getStepOptions() {
        // Hands out a read-only view of the step's own copy.
        return Collections.unmodifiableSet(mStepOptions);
    }

    @Override
    public int getLogicalStepIndex() {
        return mLogicalStepIndex;
    }

    /**
     * A step matches this one when it belongs to the same protocol, has the same logical index and
     * shows the same monitor layouts.
     */
    public Predicate<BasicProtocolStep> getStepMatchPredicate() {
        // The layout lists are compared element by element and in order, so the same layouts in
        // another order do not match. A null step never matches.
        return step -> step != null && Objects.equals(mProtocolId, step.mProtocolId)
                && mLogicalStepIndex == step.mLogicalStepIndex
                && mMonitorLayouts.equals(step.mMonitorLayouts);
    }

    @Override
    public String toString() {
        return "BasicProtocolStep " + mLogicalStepIndex + " " + mMonitorLayouts;
    }
}
