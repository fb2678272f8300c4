/*
 * A step definition that names a DynamicStepId and step options. toProtocolStep builds a
 * DynamicProtocolStep and passes the orientation through. Two definitions are equal when their ids
 * are the same reference and their options are equal.
 */
package com.syrobex.viewer.layout.protocol.definition;

import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.DynamicStepId;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * The definition of a step generated from the studies (catch-all, key images and the like).
 */
public class DynamicStepDefinition implements StepDefinition {
    private final DynamicStepId mStepId;
    private final Set<StepOption> mStepOptions;

    public DynamicStepDefinition(DynamicStepId stepId, Set<StepOption> stepOptions) {
        // A null id fails at construction with NullPointerException.
        mStepId = Objects.requireNonNull(stepId);
        // The empty case is split off because EnumSet.copyOf rejects an empty collection that is
        // not an EnumSet.
        mStepOptions = stepOptions.isEmpty() ? EnumSet.noneOf(StepOption.class) : EnumSet.copyOf(stepOptions);
    }

    public DynamicStepId getStepId() {
        return mStepId;
    }

    @Override
    public Set<StepOption> getStepOptions() {
        return Collections.unmodifiableSet(mStepOptions);
    }

    @Override
    public ProtocolStep toProtocolStep(UUID protocolId, int logicalStepIndex, AnatomicalOrientation orientation) {
        return new DynamicProtocolStep(protocolId, mStepId, orientation, mStepOptions, logicalStepIndex);
    }

    @Override
    public boolean equals(Object o) {
        // Ids are compared by reference here, while hashCode uses the id's own hashCode.
        return o instanceof DynamicStepDefinition && mStepId == ((DynamicStepDefinition) o).mStepId
                && mStepOptions.equals(((DynamicStepDefinition) o).mStepOptions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mStepId, mStepOptions);
    }
}
