/*
 * An immutable step definition that holds a fixed list of monitor layouts and the step options. It
 * is built directly or from an existing BasicProtocolStep. toProtocolStep turns it back into a
 * BasicProtocolStep for a protocol id and index; it never returns null and ignores the
 * orientation. Equality and hash code rest on the layouts and the options.
 */
package com.syrobex.viewer.layout.protocol.definition;

import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * The definition of a step with fixed monitor layouts.
 */
public class BasicStepDefinition implements StepDefinition {
    private final List<MonitorLayout> mMonitorLayouts;
    private final Set<StepOption> mStepOptions;

    public BasicStepDefinition(BasicProtocolStep step) {
        this(step.getMonitorLayouts(), step.getStepOptions());
    }

    public BasicStepDefinition(List<MonitorLayout> monitorLayouts, Set<StepOption> stepOptions) {
        // Layouts are copied into an unmodifiable list and options into an EnumSet. The empty case
        // is handled apart because EnumSet.copyOf rejects an empty collection that is not itself
        // an EnumSet.
        mMonitorLayouts = Collections.unmodifiableList(new ArrayList<>(monitorLayouts));
        mStepOptions = stepOptions.isEmpty() ? EnumSet.noneOf(StepOption.class) : EnumSet.copyOf(stepOptions);
    }

    public List<MonitorLayout> getMonitorLayouts() {
        return mMonitorLayouts;
    }

    @Override
    public Set<StepOption> getStepOptions() {
        // Callers get a read-only view of the stored set.
        return Collections.unmodifiableSet(mStepOptions);
    }

    @Override
    public ProtocolStep toProtocolStep(UUID protocolId, int logicalStepIndex, AnatomicalOrientation orientation) {
        // The orientation plays no part here; the same layouts serve either hanging.
        return new BasicProtocolStep(protocolId, mMonitorLayouts, mStepOptions, logicalStepIndex);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BasicStepDefinition)) {
            return false;
        }
        BasicStepDefinition other = (BasicStepDefinition) o;
        // The order of the layouts matters to equality.
        return mMonitorLayouts.equals(other.mMonitorLayouts) && mStepOptions.equals(other.mStepOptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMonitorLayouts, mStepOptions);
    }
}
